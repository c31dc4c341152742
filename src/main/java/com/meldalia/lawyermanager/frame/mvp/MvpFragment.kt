/*
 * Fragment that creates and attaches its presenter in onCreate, inflates getLayoutId in
 * onCreateView and calls initView in onActivityCreated. By the time initView runs, both the
 * presenter and the view tree exist. The presenter is detached in onDestroy, after the view is
 * gone.
 */
package com.meldalia.lawyermanager.frame.mvp

import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.meldalia.lawyermanager.utils.showToast
import app.util.FileLogger
import io.reactivex.disposables.CompositeDisposable

abstract class MvpFragment<P : BasePresenter<V>, V : MvpView> : Fragment(), MvpView {

    protected var presenter: P? = null

    private val disposables = CompositeDisposable()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
        presenter?.attachView(this as V)
    }

    abstract fun createPresenter(): P?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
        disposables.clear()
    }

    override fun onError(err: Throwable) {
        // While the fragment is detached, context is null and no toast appears, but the stack
        // trace is still written to the file log. A null or empty message shows the fixed fallback
        // text.
        context?.showToast(err.message?.takeIf { it.isNotEmpty() } ?: "未知错误")
        FileLogger.debugWithTag(javaClass.simpleName, Log.getStackTraceString(err))
    }

    abstract fun getLayoutId(): Int

    open fun initView() {}

    override fun onDestroyView() {
        super.onDestroyView()
        // Lets subclasses release view references while the fragment and its presenter remain.
        onViewDestroyed()
    }

    open fun onViewDestroyed() {}

}
