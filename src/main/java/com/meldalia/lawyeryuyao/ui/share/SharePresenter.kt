/*
 * Presenter contract for the share screen, bound to ShareView, with no members of its own.
 */
package com.meldalia.lawyeryuyao.ui.share

import com.meldalia.lawyermanager.frame.mvp.Presenter

interface SharePresenter : Presenter<ShareView>
