/*
 * Shows a full-screen, swipeable gallery of image paths passed in the launching intent, with one
 * GalleryFragment per page. Launcher.open packs the start position, the title flag and the path
 * list into extras, and onCreate reads them back to set up the pager and the title.
 * currentPosition is shared by two handlers: the page-change listener updates it along with the
 * counter label, and the rotate button uses it to find the visible page's fragment in the
 * adapter's map.
 */
package com.meldalia.lawyeryuyao.ui.chat.preview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup

import com.meldalia.lawyermanager.frame.BActivity
import com.meldalia.lawyermanager.utils.StatusBarUtil
import com.meldalia.lawyeryuyao.R
import kotlinx.android.synthetic.main.activity_gallery.*
import me.leon.devsuit.ext.setVisible

class GalleryActivity : BActivity() {

    /**
     * Index of the visible page. The rotate button reads it, so it must be updated in
     * onPageSelected.
     */
    var currentPosition = 0

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        StatusBarUtil.setStatusBarColor(this, com.luck.picture.lib.R.color.black)
        StatusBarUtil.clearLightStatusBar(this)
        setContentView(R.layout.activity_gallery)

        currentPosition = intent.getIntExtra("position", -1)
        val needTitle = intent.getBooleanExtra("needTitle", true)
        val images = intent.getStringArrayListExtra("images")

        tv_image_info.setVisible(needTitle)
        // The label counts down from the end. With 5 images, position 0 shows 5 and position 4
        // shows 1.
        tv_image_info.text = "图片资料${images.size - currentPosition}"

        vp.adapter = GalleryPagerAdapter(supportFragmentManager, images)
        // The item is set after the adapter is attached, so the gallery opens on the requested
        // position instead of page 0.
        vp.currentItem = currentPosition

        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                tv_image_info.text = "图片资料${images.size - position}"
                currentPosition = position
            }
        })
        btn_rotate.setOnClickListener {
            val galleryPagerAdapter = vp.adapter as GalleryPagerAdapter

            // The map holds each page the pager has instantiated, restored ones too, and the cast
            // needs that entry to be a GalleryFragment.
            val galleryFragment = galleryPagerAdapter.fragments[currentPosition] as GalleryFragment

            galleryFragment.rotateImage()
        }
        btn_close.setOnClickListener {
            finish()
        }
    }


    class GalleryPagerAdapter(fm: FragmentManager, private val mPaths: ArrayList<String>) : FragmentStatePagerAdapter(fm) {
        /**
         * Holds pages by position and is filled by both getItem and instantiateItem, so the rotate
         * button can reach the live fragment.
         */
        val fragments = hashMapOf<Int, Fragment>()
        /**
         * Returns the cached fragment for this position if there is one, otherwise creates one for
         * that path and caches it.
         */
        override fun getItem(position: Int) = fragments[position] ?: GalleryFragment.newInstance(mPaths[position]).also {
            fragments[position] = it
        }

        override fun getCount() = mPaths.size

        // After a recreation the pager restores its pages without getItem, so they are kept here too.
        override fun instantiateItem(container: ViewGroup, position: Int) =
            super.instantiateItem(container, position).also { fragments[position] = it as Fragment }
    }



    companion object Launcher {
        fun open(ctx: Context, position: Int, list: ArrayList<String>, needTitle: Boolean = true, view: View? = null) {
            val intent = Intent(ctx, GalleryActivity::class.java).apply {
                putExtra("position", position)
                putExtra("needTitle", needTitle)
                putStringArrayListExtra("images", list)
            }
            // A shared-element transition needs both an Activity and the source view, and its
            // transition name comes from a string resource. overridePendingTransition(0, 0) turns
            // off the default window animation. Any other caller gets a plain start.
            if (ctx is Activity && view != null) {
                ctx.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(ctx, view, ctx.getString(R.string.address)).toBundle())
                ctx.overridePendingTransition(0, 0)
            }else {
                ctx.startActivity(intent)
            }
        }
    }
}
