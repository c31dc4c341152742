/*
 * Titled fragment whose layout is a fixed shell; initView finds the bar, gives its left icon a
 * do-nothing listener, inflates getStubLayoutId into the stub, then calls initContent.
 */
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

    override fun getLayoutId(): Int = R.layout.fragment_base_title

    override fun initView() {
        titleBar = findView(R.id.fgTb) as TitleBar
        titleBar.leftIconView.setOnClickListener(NoOpOnClickListener)
        val stub = view!!.findViewById<ViewStub>(R.id.fgViewStub)
        stub?.layoutResource = getStubLayoutId()
        stub?.inflate()
        initContent()
    }

    /**
     * Set in initView; reading it earlier throws, since it is lateinit.
     */
    lateinit var titleBar: TitleBar

    open fun findView(id: Int): View? = view?.findViewById(id)

    abstract fun getStubLayoutId(): Int

    abstract fun initContent()

}
