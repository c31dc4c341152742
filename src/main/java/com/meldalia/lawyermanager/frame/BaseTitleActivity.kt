package com.meldalia.lawyermanager.frame

import android.os.Bundle
import android.view.ViewStub
import com.meldalia.lawyermanager.R
import com.meldalia.lawyermanager.widget.TitleBar

abstract class BaseTitleActivity : BActivity() {

    protected lateinit var titleBar: TitleBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so no views exist yet at this point.
        initContent()
        setContentView(R.layout.activity_base_title)
        titleBar = findViewById(R.id.tb)
        // The shared title bar's left icon closes the activity.
        titleBar.leftIconView.setOnClickListener { finish() }
        val stub = findViewById(R.id.viewStub) as ViewStub
        // The subclass layout replaces the stub. It must be set before inflate() is called.
        stub.layoutResource = layoutId
        stub.inflate()
        initView()
    }

    open fun initContent() {

    }

    abstract val layoutId: Int

    abstract fun initView()
}
