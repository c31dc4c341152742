/*
 * Shows the lawyer's leave messages in two tabs, unreplied (0) and replied (1), with
 * pull-to-refresh and paged load-more. A button click sets tab and calls lazyLoad, which resets
 * that tab's page to 1 and asks the presenter for it. The presenter answers through showPage or
 * onError. Page numbers and the more-pages flags are kept in arrays indexed by tab. Both refresh
 * widgets, srl and smartRefresh, are stopped whenever a response or error arrives.
 */
package com.meldalia.lawyeryuyao.ui.msg.message

import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup
import android.widget.TextView
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.meldalia.lawyermanager.bean.LeaveMsgBean
import com.meldalia.lawyermanager.bean.toMsgExtra
import com.meldalia.lawyermanager.frame.mvp.LazyMvpFragment
import com.meldalia.lawyeryuyao.App
import com.meldalia.lawyeryuyao.R
import com.meldalia.lawyeryuyao.ui.msg.message.history.MessageActivity
import kotlinx.android.synthetic.main.ly_message.*

/**
 * Describe: 消息-留言
 */
class MessageFragment : LazyMvpFragment<MessagePresenterImpl, MessageView>(), MessageView {
    private lateinit var mAdapter: MessageAdapter
    private var tab = 0
    // Holds the next page to request for each tab. showPage increments it after each page, so once
    // page 1 arrives the next load-more asks for page 2.
    private val pageIndices = intArrayOf(1, 1)
    private val hasMore = booleanArrayOf(false, false)
    override fun lazyLoad() {
        // Nothing is requested until a lawyer is set, because the presenter reads its id.
        if (App.housekeeperLawyer != null) {
            srl.isRefreshing = true
            pageIndices[tab] = 1
            presenter?.requestList(pageIndices[tab], tab)
        }
    }

    private fun finishRefresh() {
        srl.isRefreshing = false
        smartRefresh.finishRefresh(0)
        smartRefresh.finishLoadMore()
    }

    override fun initView() {
        val emptyView = layoutInflater.inflate(
                R.layout.empty,
                rv.parent as ViewGroup, false)
        val tvNotes = emptyView.findViewById<TextView>(R.id.tvNotes)
        tvNotes.text = this@MessageFragment.getString(R.string.empty_msg)
        val drawableTop = tvNotes.resources.getDrawable(R.drawable.img_empty_msg)
        drawableTop.setBounds(0, 0, drawableTop.minimumWidth, drawableTop.minimumHeight)
        tvNotes.setCompoundDrawables(null, drawableTop, null, null)
        mAdapter = MessageAdapter()
        mAdapter.setOnItemClickListener { _, _, position ->
            MessageActivity.start(context!!, mAdapter.data[position].toMsgExtra())
        }
        btnUnReplied.isSelected = true
        btnReplied.isSelected = false
        btnUnReplied.setOnClickListener {
            btnUnReplied.isSelected = true
            btnReplied.isSelected = false
            tab = 0
            lazyLoad()
        }
        btnReplied.setOnClickListener {
            btnReplied.isSelected = true
            btnUnReplied.isSelected = false
            tab = 1
            lazyLoad()
        }
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = mAdapter
        mAdapter.emptyView = emptyView
        // srl's own gesture keeps its spinner only while smartRefresh is actually refreshing;
        // otherwise the spinner is cancelled at once.
        srl.setOnRefreshListener {
            if (smartRefresh.state != RefreshState.Refreshing) srl.isRefreshing = false
        }
        mAdapter.setEnableLoadMore(true)
        // Load-more does nothing once the current tab has reached its last page.
        mAdapter.setOnLoadMoreListener { if (hasMore[tab]) presenter?.requestList(pageIndices[tab], tab) }
        smartRefresh.setOnRefreshListener(OnRefreshListener {
            pageIndices[tab] = 1
            presenter?.requestList(pageIndices[tab], tab)
        })
    }


    override fun onError(err: Throwable) {
        super.onError(err)
        // The page counter is not advanced on error, so the next load-more retries the same page.
        mAdapter.loadMoreFail()
        finishRefresh()
    }

    override fun getLayoutId() = R.layout.ly_message

    override fun createPresenter() = MessagePresenterImpl()


    override fun showPage(page: LeaveMsgBean.Page?, index: Int) {
        // A response for a tab the user has already left is dropped, so it cannot overwrite the
        // list of the current tab.
        if (index != tab) return
        tvCount.text = getString(R.string.message_count, page?.totalCount)
        // Page 1 replaces the list, and later pages append to it; a null list is appended as
        // empty.
        if (pageIndices[index] == 1) {
            mAdapter.setNewData(page?.list)
        } else {
            mAdapter.addData(page?.list ?: ArrayList<LeaveMsgBean.Msg>())
        }
        if (page != null) {
            // For example, totalPage 3 with currPage 3 ends load-more for this tab, while currPage
            // 2 keeps it open. A null page leaves the flag unchanged.
            if (page.totalPage <= page.currPage) {
                hasMore[index] = false
                mAdapter.loadMoreEnd()
            } else {
                hasMore[index] = true
                mAdapter.loadMoreComplete()
            }
        }
        finishRefresh()
        pageIndices[index]++
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
