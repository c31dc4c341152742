/*
 * Binds the generic Presenter to WorkView and declares no members of its own.
 */
package com.meldalia.lawyeryuyao.ui.work

import com.meldalia.lawyermanager.frame.mvp.Presenter

interface WorkPresenter : Presenter<WorkView>
