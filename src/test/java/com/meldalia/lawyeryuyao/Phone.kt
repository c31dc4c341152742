package com.meldalia.lawyeryuyao

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.junit.runners.model.FrameworkMethod
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.shadows.ShadowToast
import server.StubServer
import java.io.File
import java.io.FileOutputStream

/** Keeps the server stand-in outside Robolectric's sandboxes, so one server serves every test of a class. */
class AppTestRunner(c: Class<*>) : RobolectricTestRunner(c) {
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("server.").build()
}

/** Base of the app's tests: the server stand-in runs for each test class, fresh from its seed. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = [NumericAddressShadow::class])
abstract class AppTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start() }
        @AfterClass @JvmStatic fun stopServer() { StubServer.stop() }
    }

    val phone = Phone()
    val app: App get() = RuntimeEnvironment.getApplication() as App

    /** Closes the screens a test left open, so their timers don't reach the next test. */
    @org.junit.After fun closeScreens() = phone.closeAll()
}

/**
 * Runs the app as a phone would: starts activities that the app starts, hands results back to the activity that
 * asked for them, and runs the main looper (with the real time that Rx timers need) until the app settles.
 */
class Phone {
    private class Screen(val controller: ActivityController<out Activity>, val requestCode: Int)

    private val screens = mutableListOf<Screen>()

    val top: Activity get() = screens.last().controller.get()

    fun grantAll() {
        shadowOf((RuntimeEnvironment.getApplication() as App)).grantPermissions(
            android.Manifest.permission.CAMERA, android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO
        )
    }

    /** Starts the LAUNCHER activity from the manifest. */
    fun launch(settleMs: Long = 3000): Activity {
        val app = (RuntimeEnvironment.getApplication() as App)
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, -1)
        settle(settleMs)
        return top
    }

    fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(), settleMs: Long = 1500): T {
        start(intent.setClassName((RuntimeEnvironment.getApplication() as App), cls.name), -1)
        settle(settleMs)
        @Suppress("UNCHECKED_CAST")
        return top as T
    }

    private fun start(intent: Intent, requestCode: Int) {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        screens.add(Screen(Robolectric.buildActivity(cls, intent).setup(), requestCode))
    }

    /** Runs the main looper for about [ms] of real and looper time, following activity starts and finishes. */
    fun settle(ms: Long = 1000) {
        val end = System.currentTimeMillis() + ms
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            follow()
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    private fun follow() {
        while (screens.isNotEmpty()) {
            val next = shadowOf(top).nextStartedActivityForResult ?: break
            if (next.intent.component == null) continue   // an outside app (picker, installer, browser)
            start(next.intent, next.requestCode)
        }
        val finished = screens.filter { it.controller.get().isFinishing }
        for (screen in finished) {
            val index = screens.indexOf(screen)
            val activity = screen.controller.get()
            screens.remove(screen)
            screen.controller.pause().stop().destroy()
            if (screen.requestCode >= 0 && index > 0) {
                val parent = screens[index - 1].controller.get()
                shadowOf(parent).receiveResult(activity.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
            }
        }
        if (finished.isNotEmpty() && screens.isNotEmpty()) screens.last().controller.resume()
    }

    /** Makes the top activity again from its saved state, as turning the phone does. */
    fun recreate() { screens.last().controller.recreate(); settle(1500) }

    fun closeAll() {
        screens.reversed().forEach { runCatching { it.controller.pause().stop().destroy() } }
        screens.clear()
    }

    /** The user leaves the app and comes back to it: the top screen stops, then starts and resumes again. */
    fun leaveAndReturn() { screens.last().controller.pause().stop().restart().resume(); settle(300) }

    fun click(view: View) { view.performClick(); settle(800) }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Writes what the top activity shows to target/screens/<name>.png. */
    fun screenshot(name: String): File {
        val decor = top.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png").apply { parentFile.mkdirs() }
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}

/**
 * Robolectric's android.net.InetAddresses takes a host name for a numeric address, so the OSS SDK refuses its
 * https endpoint ("endpoint should not be format with https://ip"); this answers as a device does.
 */
@org.robolectric.annotation.Implements(android.net.InetAddresses::class)
class NumericAddressShadow {
    companion object {
        @org.robolectric.annotation.Implementation
        @JvmStatic
        fun isNumericAddress(address: String): Boolean = address.matches(Regex("[0-9.]+|[0-9a-fA-F:]*:[0-9a-fA-F:.]*"))
    }
}
