/*
 * Shows a paged list of reservations filtered by one of three statuses, chosen with three tab
 * buttons. Tab clicks and pull-to-refresh go through lazyLoad, which restarts at page one, while
 * the adapter's load-more listener asks the presenter for the current pageNum. showReservations
 * then replaces or appends the list and advances pageNum. A result whose status no longer matches
 * the selected tab is dropped, and both refresh widgets are stopped on success or error.
 */
package com.meldalia.lawyeryuyao.ui.msg.reservation

import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup
import android.widget.TextView
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.meldalia.lawyermanager.bean.ReservationBean
import com.meldalia.lawyermanager.frame.mvp.LazyMvpFragment
import com.meldalia.lawyermanager.utils.setDrawableTop
import com.meldalia.lawyeryuyao.App
import com.meldalia.lawyeryuyao.R
import com.meldalia.lawyeryuyao.ui.msg.reservation.detail.ReservationServiceActivity
import kotlinx.android.synthetic.main.fragment_reservation_list.*

class ReservationListFragment : LazyMvpFragment<ReservationPresenterImpl, ReservationView>(), ReservationView {
    // Selected tab as 0, 1 or 2; it is sent with each request and compared with the state of each
    // result.
    private var status = 0
    // Page to request next: lazyLoad resets it to 1, and each accepted result moves it up by one.
    private var pageNum = 1
    lateinit var adapter: ReservationAdapter
    // True only after a result whose currPage is below its totalPage, so load-more asks again only
    // while pages remain.
    private var hasMore = false
    lateinit var textViewEmpty: TextView
    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initTabs() {
        btnUnHandle.isSelected = true
        btnHandling.isSelected = false
        btnHandled.isSelected = false
        btnUnHandle.setOnClickListener {
            btnUnHandle.isSelected = true
            btnHandling.isSelected = false
            btnHandled.isSelected = false
            status = 0
            lazyLoad()
            textViewEmpty.text = getString(R.string.status0)
        }
        btnHandling.setOnClickListener {
            btnUnHandle.isSelected = false
            btnHandling.isSelected = true
            btnHandled.isSelected = false
            status = 1
            lazyLoad()
            textViewEmpty.text = getString(R.string.status1)
        }
        btnHandled.setOnClickListener {
            btnUnHandle.isSelected = false
            btnHandling.isSelected = false
            btnHandled.isSelected = true
            status = 2
            lazyLoad()
            textViewEmpty.text = getString(R.string.status2)
        }
    }

    // srl and smartRefresh are separate indicators, so both must be stopped here.
    private fun finishRefresh() {
        srl.isRefreshing = false
        smartRefresh.finishRefresh(0)
        smartRefresh.finishLoadMore()
    }

    override fun lazyLoad() {
        // With no App.housekeeperLawyer nothing is requested and no spinner is shown.
        if (App.housekeeperLawyer != null) {
            srl.isRefreshing = true
            pageNum = 1
            presenter?.loadReservations(status, mutableMapOf("pageStart" to "$pageNum"))
        }
    }

    override fun initView() {
        initTabs()
        val emptyView = layoutInflater.inflate(R.layout.view_empty_data, rv.parent as ViewGroup, false)
        textViewEmpty = emptyView.let {
            it.findViewById<TextView>(R.id.tvEmpty).apply {
                text = getString(R.string.status0)
                setDrawableTop(R.drawable.ic_empty_reservation)
            }
        }
        adapter = ReservationAdapter().apply {
            setEmptyView(emptyView)
            setOnLoadMoreListener {
                if (hasMore) {
                    presenter?.loadReservations(status, mutableMapOf("pageStart" to "$pageNum"))
                }
            }
            setOnItemClickListener { _, _, position ->
                ReservationServiceActivity.start(context!!, adapter.data[position])
            }
        }

        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = adapter
        srl.setOnRefreshListener {
            // This listener loads nothing and only hides srl's spinner unless smartRefresh is
            // already refreshing, so actual reloads come only from smartRefresh.
            if (smartRefresh.state != RefreshState.Refreshing) {
                srl.isRefreshing = false
            }
        }

        smartRefresh.setOnRefreshListener(OnRefreshListener { lazyLoad() })
        // smartRefresh's own load-more stays off because paging is driven by the adapter's
        // load-more listener.
        smartRefresh.setEnableLoadMore(false)


    }

    override fun onError(err: Throwable) {
        super.onError(err)
        finishRefresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_reservation_list
    }

    override fun createPresenter(): ReservationPresenterImpl {
        return ReservationPresenterImpl()
    }

    override fun showReservations(page: ReservationBean.Page?, state: Int) {
        // Drops a late reply for a tab the user has since left, so it cannot overwrite the current
        // list.
        if (state != status) {
            return
        }
        tvCount.text = getString(R.string.reservationCount, page?.totalCount)
        // Example: lazyLoad sets pageNum to 1, so the reply replaces the data and pageNum becomes
        // 2. The next load-more then sends pageStart 2 and its reply is appended.
        if (pageNum == 1) {
            adapter.setNewData(page?.list)
        } else {
            adapter.addData(page?.list ?: arrayListOf())
        }
        if (page != null) {
            // Example: with totalPage 3 and currPage 3 the list reports its end, while currPage 2
            // leaves load-more active.
            if (page.totalPage <= page.currPage) {
                hasMore = false
                adapter.loadMoreEnd()
            } else {
                hasMore = true
                adapter.loadMoreComplete()
            }
            tvCount.text = getString(R.string.reservationCount, page.totalCount)
        }
        finishRefresh()
        // This runs even when page is null, so the next request still moves on one page.
        pageNum++

    }


}
