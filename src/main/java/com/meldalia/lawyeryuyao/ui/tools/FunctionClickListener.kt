/*
 * Adapts a Kotlin function to View.OnClickListener and passes the clicked view through unchanged.
 */
package com.meldalia.lawyeryuyao.ui.tools

import android.view.View

internal class FunctionClickListener(
    private val listener: (View) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View) {
        listener.invoke(v)
    }
}
