/*
 * Builds a row of equal-width tabs, each an icon over a caption, and keeps one fragment per tab in
 * the activity's fragment manager, tagged with the fragment's class name. Callers add items and
 * set options, then call build, which creates the views and shows the first checked tab without
 * asking the listener. Clicks and switchUi go through switchFragment, which lets the listener veto
 * the class, then shows it, repaints every tab and reports the switch. current holds the class
 * shown last; show hides that fragment next, and refresh highlights its tab.
 */
package com.meldalia.lawyermanager.widget

import android.content.Context
import android.graphics.Rect
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The main tab bar: each item swaps its fragment class into containerId. build() lays out the
 * items and shows the first checked one; a click goes through the listener, which may refuse it.
 */
class BottomBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * view, icon and text are set only by build, so calling refresh or getIconRectList before
     * build throws on these lateinit fields.
     */
    private class Item(val clazz: Class<out Fragment>, val title: String, @DrawableRes val selectedIcon: Int, @DrawableRes val normalIcon: Int) {
        lateinit var view: LinearLayout
        lateinit var icon: ImageView
        lateinit var text: TextView
    }

    /**
     * A true from onInterceptFragment cancels the switch before anything changes; onSwitch comes
     * after the fragment is shown and the tabs are repainted.
     */
    interface OnFragmentSwitchListener {
        fun onInterceptFragment(clazz: Class<out Fragment>): Boolean
        fun onSwitch(position: Int, fragment: Fragment)
    }

    /**
     * Id of the view group that new fragments are added to; set it before build, since build may
     * already add the first fragment there.
     */
    var containerId: Int = 0

    private val items = mutableListOf<Item>()
    private var hideText = false
    @ColorRes private var titleBeforeColor = android.R.color.darker_gray
    @ColorRes private var titleAfterColor = android.R.color.black
    /**
     * An index outside the items makes build show no fragment and leaves every tab unselected.
     */
    private var firstCheckedIndex = 0
    private var listener: OnFragmentSwitchListener? = null
    private var current: Class<out Fragment>? = null

    init {
        orientation = HORIZONTAL
    }

    fun setHideText(hide: Boolean) {
        hideText = hide
    }

    fun setTitleBeforeAndAfterColor(@ColorRes before: Int, @ColorRes after: Int) {
        titleBeforeColor = before
        titleAfterColor = after
    }

    fun addItem(clazz: Class<out Fragment>, title: String, @DrawableRes selectedIcon: Int, @DrawableRes normalIcon: Int) {
        items.add(Item(clazz, title, selectedIcon, normalIcon))
    }

    fun setListener(listener: OnFragmentSwitchListener) {
        this.listener = listener
    }

    fun setFirstCheckedIndex(index: Int) {
        firstCheckedIndex = index
    }

    fun build() {
        removeAllViews()
        items.forEach { item ->
            item.view = LinearLayout(context).apply {
                orientation = VERTICAL
                gravity = Gravity.CENTER
                // The index is looked up at click time, so it stays right after removeItem shifts
                // the later items.
                setOnClickListener { switchFragment(items.indexOf(item)) }
            }
            item.icon = ImageView(context)
            item.text = TextView(context).apply {
                text = item.title
                textSize = 11f
                gravity = Gravity.CENTER
                visibility = if (hideText) View.GONE else View.VISIBLE
            }
            item.view.addView(item.icon)
            item.view.addView(item.text)
            addView(item.view, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        // This first show skips the listener, so the listener can neither intercept it nor get
        // onSwitch for it.
        if (firstCheckedIndex in items.indices) show(items[firstCheckedIndex].clazz)
        refresh()
    }

    /**
     * Shows the tab at index unless the listener intercepts its class, then tells the listener.
     */
    fun switchFragment(index: Int) {
        // An index outside the list returns without doing anything.
        val clazz = items.getOrNull(index)?.clazz ?: return
        if (listener?.onInterceptFragment(clazz) == true) return
        val fragment = show(clazz)
        refresh()
        listener?.onSwitch(index, fragment)
    }

    fun switchUi(clazz: Class<out Fragment?>?) {
        val index = items.indexOfFirst { it.clazz == clazz }
        if (index >= 0) switchFragment(index)
    }

    fun removeItem(clazz: Class<out Fragment>) {
        val item = items.firstOrNull { it.clazz == clazz } ?: return
        items.remove(item)
        removeView(item.view)
        val fm = (context as FragmentActivity).supportFragmentManager
        fm.findFragmentByTag(clazz.name)?.let { fm.beginTransaction().remove(it).commitAllowingStateLoss() }
        // Clearing current means the next show has no fragment to hide.
        if (current == clazz) current = null
    }

    /**
     * Icon bounds relative to this bar, one per item in order.
     */
    fun getIconRectList(): List<Rect> = items.map {
        // Adds the item's offset in the bar to the icon's offset in the item; before layout all
        // these offsets are 0.
        Rect(it.view.left + it.icon.left, it.view.top + it.icon.top, it.view.left + it.icon.right, it.view.top + it.icon.bottom)
    }

    private fun show(clazz: Class<out Fragment>): Fragment {
        // The context must be a FragmentActivity, or this cast throws.
        val fm = (context as FragmentActivity).supportFragmentManager
        val transaction = fm.beginTransaction()
        // On the first show current is null and nothing is hidden; showing the same class again
        // hides nothing either.
        current?.takeIf { it != clazz }?.let { fm.findFragmentByTag(it.name) }?.let { transaction.hide(it) }
        val fragment = fm.findFragmentByTag(clazz.name)
        val target = if (fragment != null) {
            transaction.show(fragment)
            fragment
        } else {
            // newInstance needs a public no-argument constructor, and the class name as tag lets
            // later calls find this fragment again.
            clazz.newInstance().also { transaction.add(containerId, it, clazz.name) }
        }
        // commitAllowingStateLoss lets the transaction run even after the activity has saved its
        // state, at the cost that the change may be lost on restore.
        transaction.commitAllowingStateLoss()
        current = clazz
        return target
    }

    private fun refresh() {
        items.forEach {
            val selected = it.clazz == current
            it.icon.setImageResource(if (selected) it.selectedIcon else it.normalIcon)
            it.text.setTextColor(resources.getColor(if (selected) titleAfterColor else titleBeforeColor, null))
        }
    }
}
