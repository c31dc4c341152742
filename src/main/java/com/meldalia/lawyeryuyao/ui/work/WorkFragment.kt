/*
 * Shows the current lawyer's work records as a paged list, with WorkPresenterImpl doing the
 * requests and calling back into showPage, refreshList or onError. currentPage is shared by every
 * load path: a pull-down refresh, onResume and refreshList reset it to 1, and the adapter's
 * load-more requests whatever page it now holds. Two refresh widgets are used: smartRefresh runs
 * the pull-to-refresh, and srl only shows a spinner during the reload on resume. Row taps open
 * AddWorkActivity to edit the record, and delete asks for confirmation first.
 */
package com.meldalia.lawyeryuyao.ui.work

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.meldalia.lawyermanager.dialog.BaseDialogFragment
import com.meldalia.lawyermanager.dialog.IosChooseDialog
import com.meldalia.lawyermanager.frame.BaseMvpFragment
import com.meldalia.lawyermanager.utils.setDrawableTop
import com.meldalia.lawyeryuyao.App
import com.meldalia.lawyeryuyao.R
import com.meldalia.lawyeryuyao.bean.WorkBean
import com.meldalia.lawyeryuyao.ui.work.addwork.AddWorkActivity
import kotlinx.android.synthetic.main.fragment_work.*

class WorkFragment : BaseMvpFragment<WorkPresenterImpl, WorkView>(), WorkView {


    override fun getStubLayoutId() = R.layout.fragment_work

    lateinit var mAdapter: WorkAdapter


    // Next page to request. It advances only after a successful showPage, so a failed load retries
    // the same page.
    private var currentPage = 1
    override fun createPresenter(): WorkPresenterImpl? = WorkPresenterImpl()

    // Stops every indicator at once, because any of the loading paths may have started one.
    private fun finishRefresh() {
        srl.isRefreshing = false
        smartRefresh.finishRefresh(0)
        smartRefresh.finishLoadMore()
    }

    override fun refreshList() {
        currentPage = 1
        presenter?.loadWorkList(currentPage)
    }

    // Trace: a refresh asks for page 1, its list replaces the data, and currentPage becomes 2.
    // Load-more then asks for page 2, which is appended, and currentPage becomes 3.
    override fun showPage(page: WorkBean.Page?) {
        if (currentPage == 1) {
            mAdapter.setNewData(page?.list)
        } else {
            mAdapter.addData(page?.list ?: mutableListOf())
        }
        page?.apply {
            // For example, totalPage 3 with currPage 3 ends load-more; currPage 2 leaves it able
            // to load another page.
            if (totalPage <= currPage) {
                mAdapter.loadMoreEnd()
            } else {
                mAdapter.loadMoreComplete()
            }
        }
        finishRefresh()
        currentPage++
    }

    // A failed delete also lands here; the load-more and refresh indicators are reset either way.
    override fun onError(err: Throwable) {
        super.onError(err)
        mAdapter.loadMoreFail()
        finishRefresh()
    }

    override fun onResume() {
        super.onResume()
        // loadWorkList dereferences App.housekeeperLawyer with !!, so the reload on resume is
        // skipped while it is null.
        if (App.housekeeperLawyer != null) {
            srl.isRefreshing = true
            currentPage = 1
            presenter?.loadWorkList(currentPage)
        }
    }

    // Covers the !== identity comparison of the RefreshState enum in the srl listener below.
    @Suppress("DEPRECATED_IDENTITY_EQUALS")
    override fun initContent() {
        fgTb.apply {
            setTitle("工作")
            setRightIcon(R.mipmap.title_bar_callphone)
            setRightIconClick {
                AddWorkActivity.Launcher.start(context)
            }
        }

        // The empty view is inflated against rv's parent for its layout params but not attached;
        // the adapter shows it when the list is empty.
        layoutInflater.inflate(
            R.layout.view_empty,
            rv.parent as ViewGroup,
            false
        ).also { emptyView ->
            emptyView.findViewById<TextView>(R.id.emptyText).apply {
                text = getString(R.string.empty_work_tip)
                // Assumes emptyText sits in a ConstraintLayout. The 44dp margin is converted to
                // pixels, e.g. 88px at density 2.
                layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    bottomMargin =
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44F, resources.displayMetrics).toInt()
                }
                setDrawableTop(R.mipmap.no_data_work)
            }
        }.let {
            mAdapter = WorkAdapter().apply {
                setEmptyView(it)
                setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                    override fun onLoadMoreRequested() {
                        // Load-more comes only from the adapter, because smartRefresh's own
                        // load-more is turned off below.
                        presenter?.loadWorkList(currentPage)
                    }

                })
                setOnItemChildClickListener { _, view, position ->
                    when (view.id) {
                        R.id.delete -> {
                            val iosChooseDialog = IosChooseDialog.newInstance(
                                title = "",
                                content = "确定删除吗？"
                            )
                            iosChooseDialog.setCallback(object : BaseDialogFragment.DialogCallback {
                                override fun onConfirm() {
                                    // The position is taken when delete is tapped and read again
                                    // when the dialog is confirmed.
                                    presenter?.deleteWork(mAdapter.data[position].id)
                                }

                                override fun cancel() {

                                }

                            })
                            iosChooseDialog.show(childFragmentManager, "deleteWork")
                        }
                        // Passing the row's item opens AddWorkActivity for editing; the title-bar
                        // icon opens it with no item.
                        R.id.edit, R.id.content ->
                            AddWorkActivity.Launcher.start(context!!, mAdapter.data[position])
                    }
                }
            }

            rv.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = mAdapter
            }
        }
        // A pull on srl does not load anything. Its spinner is cleared unless smartRefresh is
        // already refreshing.
        srl.setOnRefreshListener {
            if (smartRefresh.state !== RefreshState.Refreshing) {
                srl.isRefreshing = false
            }
        }
        smartRefresh.setOnRefreshListener(OnRefreshListener {
            currentPage = 1
            presenter?.loadWorkList(currentPage)
        }).setEnableLoadMore(false)
    }
}
