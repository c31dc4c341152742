/*
 * Builds the message screen: a title bar, a TabLayout and a ViewPager with four fixed pages, whose
 * titles and classes are matched by index in titles and fragmentClasses. Page instances are cached
 * in fragmentMap by class, so the pager adapter and the tab listener see the same objects.
 * Selecting a tab enlarges its view and tells the cached page to lazyLoad if it implements
 * LazyLoadable.
 */
package com.meldalia.lawyeryuyao.ui.messages

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import app.util.FileLogger
import com.meldalia.lawyermanager.frame.BaseTitleFragment
import com.meldalia.lawyermanager.frame.mvp.LazyLoadable
import com.meldalia.lawyeryuyao.R
import com.meldalia.lawyeryuyao.ui.msg.message.MessageFragment
import com.meldalia.lawyeryuyao.ui.msg.reservation.ReservationListFragment
import com.meldalia.lawyeryuyao.ui.msg.unhandle.UnHandleMsgFragment
import com.meldalia.lawyeryuyao.ui.msg.videochat.VideoChatFragment
import com.meldalia.lawyeryuyao.ui.settings.SettingsActivity
import kotlinx.android.synthetic.main.fragment_msg_tab.*

class MessageTabsFragment : BaseTitleFragment() {
    // Must stay the same length and order as fragmentClasses, because both lists are indexed by
    // tab position.
    val titles = arrayListOf("未处理消息", "留言咨询", "预约服务", "视频咨询")
    val fragmentClasses = arrayListOf(
        UnHandleMsgFragment::class.java,
        MessageFragment::class.java,
        ReservationListFragment::class.java,
        VideoChatFragment::class.java,
    )
    // Holds one instance per page class. The tab listener can only find a page here after getItem
    // has created it.
    val fragmentMap = ArrayMap<Class<out Fragment?>, Fragment>(4)

    private fun createTabView(position: Int): View {
        return LayoutInflater.from(context).inflate(R.layout.msg_tab_view, null).apply {
            findViewById<TextView>(R.id.tv)?.apply {
                text = titles[position]
            }
        }
    }

    private fun setupTabs() {
        for (i in 0 until titles.size) {
            tab.getTabAt(i)?.setCustomView(createTabView(i))
        }
    }

    override fun initContent() {
        titleBar.run {
            setTitle("消息")
            setRightIcon(R.drawable.ic_add_blue)
            setRightIconClick {
                SettingsActivity.launch(context)
            }
        }
        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                (tab?.view as View).run {
                    animate()?.scaleX(1f)?.scaleY(1f)?.start()
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                (tab?.view as View).run {
                    animate()?.scaleX(1.5f)?.scaleY(1.5f)?.start()
                }
                // If no page is cached yet, the lookup returns null, the LazyLoadable check fails
                // and nothing is loaded.
                val fragment = fragmentMap[fragmentClasses[tab.position]]
                if (fragment is LazyLoadable) {
                    FileLogger.debug("doBiz $fragment")
                    fragment.lazyLoad()
                }

            }

        })
        vp.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getCount(): Int {
                return fragmentClasses.size
            }

            override fun getItem(position: Int): Fragment {
                // Each class is created by reflection through its no-argument constructor and then
                // cached, so later calls return the same instance.
                return fragmentMap[fragmentClasses[position]] ?: fragmentClasses[position].newInstance().also {
                    fragmentMap[fragmentClasses[position]] = it
                }
            }

            override fun getPageTitle(position: Int): CharSequence? {

                return titles[position]
            }
        }
        tab.setupWithViewPager(vp)
        // After setupWithViewPager, which creates the tabs that get the custom views.
        setupTabs()
        // A limit of 3 keeps all four pages alive next to the current one, so the pager does not
        // destroy off-screen pages.
        vp.offscreenPageLimit = 3
    }

    override fun getStubLayoutId(): Int {
        return R.layout.fragment_msg_tab
    }
}
