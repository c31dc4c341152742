/*
 * Titled activity whose presenter is created in initView, which BaseTitleActivity calls after the
 * shell and content are inflated and before initContent. onPresenterAttached runs right after
 * attaching, and the presenter is detached on destroy.
 */
package com.meldalia.lawyermanager.frame.mvp

import android.util.Log
import com.meldalia.lawyermanager.frame.BaseTitleActivity
import com.meldalia.lawyermanager.utils.showToast
import app.util.FileLogger

abstract class MvpTitleActivity<P : BasePresenter<V>, V : MvpView> : BaseTitleActivity(), MvpView {

    protected var presenter: P? = null

    protected val mPresenter: P? get() = presenter

    override fun getLayoutId(): Int = provideLayoutId()

    /**
     * Subclasses override this to give the stub its content layout; the default 0 is not a valid
     * layout resource.
     */
    open fun provideLayoutId(): Int = 0

    /**
     * This runs after the title shell and stub content are inflated, before initContent.
     * Subclasses use createPresenter and initContent instead.
     */
    override fun initView() {
        presenter = createPresenter()
        presenter?.attachView(this as V)
        onPresenterAttached()
    }

    abstract fun createPresenter(): P?

    open fun onPresenterAttached() {}

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun onError(err: Throwable) {
        showToast(err.message?.takeIf { it.isNotEmpty() } ?: "未知错误")
        FileLogger.debugWithTag(javaClass.simpleName, Log.getStackTraceString(err))
    }
}
