/*
 * Logs the full stack trace of a Throwable under the "upload" tag; image uploads use it as their
 * error handler.
 */
package com.meldalia.lawyeryuyao.ui.work.addwork

import android.util.Log
import app.util.FileLogger
import io.reactivex.functions.Consumer

object LogErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        FileLogger.error(
            "upload",
            Log.getStackTraceString(t)

        )
    }
}
