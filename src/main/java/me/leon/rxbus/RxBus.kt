package me.leon.rxbus

import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

/**
 * Process-wide event bus: an object posted reaches every current subscriber of its type.
 */
class RxBus private constructor() {
    private val bus = PublishProcessor.create<Any>().toSerialized()

    fun post(event: Any) = bus.onNext(event)

    /** A primitive class such as Boolean::class.java matches its boxed events. */
    fun <T : Any> toFlowable(type: Class<T>): Flowable<T> = bus.ofType(type.kotlin.javaObjectType)

    companion object {
        private val INSTANCE = RxBus()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
