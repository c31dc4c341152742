/*
 * Fragment template that inflates getLayoutId without attaching it to the container, and calls
 * initView once the host activity exists, so the view tree is ready by then.
 */
package com.meldalia.lawyermanager.frame

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseFragment : Fragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    abstract fun getLayoutId(): Int

    abstract fun initView()

    override fun onDestroyView() {
        super.onDestroyView()
        // Passes view teardown to onViewDestroyed, so subclasses can drop view references while
        // the fragment itself survives.
        onViewDestroyed()
    }

    open fun onViewDestroyed() {}

}
