/*
 * Activity shell with a title bar: it inflates a fixed layout and makes the left icon finish the
 * activity. It then fills a ViewStub with the subclass's getLayoutId before running initView,
 * initContent and initData in order.
 */
package com.meldalia.lawyermanager.frame

import android.os.Bundle
import android.view.ViewStub
import com.meldalia.lawyermanager.R
import com.meldalia.lawyermanager.widget.TitleBar

abstract class BaseTitleActivity : BActivity() {

    private lateinit var titleBar: TitleBar

    fun getTitleBar(): TitleBar = titleBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_title)
        titleBar = findViewById(R.id.tb)
        titleBar.leftIconView.setOnClickListener { finish() }
        val stub = findViewById(R.id.viewStub) as ViewStub
        // layoutResource must be set before inflate, and a ViewStub can be inflated only once.
        stub.layoutResource = getLayoutId()
        stub.inflate()
        // Runs after the views exist (and, in MvpTitleActivity, after the presenter is attached).
        initView()
        initContent()
        initData()
    }

    open fun initContent() {

    }

    abstract fun getLayoutId(): Int

    open fun initView() {}

    open fun initData() {}
}
