/*
 * Callbacks the login presenter uses to report results to the screen.
 */
package com.meldalia.lawyeryuyao.ui.login

import com.meldalia.lawyermanager.frame.mvp.MvpView

interface LoginView: MvpView {

    fun onLoginSuccess()
    fun showMessage(msg: String)
}
