/*
 * Activity that sets its layout, creates and attaches a presenter, then calls initView, so
 * initView can already use the presenter. The presenter is detached in onDestroy.
 */
package com.meldalia.lawyermanager.frame.mvp

import android.os.Bundle
import android.util.Log
import com.meldalia.lawyermanager.frame.BActivity
import com.meldalia.lawyermanager.utils.showToast
import app.util.FileLogger

abstract class MvpActivity<P : BasePresenter<V>, V : MvpView> : BActivity(), MvpView {

    protected var presenter: P? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        presenter = createPresenter()
        presenter?.attachView(this as V)
        initView()
    }

    abstract fun getLayoutId(): Int

    abstract fun createPresenter(): P?

    abstract fun initView()

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun onError(err: Throwable) {
        // A null or empty message falls back to a fixed text, and the full stack trace is logged
        // under the class name.
        showToast(err.message?.takeIf { it.isNotEmpty() } ?: "未知错误")
        FileLogger.debugWithTag(javaClass.simpleName, Log.getStackTraceString(err))
    }

}
