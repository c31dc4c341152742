/*
 * Presenter contract for the login screen, bound to LoginView.
 */
package com.meldalia.lawyeryuyao.ui.login

import com.meldalia.lawyermanager.frame.mvp.Presenter

interface LoginPresenter : Presenter<LoginView> {
}
