/*
 * View contract the presenter calls once a settings update succeeds.
 */
package com.meldalia.lawyeryuyao.ui.settings

import com.meldalia.lawyermanager.frame.mvp.MvpView

interface SettingsView : MvpView {

    fun onSaveSuccess()

}
