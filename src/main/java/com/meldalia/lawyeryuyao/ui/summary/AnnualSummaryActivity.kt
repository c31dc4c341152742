/*
 * Shows a paged list of annual summaries. A resume or a pull-to-refresh resets to page 1 and asks
 * the presenter for data, the adapter's load-more callback asks for the next page while more
 * remain, and showPage either replaces or appends rows. pageNo always holds the next page to
 * request: showPage advances it after each reply, and onError leaves it unchanged, so a retry asks
 * for the same page again. Every reply or error stops both refresh spinners. The title's right
 * action opens the add screen, and tapping a row opens it with that row's item.
 */
package com.meldalia.lawyeryuyao.ui.summary

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup
import android.widget.TextView
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.meldalia.lawyermanager.frame.mvp.MvpTitleActivity
import com.meldalia.lawyermanager.utils.setDrawableTop
import com.meldalia.lawyeryuyao.R
import com.meldalia.lawyeryuyao.bean.Summary
import com.meldalia.lawyeryuyao.ui.summary.edit.AddAnnualSummaryActivity
import app.util.FileLogger
import kotlinx.android.synthetic.main.activity_qinji_summary.*

class AnnualSummaryActivity : MvpTitleActivity<SummaryPresenterImpl,SummaryView>(),SummaryView {
    // Adds FLAG_ACTIVITY_NEW_TASK so any Context, not only an Activity, can open this screen.
    companion object Launcher{
        fun start(ctx : Context){
            val intent=Intent(ctx,AnnualSummaryActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(intent)
        }
    }
    override fun createPresenter(): SummaryPresenterImpl= SummaryPresenterImpl()
    override fun provideLayoutId(): Int = R.layout.activity_qinji_summary
    private var pageNo=1
    private var hasMore=false
    private fun finishRefresh(){
        srl.isRefreshing =false
        smartRefresh.finishRefresh(0)
        smartRefresh.finishLoadMore()
    }
    override fun onError(err: Throwable) {
        super.onError(err)
        finishRefresh()
    }
    override fun onResume() {
        super.onResume()
        pageNo=1
        presenter?.loadSummaries(pageNo)
        srl.isRefreshing =true
    }
    override fun initContent() {
        tb.setTitle("年度总结")
        tb.setRightTxt("新增")
        tb.setRightClick {
            AddAnnualSummaryActivity.start(this)
        }
        val emptyView=layoutInflater.inflate(R.layout.layout_no_data,rv.parent as ViewGroup, false)
        val tvEmpty=emptyView.findViewById<TextView>(R.id.textViewEmpty)
        tvEmpty.text=getString(R.string.empty_summary)
        tvEmpty.setDrawableTop(R.drawable.summary)

        mAdapter= AnnualSummaryAdapter()
        mAdapter.setEmptyView(emptyView)
        mAdapter.setOnLoadMoreListener {
            if(hasMore){
                presenter?.loadSummaries(pageNo)
            }
        }

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item=this.mAdapter.data[position]
            AddAnnualSummaryActivity.start(this,item)
        }
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = mAdapter

        srl.setOnRefreshListener {
            // Stops this widget's own spinner at once unless smartRefresh is already running a
            // refresh, which will later stop it through finishRefresh.
            if(smartRefresh.state != RefreshState.Refreshing)
                srl.isRefreshing =false
        }
        smartRefresh.setOnRefreshListener(OnRefreshListener {
            pageNo=1
            this.presenter?.loadSummaries(pageNo)
        }).apply {
            // Load-more on the refresh layout is switched off, so paging runs only through the
            // adapter's load-more callback.
            setEnableLoadMore(false)
            setOnLoadMoreListener(LoadMoreListener(this))
        }
    }

    lateinit var mAdapter: AnnualSummaryAdapter

    override fun showPage(page: Summary.Page?) {
        FileLogger.debug("${page?.list}")
        // At this point pageNo is still the page just requested, so a value of 1 means a fresh
        // load whose list replaces the old rows. A null list is passed straight to setNewData.
        if (pageNo == 1)
            mAdapter.setNewData(page?.list)
        else {
            val list = page?.list ?: arrayListOf()
            mAdapter.addData(list)
        }
        page?.let {
            // Example: with totalPage 3 and currPage 1, hasMore becomes true and the next scroll
            // requests page 2. With currPage 3, loading ends.
            if (it.totalPage <= it.currPage) {
                hasMore = false
                mAdapter.loadMoreEnd()
            } else {
                hasMore = true
                mAdapter.loadMoreComplete()
            }
        }
        pageNo++
        finishRefresh()
    }
}
