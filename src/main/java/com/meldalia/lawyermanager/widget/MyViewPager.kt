/*
 * Changes pages only from code: setCurrentItem(item) jumps without animation, and both touch
 * methods return false, so swipes are neither intercepted nor consumed.
 */
package com.meldalia.lawyermanager.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class MyViewPager(context: Context, attrs: AttributeSet?) :
    ViewPager(context, attrs) {
    //设置切换
    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, false)
    }

    //禁止滑动
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }
}
