/*
 * Presenter contract for the profile screen, bound to MineView.
 */
package com.meldalia.lawyeryuyao.ui.mine

import com.meldalia.lawyermanager.frame.mvp.Presenter

interface MinePresenter : Presenter<MineView>
