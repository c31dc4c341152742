package app.util

import io.reactivex.Flowable

fun logInfo(tag: String, msg: String) = FileLogger.info(tag, msg)

fun logDebug(msg: String) = FileLogger.debug(msg)

fun debugWithTag(tag: String, msg: String) = FileLogger.debugWithTag(tag, msg)

/** Emits one 0 after millis, on the main thread. */
fun rxTimer(millis: Int): Flowable<Long> = RxSchedulers.intervalMillis(millis)
