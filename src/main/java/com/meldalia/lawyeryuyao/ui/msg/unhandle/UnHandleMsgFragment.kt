/*
 * Shows the lawyer's unprocessed messages as a paged list with pull-to-refresh and load-more.
 * lazyLoad and the SmartRefresh refresh listener reset pageIndex to 1 and ask
 * UnHandleMsgPresenterImpl for that page. showPage replaces the adapter data for page 1, appends
 * for later pages and then advances pageIndex, so the next load-more asks for the following page.
 * hasMore is set from totalPage and currPage and decides whether load-more sends a request.
 * Tapping a row opens the reservation screen for "appointment" items and the message history
 * screen for every other type.
 */
package com.meldalia.lawyeryuyao.ui.msg.unhandle

import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.meldalia.lawyermanager.bean.UnHandleMsgBean
import com.meldalia.lawyermanager.bean.toMsgExtra
import com.meldalia.lawyermanager.bean.toReservation
import com.meldalia.lawyermanager.frame.mvp.LazyMvpFragment
import com.meldalia.lawyeryuyao.App
import com.meldalia.lawyeryuyao.R
import com.meldalia.lawyeryuyao.ui.msg.message.history.MessageActivity
import com.meldalia.lawyeryuyao.ui.msg.reservation.detail.ReservationServiceActivity
import kotlinx.android.synthetic.main.empty_view.view.*
import kotlinx.android.synthetic.main.fragment_chat_list.*

class UnHandleMsgFragment : LazyMvpFragment<UnHandleMsgPresenterImpl, UnHandleMsgView>(),
    UnHandleMsgView {

    override fun onError(err: Throwable) {
        super.onError(err)
        // Stops both refresh indicators and ends load-more, so no spinner stays running after a
        // failure.
        resetRefresh()
        mAdapter.loadMoreEnd()
    }

    override fun createPresenter(): UnHandleMsgPresenterImpl? {
        return UnHandleMsgPresenterImpl()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_chat_list
    }

    // Page number for the next request; it stays at 1 until the first showPage call.
    private var pageIndex = 1
    private var hasMore = false
    lateinit var mAdapter: MultiMessageAdapter
    private fun resetRefresh() {
        srl.isRefreshing = false
        smartRefresh.finishRefresh(0)
        smartRefresh.finishLoadMore()
    }

    override fun lazyLoad() {
        // Nothing loads until App holds a lawyer, since the presenter reads that lawyer's id.
        if (App.housekeeperLawyer != null) {
            srl.isRefreshing = true
            pageIndex = 1
            presenter?.loadPage(pageIndex)
        }
    }

    override fun initView() {
        mAdapter = MultiMessageAdapter()
        mAdapter.setOnItemClickListener { _, _, position ->
            if (mAdapter.data[position].type == "appointment") {
                ReservationServiceActivity.start(
                    context!!,
                    mAdapter.data[position].toReservation()
                )
            } else {
                MessageActivity.start(context!!, mAdapter.data[position].toMsgExtra())
            }
        }
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = mAdapter
        mAdapter.emptyView = layoutInflater.inflate(R.layout.empty_view, rv.parent as ViewGroup, false).apply {
            tvMsg.apply {
                text = getString(R.string.empty_data)

                val drawable = resources.getDrawable(R.drawable.ic_no_data)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                setCompoundDrawables(null
                    , drawable, null, null)
            }
        }
        mAdapter.setOnLoadMoreListener {
            if (hasMore) {
                presenter?.loadPage(pageIndex)
            }
        }
        srl.setOnRefreshListener {
            // srl only follows smartRefresh: a swipe on srl is cancelled unless smartRefresh is
            // already refreshing.
            if (smartRefresh.state != RefreshState.Refreshing) {
                srl.isRefreshing = false
            }
        }
        smartRefresh.setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            pageIndex = 1
            presenter?.loadPage(pageIndex)
        })
        smartRefresh.setEnableLoadMore(false)
    }

    override fun showPage(page: UnHandleMsgBean.Page?) {
        if (pageIndex == 1) {
            mAdapter.setNewData(page?.list)
        } else {
            mAdapter.addData(page?.list ?: mutableListOf())
        }
        if (page != null) {
            // For example, currPage 3 of totalPage 3 ends paging, while currPage 1 of 3 leaves
            // more to load.
            if (page.totalPage <= page.currPage) {
                hasMore = false
                mAdapter.loadMoreEnd()
            } else {
                hasMore = true
                mAdapter.loadMoreComplete()
            }
        }
        resetRefresh()
        // Advances after every showPage call, so after page 1 loads the next load-more asks for
        // page 2.
        pageIndex++
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
