/*
 * Shows a list of labels loaded by the presenter and lets the user check some of them, then
 * returns the checked ones to the calling screen. initContent reads the intent extras, builds
 * selectedIds from them with groupPages, sets up the toolbar, adapter and both refresh views, and
 * then calls loadList. The presenter answers with showLabels or onError, and both of them end any
 * refresh in progress. canSubmit decides whether the list can be edited and submitted, or whether
 * it only shows the labels that start checked.
 */
package com.meldalia.lawyeryuyao.ui.summary.employinfo

import android.support.v7.widget.LinearLayoutManager
import android.content.Intent
import android.view.ViewGroup

import app.util.FileLogger

import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.meldalia.lawyermanager.frame.mvp.MvpTitleActivity
import com.meldalia.lawyermanager.utils.setDrawableTop
import com.meldalia.lawyeryuyao.R
import com.meldalia.lawyeryuyao.bean.Label
import com.meldalia.lawyeryuyao.annualParams
import com.meldalia.lawyeryuyao.groupPages

import kotlinx.android.synthetic.main.activity_employ_info.*
import kotlinx.android.synthetic.main.empty_view.view.*

class EmployInfoActivity : MvpTitleActivity<EmployInfoPresenterImpl, EmployInfoView>(), EmployInfoView {
    // Raw "ids" extra, kept for logging and parsed into selectedIds.
    private var ids = ""
    // Copied onto every label in showLabels. When false, no done button is installed and unchecked
    // labels are dropped from the list.
    private var canSubmit: Boolean = true
    // Keyed by label id as a string. It stays empty until initContent replaces it, so any label
    // shown before then starts unchecked.
    private var selectedIds: Map<String, List<String>> = mutableMapOf()
    override fun createPresenter(): EmployInfoPresenterImpl {
        return EmployInfoPresenterImpl()
    }

    // Both refresh containers are reset because either one may be showing a spinner.
    // finishRefresh(0) ends the smart refresh with no delay.
    private fun stopRefreshing() {
        srl.isRefreshing = false
        smartRefresh.finishRefresh(0)
        smartRefresh.finishLoadMore()
    }

    // A null list leaves temp empty, so the adapter gets an empty list and shows its empty view.
    override fun showLabels(list: MutableList<Label>?) {
        val temp = mutableListOf<Label>()
        FileLogger.debugWithTag("EmployInfo", "success selected $selectedIds ")
        list?.forEach { label ->
            label.canSubmit = canSubmit
            // A label starts checked only if the ids passed in under its label id include all its
            // servingIds (comma-separated). Labels with no entry start unchecked.
            val ids = selectedIds[label.id.toString()]
            // For example, label 7 with servingIds "3,5" and selectedIds["7"] = ["3","5","9"]
            // starts checked. With only ["3"] it starts unchecked.
            label.state = ids?.containsAll(label.getServingIds().split(",")) ?: false
            FileLogger.debugWithTag(
                "EmployInfo",
                "success  ${label.id}  ${label.getServingIds()}  ${label.hasSummarized}   ${label.state}   "
            )
            if (canSubmit) {
                temp.add(label)
            } else {
                if (label.state) temp.add(label)
            }
        }
        // setNewData replaces all rows, so checks made before a refresh are lost and the
        // preselection from selectedIds is applied again.
        mAdapter.setNewData(temp)
        stopRefreshing()
    }

    // Stops the spinners after the base handling, so a failed load does not leave them running.
    override fun onError(err: Throwable) {
        super.onError(err)
        stopRefreshing()
    }

    override fun provideLayoutId(): Int {
        return R.layout.activity_employ_info
    }


    // Assigned in initContent. showLabels and the done click both read it, so neither may run
    // before initContent.
    lateinit var mAdapter: EmployInfoAdapter
    override fun initContent() {
        // A missing "ids" extra becomes an empty string, and a missing "can_submit" extra means
        // the list can be edited.
        ids = intent.getStringExtra("ids") ?: ""
        canSubmit = intent.getBooleanExtra("can_submit", true)
        selectedIds = ids.groupPages()
        FileLogger.debugWithTag("EmployInfo", "$ids  $canSubmit $selectedIds")
        tb.setTitle("年度总结")
        if (canSubmit) {
            tb.setRightTxt("完成")
            // Created once in initContent and filled by the click handler. Keys are label ids, and
            // values are comma-joined serving ids.
            val map2Submit = mutableMapOf<String, String>()
            tb.setRightClick {
                // join the serving ids of the checked labels per label id and hand them back to the caller
                mAdapter.data.filter {
                    it.state
                }.map {
                    // For example, checked labels with id 7 and serving ids "3" and then "5,6"
                    // give map2Submit["7"] = "3,5,6".
                    map2Submit[it.id.toString()] = map2Submit[it.id.toString()].let { str ->
                        if (str.isNullOrEmpty()) {
                            it.getServingIds()
                        } else {
                            "$str,${it.getServingIds()}"
                        }
                    }
                    it.getServingIds()
                }

                FileLogger.debug(map2Submit.annualParams())
                // The caller receives result code 666 with the annualParams form of map2Submit in
                // "ids", and then this screen closes.
                setResult(666, Intent().apply {
                    putExtra("ids", map2Submit.annualParams())
                })
                finish()
            }
        }
        val inflater = layoutInflater
        //add empty content
        val emptyView = inflater.inflate(
            R.layout.empty_view,
            rv.parent as ViewGroup, false
        )
        emptyView.titleTv.text = getString(R.string.no_data)
        emptyView.titleTv.setDrawableTop(R.drawable.empty_bg)
        mAdapter = EmployInfoAdapter().apply {
            setEmptyView(emptyView)
        }
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = mAdapter
        // Pulling the outer view never starts a load. Its spinner is cancelled unless smartRefresh
        // is already refreshing.
        srl.setOnRefreshListener {
            if (smartRefresh.state != RefreshState.Refreshing) {
                srl.isRefreshing = false
            }
        }
        // Each pull reloads the whole list, which showLabels then replaces, so load-more is turned
        // off.
        smartRefresh.setOnRefreshListener(OnRefreshListener {
            presenter?.loadList()
        }).setEnableLoadMore(false)
        // Initial load. If presenter is null, nothing is requested and the list stays empty.
        presenter?.loadList()
    }

    companion object
}
