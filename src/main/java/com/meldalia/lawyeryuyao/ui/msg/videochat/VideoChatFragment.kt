/*
 * Shows a paged list of video consultation records for the current housekeeper lawyer, with a
 * total count and an empty view. The presenter fetches one page at a time. showPage replaces the
 * list when currentPage is 1 and appends otherwise, then advances currentPage. onError leaves
 * currentPage unchanged, so the same page is requested again. Pull to refresh on smartRefresh
 * resets to page 1, and the adapter's load-more callback asks for the next page only while hasMore
 * is true.
 */
package com.meldalia.lawyeryuyao.ui.msg.videochat

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView

import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.meldalia.lawyermanager.bean.VideoBean
import com.meldalia.lawyermanager.frame.mvp.LazyMvpFragment
import com.meldalia.lawyeryuyao.App
import com.meldalia.lawyeryuyao.R
import com.meldalia.lawyeryuyao.ui.evaluation.EvaluationNotesActivity
import kotlinx.android.synthetic.main.fragment_chat_phone.*

class VideoChatFragment : LazyMvpFragment<VideoChatPresenterImpl, VideoChatView>(), VideoChatView {

    // Next page number to request, starting at 1; it advances after every response, even when the
    // page is null.
    private var currentPage = 1
    // Set from the last page's totalPage and currPage; while false, load-more requests are
    // ignored.
    private var hasMore = false
    lateinit var mAdapter: VideoMsgAdapter

    override fun createPresenter() = VideoChatPresenterImpl()
    override fun getLayoutId() = R.layout.fragment_chat_phone

    // Loads only once App.housekeeperLawyer is set, because the presenter dereferences it with !!.
    override fun lazyLoad() {
        if (App.housekeeperLawyer != null) {
            srl.run {
                isRefreshing = true
                currentPage = 1
                presenter?.loadPage(currentPage)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override  fun initView() {
        val emptyView = layoutInflater.inflate(R.layout.fragment_chat_phone_empty, rv.parent as ViewGroup, false)
        emptyView.findViewById<TextView>(R.id.tv_empty).run {
            text = getString(R.string.text_database_empty_video)
            val lp = layoutParams as ConstraintLayout.LayoutParams
            // Converts 44dp to pixels for this screen; for example, at density 2.0 it gives 88px.
            lp.bottomMargin =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    44f,
                    resources.displayMetrics
                ).toInt()
            layoutParams = lp
            val drawable = resources.getDrawable(R.drawable.ic_database_empty_video)
            // setCompoundDrawables draws nothing for a drawable without bounds, so its minimum
            // size is set first.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            setCompoundDrawables(null, drawable, null, null)
        }


        mAdapter = VideoMsgAdapter().apply {
            setEmptyView(emptyView)
            setOnLoadMoreListener {
                if (hasMore) {
                    presenter?.loadPage(currentPage)
                }
            }
            // Only the button added with addOnClickListener in the adapter fires this, and that
            // button is visible only on status 1 rows.
            setOnItemChildClickListener { _, _, position ->
                EvaluationNotesActivity.start(context!!,
                        true, mAdapter.data[position].housekeeperVideoNoteModel,
                        consultId = mAdapter.data[position].relatedId)
            }
        }

        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = mAdapter
        // Pulling srl loads nothing. If smartRefresh is already refreshing, the srl spinner is
        // left for hideRefresh to clear; otherwise it is switched off at once.
        srl.setOnRefreshListener {
            smartRefresh.run {
                if (state == RefreshState.Refreshing)
                    return@setOnRefreshListener
                srl.isRefreshing = false
            }
        }
        // Restarting from page 1 makes showPage replace the list; load more is handled by the
        // adapter rather than by this layout.
        smartRefresh
                .setOnRefreshListener(OnRefreshListener {
                    currentPage = 1
                    presenter?.loadPage(currentPage)
                })
                .setEnableLoadMore(false)
    }

    override fun onError(err: Throwable) {
        super.onError(err)
        // On failure currentPage is not advanced, so the next load more retries the same page.
        mAdapter.loadMoreFail()
        hideRefresh()
    }

    override fun showPage(page: VideoBean.Page?) {
        page?.run {
            tvCount?.text = getString(R.string.text_database_title_total_video, totalCount)
            if (currentPage == 1) {
                mAdapter.setNewData(list)
            } else {
                mAdapter.addData(list?.toMutableList() ?: ArrayList())
            }

            // For example, totalPage 3 with currPage 3 ends loading, while currPage 2 leaves more
            // pages to load.
            if (totalPage <= currPage) {
                hasMore = false
                mAdapter.loadMoreEnd()
            } else {
                hasMore = true
                mAdapter.loadMoreComplete()
            }
        }
        hideRefresh()
        currentPage++
    }

    /**
     * 结束刷新
     */
    private fun hideRefresh() {
        srl?.run {
            isRefreshing = false
        }
        // Uses zero delay, so the header closes as soon as data or an error arrives.
        smartRefresh.finishRefresh(0)
        smartRefresh.finishLoadMore()
    }
}
