/*
 * Base activity that rescales the display metrics so layouts match a fixed design width, colours
 * and lightens the status bar, and collects RxJava subscriptions that are disposed when the
 * activity is destroyed.
 */
package com.meldalia.lawyermanager.frame

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.DisplayMetrics
import com.meldalia.lawyermanager.R
import com.meldalia.lawyermanager.utils.StatusBarUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BActivity : AppCompatActivity() {

    private val disposables = CompositeDisposable()

    /**
     * The lambda runs at once, and its Disposable is held until onDestroy clears the collection.
     */
    fun addDisposable(job: () -> Disposable) {
        disposables.add(job.invoke())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDensity(375f)
        StatusBarUtil.setStatusBarColor(this, R.color.colorPrimary)
        StatusBarUtil.setLightStatusBar(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    /**
     * 通过设置Density来适配屏幕
     * @param standardWidth 设计稿上的宽度
     */
    private fun setDensity(standardWidth: Float) {
        val appDm = resources.displayMetrics
        // Example: a screen 1080 pixels wide gives density 1080 / 375 = 2.88, so 375 dp spans the
        // full width, and densityDpi becomes 160 × 2.88 = 460 after truncation.
        val newDensity: Float = appDm.widthPixels / standardWidth
        appDm.density = newDensity
        appDm.densityDpi = (DisplayMetrics.DENSITY_DEFAULT * appDm.density).toInt()
        // scaledDensity equals density here, so sp text no longer follows the user's font-size
        // setting.
        appDm.scaledDensity = newDensity
    }
}
