/*
 * Shows the guide layout and waits for its enter button.
 */
package com.meldalia.lawyeryuyao.ui.guide

import android.content.Context
import android.content.Intent
import com.meldalia.lawyermanager.frame.BaseActivity
import com.meldalia.lawyeryuyao.App
import com.meldalia.lawyeryuyao.R
import com.meldalia.lawyeryuyao.ui.MainActivity
import kotlinx.android.synthetic.main.activity_guide.*
import me.leon.devsuit.android.SPUtils

/**
 * First-run guide. Leaving it records "login_first", which SplashActivity reads to go straight to
 * MainActivity on later starts.
 */
class GuideActivity : BaseActivity() {

    companion object GuideNavigator {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, GuideActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_guide

    override fun initView() {
        btnEnter.setOnClickListener {
            SPUtils.getInstance().put("login_first", true)
            // Type 2 is passed when no lawyer is signed in, and finishing keeps back from
            // returning to the guide.
            MainActivity.start(this, App.housekeeperLawyer?.lawyerType ?: 2)
            finish()
        }
    }
}
