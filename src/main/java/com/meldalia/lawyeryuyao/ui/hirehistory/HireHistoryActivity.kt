/*
 * Sets up the list, then requests the signed-in lawyer's employment history once in initView. On
 * code 0 the answer is turned into section rows by toHireSectionBean and handed to the adapter;
 * otherwise the server's msg or the error's message is shown. The adapter draws header rows from a
 * section's header and record rows from its t.
 */
package com.meldalia.lawyeryuyao.ui.hirehistory

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.model.HttpParams
import com.meldalia.lawyermanager.frame.BaseTitleActivity
import com.meldalia.lawyermanager.utils.show
import com.meldalia.lawyermanager.utils.toDotTime
import com.meldalia.lawyeryuyao.App
import com.meldalia.lawyeryuyao.R
import com.meldalia.lawyeryuyao.bean.HireBean
import com.meldalia.lawyeryuyao.bean.HireSectionBean
import com.meldalia.lawyeryuyao.bean.toHireSectionBean
import com.meldalia.lawyeryuyao.url.RequestHeaders
import kotlinx.android.synthetic.main.activity_hire_history.*
import me.leon.lib.net.NetRequest

/**
 * The lawyer's hiring history: one header row per year, then that year's employment records.
 */
class HireHistoryActivity : BaseTitleActivity() {
    companion object Launcher {
        fun start(ctx: Context) {
            val intent = Intent(ctx, HireHistoryActivity::class.java)
            // NEW_TASK lets start be called with a context that is not an activity, such as the
            // application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(intent)
        }
    }

    private val mAdapter = HireHistoryAdapter()

    override fun getLayoutId(): Int = R.layout.activity_hire_history

    @SuppressLint("CheckResult")
    override fun initView() {
        getTitleBar().setTitle("聘用记录")
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = mAdapter
        // With no signed-in lawyer the template turns the id into the text "null".
        NetRequest.request(
            "https://api.example:9091/housekeeper/yuyao/employmentrecord/selectHistoryByLawyerId",
            HttpParams("lawyerId", "${App.housekeeperLawyer?.id}"),
            RequestHeaders.buildHeaders(),
            HireBean::class.java
        ).subscribe({
            if (it.code == 0) mAdapter.setNewData(it.toHireSectionBean()) else show(it.msg)
        }, { show(it.message) })
    }

    private class HireHistoryAdapter : BaseSectionQuickAdapter<HireSectionBean, BaseViewHolder>(
        R.layout.item_hire_history, R.layout.item_hire_history_head, mutableListOf()
    ) {
        override fun convertHead(helper: BaseViewHolder, item: HireSectionBean) {
            // The header value gets 年 appended.
            helper.setText(R.id.tvYear, "${item.header}年")
        }

        override fun convert(helper: BaseViewHolder, item: HireSectionBean) {
            // A missing record leaves the employer blank, and missing times print as "null" on
            // either side of the dash.
            helper.setText(R.id.tvEmployer, item.t?.employerHint)
                .setText(R.id.tvTime, "${item.t?.begintime?.toDotTime()} —— ${item.t?.endtime?.toDotTime()}")
        }
    }
}
