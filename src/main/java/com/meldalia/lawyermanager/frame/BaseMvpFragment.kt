/*
 * Titled fragment that creates and attaches its presenter in onCreate, before any view exists, and
 * detaches it in onDestroy; errors reported through MvpView become a toast.
 */
package com.meldalia.lawyermanager.frame

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.meldalia.lawyermanager.frame.mvp.BasePresenter
import com.meldalia.lawyermanager.frame.mvp.MvpView
import com.meldalia.lawyermanager.utils.showToast
import io.reactivex.disposables.CompositeDisposable

abstract class BaseMvpFragment<P : BasePresenter<V>, V : MvpView> : BaseTitleFragment(), MvpView {

    protected var presenter: P? = null

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
        // The cast to V is unchecked, so each subclass is expected to implement V itself.
        presenter?.attachView(this as V)
    }

    abstract fun createPresenter(): P?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // getLayoutId is the title shell from BaseTitleFragment; page content comes from
        // getStubLayoutId.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
        disposables.clear()
    }

    override fun onError(err: Throwable) {
        // No toast appears once the fragment is detached, because context is then null.
        context?.showToast(err.message)
    }

}
