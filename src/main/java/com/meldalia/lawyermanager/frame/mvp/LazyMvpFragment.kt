/*
 * Calls lazyLoad on each resume while userVisibleHint is true, so loading repeats.
 */
package com.meldalia.lawyermanager.frame.mvp

abstract class LazyMvpFragment<P : BasePresenter<V>, V : MvpView> : MvpFragment<P, V>(), LazyLoadable {

    override fun onResume() {
        super.onResume()
        if (userVisibleHint) {
            lazyLoad()
        }
    }

}
