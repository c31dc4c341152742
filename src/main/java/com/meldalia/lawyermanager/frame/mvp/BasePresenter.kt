/*
 * Presenter base holding its view weakly; view throws before attachView, or once detached or
 * collected.
 */
package com.meldalia.lawyermanager.frame.mvp

import java.lang.ref.WeakReference

open class BasePresenter<V : MvpView> : Presenter<V> {

    lateinit var mView: WeakReference<V>

    open fun attachView(v: V) {
        mView = WeakReference(v)
    }

    open val view: V get() = mView.get() ?: throw NullPointerException("mView is null")

    open fun detachView() {
        mView.clear()
    }
}
