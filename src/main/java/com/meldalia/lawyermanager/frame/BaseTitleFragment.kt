package com.meldalia.lawyermanager.frame

import android.view.View
import android.view.ViewStub
import com.meldalia.lawyermanager.R
import com.meldalia.lawyermanager.widget.TitleBar

abstract class BaseTitleFragment : BaseFragment() {

    private object NoOpOnClickListener : View.OnClickListener {
        override fun onClick(v: View) {

        }
    }

    /**
     * Always the title shell. Subclass content comes from getStubLayoutId().
     */
    override val layoutId: Int
        get() = R.layout.fragment_base_title

    override fun initView() {
        titleBar = findView(R.id.fgTb) as TitleBar
        // A no-op listener, so the title bar's back icon does nothing unless a subclass replaces
        // it.
        titleBar.leftIconView.setOnClickListener(NoOpOnClickListener)
        // The view is non-null here because onActivityCreated runs after onCreateView.
        val stub = view!!.findViewById<ViewStub>(R.id.fgViewStub)
        // The stub is null once inflated, because inflation replaces it in the hierarchy.
        stub?.layoutResource = getStubLayoutId()
        stub?.inflate()
        // Runs after the stub content exists.
        initContent()
    }

    lateinit var titleBar: TitleBar

    abstract fun findView(id: Int): View?

    abstract fun getStubLayoutId(): Int

    override fun onDestroyView() {
        super.onDestroyView()
        onViewDestroyed()
    }

    abstract fun initContent()

}
