/*
 * View callbacks for the profile screen; onSuccess signals that lawyer data was refreshed.
 */
package com.meldalia.lawyeryuyao.ui.mine

import com.meldalia.lawyermanager.frame.mvp.MvpView

interface MineView : MvpView {
    fun onSuccess()
}
