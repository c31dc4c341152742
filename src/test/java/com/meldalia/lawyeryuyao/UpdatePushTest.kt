/*
 * Covers the update check and download, forced sign-out when the same lawyer logs in on another
 * device, and push handling against the stub server. Update tests let the launch show the "update"
 * dialog, or start DownloadService directly, and wait for the installer intent. Kick-out tests
 * make the server see a second login through plain HTTP. After that, the app's next request raises
 * the "kickout" dialog. The stub's update version outlives a test, so a test that changes it
 * restores it.
 */
package com.meldalia.lawyeryuyao

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import com.lzy.okgo.model.HttpParams
import com.meldalia.lawyermanager.bean.UserBean
import com.meldalia.lawyermanager.bean.save
import com.meldalia.lawyermanager.bean.user
import com.meldalia.lawyeryuyao.service.DownloadService
import com.meldalia.lawyeryuyao.ui.AppMaintenance
import com.meldalia.lawyeryuyao.ui.MainActivity
import com.meldalia.lawyeryuyao.ui.login.LoginActivity
import com.meldalia.lawyeryuyao.url.RequestHeaders
import me.leon.devsuit.android.SPUtils
import me.leon.lib.net.NetRequest
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.StubServer
import java.io.File
import java.net.URL

/** Update, forced re-login, push. */
class UpdatePushTest : StartAppTest() {
    private val files = "https://example-bucket.oss-cn-hangzhou.aliyuncs.com/app/"

    /**
     * Confirming the offer starts DownloadService with the APK's url. The installer intent points
     * through the FileProvider at the cached copy, which must match the server's bytes.
     */
    @Test
    fun newerVersionDownloadsAndInstallsApk() {
        firstRunDone()
        val main = phone.launch(3000) as MainActivity
        waitFor { main.supportFragmentManager.findFragmentByTag("update") != null }
        val offer = main.supportFragmentManager.findFragmentByTag("update")!!
        phone.click(offer.view!!.findViewById(R.id.tvConfirm))
        val started = shadowOf(app).nextStartedService
        assertEquals(files + "lawyer-1.1.apk", started.getStringExtra("url"))
        val install = download(started)
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("content://${app.packageName}.provider/cache/lawyer-1.1.apk", install.data.toString())
        assertArrayEquals(URL(files + "lawyer-1.1.apk").readBytes(), File(app.externalCacheDir, "lawyer-1.1.apk").readBytes())
    }

    @Test
    fun patchIsAppliedToInstalledApk() {
        // sourceDir points at a copy of version 1.0 so the patch has a base. The result must equal
        // the 1.1 APK byte for byte.
        app.applicationInfo.sourceDir = File(app.cacheDir, "base.apk").apply { writeBytes(URL(files + "lawyer-1.0.apk").readBytes()) }.path
        val install = download(Intent(app, DownloadService::class.java).putExtra("url", files + "lawyer-1.0-1.1.patch"))
        assertEquals("content://${app.packageName}.provider/cache/new.apk", install.data.toString())
        assertArrayEquals(URL(files + "lawyer-1.1.apk").readBytes(), File(app.externalCacheDir, "new.apk").readBytes())
    }

    @Test
    fun equalOrOlderVersionOffersNothing() {
        // Versions 1.0 and 0.9 offer nothing, and only 1.1 does. finally puts 1.1 back for the
        // other tests.
        try {
            firstRunDone()
            StubServer.setUpdateVersion("1.0")
            val main = phone.launch(3000) as MainActivity
            assertNull(main.supportFragmentManager.findFragmentByTag("update"))
            StubServer.setUpdateVersion("0.9")
            // Called directly, so another check runs without a new launch.
            AppMaintenance.checkUpdate()
            phone.settle(1500)
            assertNull(main.supportFragmentManager.findFragmentByTag("update"))
            StubServer.setUpdateVersion("1.1")
            AppMaintenance.checkUpdate()
            waitFor { main.supportFragmentManager.findFragmentByTag("update") != null }
            assertNotNull(main.supportFragmentManager.findFragmentByTag("update"))
        } finally {
            StubServer.setUpdateVersion("1.1")
        }
    }

    /**
     * Once the lawyer has signed in, a login elsewhere makes switching to 工作 raise the kickout
     * dialog. Confirming finishes main, clears the saved user and opens login with the number
     * filled in. Signing in again returns to the tabs.
     */
    @Test
    fun kickedOutLawyerSignsInAgainToTabs() {
        firstRunDone()
        val main = phone.launch(3000) as MainActivity
        phone.click(tab(main, "我的"))
        signIn(phone.top as LoginActivity, "13900000002")
        assertSame(main, phone.top)
        signInElsewhere("13900000002")
        phone.click(tab(main, "工作"))
        waitFor { main.supportFragmentManager.findFragmentByTag("kickout") != null }
        val notice = main.supportFragmentManager.findFragmentByTag("kickout")!!
        phone.click(notice.view!!.findViewById(R.id.tvConfirm))
        val login = phone.top as LoginActivity
        assertEquals("13900000002", login.findViewById<EditText>(R.id.etAccount).text.toString())
        assertTrue(main.isFinishing)
        assertNull(user())
        signIn(login, "13900000002")
        assertTrue(phone.top is MainActivity)
        assertEquals(2, App.housekeeperLawyer?.id)
    }

    @Test
    fun parallelKickOutResponsesRaiseOneDialog() {
        firstRunDone()
        UserBean.HousekeeperLawyer(id = 1, cellphoneNumber = "13800000001").save()
        val main = phone.launch(3000) as MainActivity
        signInElsewhere("13800000001")
        // Three parallel requests with empty handlers, so the kick-out errors they get don't fail
        // the test.
        repeat(3) {
            NetRequest.request("https://api.example:9091/housekeeper/region/lawyer/selectByTelPhoneNumber",
                HttpParams("telPhoneNumber", "13800000001"), RequestHeaders.buildHeaders(), UserBean::class.java)
                .subscribe({}, {})
        }
        waitFor { main.supportFragmentManager.findFragmentByTag("kickout") != null }
        // The extra second gives the later responses time to add a second dialog.
        phone.settle(1000)
        assertEquals(1, main.supportFragmentManager.fragments.count { it.tag == "kickout" })
    }

    /**
     * Launching binds the push alias to the lawyer's id. A pushed "uninstall" message naming a
     * package in key1 makes the app ask to delete that package.
     */
    @Test
    fun aliasIsBoundAndUninstallCommandArrives() {
        firstRunDone()
        UserBean.HousekeeperLawyer(id = 1, cellphoneNumber = "13800000001").save()
        phone.launch(3000)
        assertEquals("1", SPUtils.getInstance().getString("jpush_alia"))
        shadowOf(app).clearNextStartedActivities()
        app.sendBroadcast(Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory(app.packageName).setPackage(app.packageName)
            .putExtra("cn.jpush.android.MESSAGE", "uninstall").putExtra("cn.jpush.android.EXTRA", "{\"key1\":\"com.example.old\"}"))
        shadowOf(Looper.getMainLooper()).idle()
        val asked = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE, asked.action)
        assertEquals("package:com.example.old", asked.dataString)
    }

    /** Runs DownloadService on [intent] and returns the installer intent it starts. */
    private fun download(intent: Intent): Intent {
        // Cleared first, so only what DownloadService starts is seen. The loop idles the main
        // looper every 50 ms for up to 10 s until an activity start appears, and !! fails the test
        // if none does.
        shadowOf(app).clearNextStartedActivities()
        Robolectric.buildIntentService(DownloadService::class.java, intent).create().handleIntent()
        val end = System.currentTimeMillis() + 10000
        while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return shadowOf(app).nextStartedActivity!!
    }

    /** The same lawyer signs in on another device, as the server sees it. */
    private fun signInElsewhere(tel: String) {
        // A separate OkHttp client sends the code request, then logs in with that code under
        // another equipmentCode.
        val http = OkHttpClient()
        val json = MediaType.parse("application/json")
        http.newCall(Request.Builder().url("https://api.example:9091/housekeeper/yuyao/lawyer/verifyCode")
            .post(RequestBody.create(json, "{\"phone\":\"$tel\"}")).build()).execute().close()
        http.newCall(Request.Builder().url("https://api.example:9091/housekeeper/yuyao/lawyer/login")
            .post(RequestBody.create(json, "{\"telPhoneNumber\":\"$tel\",\"code\":\"${StubServer.lastCode(tel)}\",\"equipmentCode\":\"other-device\"}"))
            .build()).execute().close()
    }
}
