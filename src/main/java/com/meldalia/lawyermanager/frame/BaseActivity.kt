/*
 * Activity template: after BActivity setup it inflates getLayoutId, then calls the hooks initView,
 * setupViews and initData in that order.
 */
package com.meldalia.lawyermanager.frame

import android.os.Bundle

abstract class BaseActivity : BActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView()
        setupViews()
        initData()
    }

    abstract fun getLayoutId(): Int

    open fun initView() {}

    open fun setupViews() {}

    open fun initData() {}
}
