/*
 * Presenter contract for the share edit screen, bound to ShareEditView.
 */
package com.meldalia.lawyeryuyao.ui.share.edit

import com.meldalia.lawyermanager.frame.mvp.Presenter

interface ShareEditPresenter : Presenter<ShareEditView>
