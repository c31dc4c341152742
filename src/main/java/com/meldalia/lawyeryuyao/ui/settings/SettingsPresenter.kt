/*
 * Presenter contract for the settings screen, bound to SettingsView.
 */
package com.meldalia.lawyeryuyao.ui.settings

import com.meldalia.lawyermanager.frame.mvp.Presenter

interface SettingsPresenter : Presenter<SettingsView>
