package com.meldalia.lawyermanager.frame.mvp

import android.util.Log
import com.meldalia.lawyermanager.frame.BaseTitleActivity
import com.meldalia.lawyermanager.utils.showToast
import app.util.FileLogger

abstract class MvpTitleActivity<P : BasePresenter<V>, V : MvpView> : BaseTitleActivity(), MvpView {

    private var presenter: P? = null

    fun getPresenter(): P? = presenter

    /**
     * Used by BaseTitleActivity as the stub's content layout.
     */
    override val layoutId: Int get() = provideLayoutId()

    abstract fun provideLayoutId(): Int

    /**
     * This runs after the title shell and stub content are inflated. Subclasses use
     * createPresenter and onPresenterAttached instead.
     */
    override fun initView() {
        presenter = createPresenter()
        presenter?.attachView(this as V)
        onPresenterAttached()
    }

    abstract fun createPresenter(): P?

    abstract fun onPresenterAttached()

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun onError(err: Throwable) {
        showToast(err.message?.takeIf { it.isNotEmpty() } ?: "未知错误")
        FileLogger.debugWithTag(javaClass.simpleName, Log.getStackTraceString(err))
    }
}
