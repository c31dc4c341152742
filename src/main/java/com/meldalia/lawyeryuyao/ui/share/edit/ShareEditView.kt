/*
 * View callbacks for share editing; onSuccess follows a save returning code 0.
 */
package com.meldalia.lawyeryuyao.ui.share.edit

import com.meldalia.lawyermanager.frame.mvp.MvpView

interface ShareEditView : MvpView {
    fun onSuccess()
}
