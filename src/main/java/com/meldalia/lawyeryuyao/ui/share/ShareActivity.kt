/*
 * Shows the current user's shares as a paged list with keyword search and likes. Every load goes
 * through the presenter's loadShareList. showPage either replaces the list, when pageIndex is 1,
 * or appends to it, and then advances pageIndex, so each path that starts over resets pageIndex to
 * 1 before requesting. Resuming, pull-to-refresh, a settled keyword and a confirmed like all
 * restart from page 1, while the adapter's load-more asks for the next page only while hasMore is
 * true. Both refresh indicators are cleared after every result or error.
 */
package com.meldalia.lawyeryuyao.ui.share

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.meldalia.lawyermanager.frame.mvp.MvpTitleActivity
import com.meldalia.lawyermanager.utils.setDrawableTop
import com.meldalia.lawyeryuyao.R
import com.meldalia.lawyeryuyao.bean.ShareBean
import com.meldalia.lawyeryuyao.ui.share.edit.ShareEditActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.activity_share.*
import me.leon.devsuit.widget.SimpleTextWatcher
import java.util.concurrent.TimeUnit

/**
 * 我的分享
 */
class ShareActivity : MvpTitleActivity<SharePresenterImpl, ShareView>(), ShareView {
    companion object {
        fun start(ctx: Context) {
            val intent = Intent(ctx, ShareActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(intent)
        }
    }

    lateinit var mAdapter: ShareAdapter
    /**
     * Next page to request; showPage increments it, e.g. showing page 1 sets it to 2 so load-more
     * fetches page 2.
     */
    private var pageIndex = 1
    private var hasMore: Boolean = false
    /**
     * Serialized so text changes emitted from any thread reach the debounce one at a time.
     */
    val keywordSubject = PublishSubject.create<String>().toSerialized()


    override fun onError(err: Throwable) {
        super.onError(err)
        // Clears both refresh indicators so a failed load does not leave a spinner running.
        finishRefresh()
    }

    private fun loadFirstPage() {
        pageIndex = 1
        // The keyword is trimmed, and an empty keyword is still sent as the title entry.
        mPresenter?.loadShareList(pageIndex, mutableMapOf("title" to getKeyword()))
        srl.isRefreshing = true
    }

    private fun getKeyword(): String {
        return etKeyword.text.trim().toString()
    }

    private fun finishRefresh() {
        srl.isRefreshing = false
        smartRefresh.finishRefresh(0)
        smartRefresh.finishLoadMore()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning from another screen shows page 1 again with the
        // current keyword.
        loadFirstPage()
    }

    @SuppressLint("CheckResult")
    override fun initContent() {
        with(tb) {
            setTitle("我的分享")
            setRightIcon(R.drawable.ic_add)
            setRightIconClick {
                ShareEditActivity.start(this@ShareActivity)
            }
        }
        val inflate = layoutInflater
        val root = rv.parent as ViewGroup
        val emptyView = inflate.inflate(R.layout.vh_empty, root, false).apply {
            val tvEmptyTip = findViewById<TextView>(R.id.tvEmptyTip)
            tvEmptyTip.text = getString(R.string.share_no_record)
            tvEmptyTip.setDrawableTop(R.drawable.ic_emptyshare)
        }
        with(ShareAdapter()) {
            setEmptyView(emptyView)
            setOnLoadMoreListener {
                // Once the last page has arrived, showPage has already called loadMoreEnd and
                // cleared hasMore, so no further page is requested.
                if (hasMore) {
                    mPresenter?.loadShareList(pageIndex, mutableMapOf("title" to getKeyword()))
                }
            }
            onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                ShareEditActivity.start(this@ShareActivity, mAdapter.data[position])
            }
            onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
                if (view.id == R.id.tvLike) {
                    val item = mAdapter.data[position]
                    // Toggled and redrawn locally before the server call; a successful update then
                    // reloads page 1 through refreshList.
                    item.isLiked = !item.isLiked
                    mAdapter.notifyItemChanged(position)
                    mPresenter?.updatePraisedNum(mAdapter.data[position].id, item.isLiked)
                }
            }
            mAdapter = this
        }

        with(rv) {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }

        //下拉刷新
        srl.setOnRefreshListener {
            // The srl gesture loads nothing itself; its spinner is dismissed unless smartRefresh
            // is already refreshing.
            if (smartRefresh.state != RefreshState.Refreshing) {
                srl.isRefreshing = false
            }
        }

        with(smartRefresh) {
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    loadFirstPage()
                }
            }).setEnableLoadMore(false)
        }
        //搜索结果
        etKeyword.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                keywordSubject.onNext(s.toString().trim())
            }
        })
        // Keystrokes are debounced by 400 ms, so only text left unchanged that long triggers a
        // search, handled on the main thread.
        keywordSubject
                .debounce(400, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // Resetting to page 1 makes showPage replace the list rather than
                            // append.
                            pageIndex = 1
                            mPresenter?.loadShareList(pageIndex, mutableMapOf("title" to it))
                        },
                        ErrorLogger
                )
    }

    override fun provideLayoutId(): Int {
        return R.layout.activity_share
    }

    override fun createPresenter(): SharePresenterImpl {
        return SharePresenterImpl()
    }

    override fun refreshList() {
        loadFirstPage()
    }

    override fun showPage(page: ShareBean.Page?) {
        if (pageIndex == 1) {
            // A null page passes null to setNewData; on later pages a null page appends an empty
            // list.
            mAdapter.setNewData(page?.list)
        } else {
            mAdapter.addData(page?.list ?: arrayListOf())
        }
        page?.let {
            // Last page once currPage has reached totalPage, e.g. totalPage 2 and currPage 2 ends
            // load-more, while totalPage 3 and currPage 1 keeps it open.
            if (page.totalPage <= page.currPage) {
                hasMore = false
                mAdapter.loadMoreEnd()
            } else {
                hasMore = true
                mAdapter.loadMoreComplete()
            }
        }
        finishRefresh()
        // Runs even for a null page, so the next load-more asks for the following page number.
        pageIndex++
    }
}
