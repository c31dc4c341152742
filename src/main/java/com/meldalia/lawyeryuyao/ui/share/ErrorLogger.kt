/*
 * Rx error consumer that prints each received throwable's stack trace.
 */
package com.meldalia.lawyeryuyao.ui.share

import io.reactivex.functions.Consumer

internal object ErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        e.printStackTrace()
    }
}
