/*
 * Turns the screen on and dismisses the keyguard using a stored context. init must run before
 * wakeScreen, because a null context makes the service casts throw.
 */
package com.meldalia.lawyermanager.utils

import android.app.KeyguardManager
import android.content.Context
import android.os.PowerManager

object ScreenWaker {
    private var appContext: Context? = null
    fun init(context: Context) {
        appContext = context
    }

    fun wakeScreen() {
        val pm = appContext?.getSystemService(Context.POWER_SERVICE) as PowerManager
        val isScreenOn: Boolean = pm.isScreenOn
        // The wake lock is taken only while the screen is off. ACQUIRE_CAUSES_WAKEUP switches the
        // screen on at acquisition, and the lock is released right after.
        if (!isScreenOn) {
            val wl = pm.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP or PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                "bright"
            )
            wl.acquire(10000) // 点亮屏幕
            wl.release() // 任务结束后释放
        }
        // The keyguard is disabled whether or not the screen was already on.
        val mKeyguardManager = appContext?.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        val mKeyguardLock: KeyguardManager.KeyguardLock = mKeyguardManager.newKeyguardLock("unLock")
        mKeyguardLock.disableKeyguard() //解锁
    }

}
