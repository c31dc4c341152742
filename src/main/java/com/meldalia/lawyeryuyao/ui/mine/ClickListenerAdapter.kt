/*
 * Adapts a lambda into a View.OnClickListener, passing each clicked view through.
 */
package com.meldalia.lawyeryuyao.ui.mine

import android.view.View

internal class ClickListenerAdapter(private val callback: (v: View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        callback(v)
    }

}
