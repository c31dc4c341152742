/*
 * The callback the presenter uses to deliver a fetched page, which may be null.
 */
package com.meldalia.lawyeryuyao.ui.summary

import com.meldalia.lawyermanager.frame.mvp.MvpView
import com.meldalia.lawyeryuyao.bean.Summary

interface SummaryView : MvpView {
    fun showPage(data: Summary.Page?)
}
