/*
 * Shows a URL in a web view inside a titled screen: start puts the URL in the "url" extra, and
 * initData reads it back, picks the title by matching it against three known WebUrls values (any
 * other URL gets a generic title), then loads it. Page downloads go to an external app through
 * ACTION_VIEW, and Back steps through the web view's history before closing the screen.
 */
package com.meldalia.lawyeryuyao.ui.web

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.util.FileLogger
import com.meldalia.lawyermanager.frame.BaseTitleActivity
import com.meldalia.lawyeryuyao.R
import com.meldalia.lawyeryuyao.url.WebUrls
import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : BaseTitleActivity() {
    companion object {
        fun start(ctx: Context, url: String) {
            ctx.startActivity(Intent(ctx, WebActivity::class.java).apply {
                putExtra("url", url)
                // FLAG_ACTIVITY_NEW_TASK lets start be called with a non-Activity context, such as
                // the application.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun initData() {
        val url = intent?.getStringExtra("url")
        tb.setTitle(
            when (url) {
                WebUrls.intelligentDocumentUrl -> R.string.title_bar_intelligent_document
                WebUrls.accidentUrl -> R.string.title_bar_accident
                WebUrls.lawRuleIndexUrl -> R.string.youhua_bar_laws
                else -> R.string.intelligent_law
            }
        )
        tb.setLeftClick { onBackPressed() }
        FileLogger.debugWithTag("WebView", url)
        web.loadUrl(url)
        // The activity does not save downloads itself; the download URL is opened as a browsable
        // VIEW intent.
        web.setDownloadListener { downloadUrl, userAgent, contentDisposition, mimeType, contentLength ->
            FileLogger.debug("setDownloadListener  $downloadUrl $userAgent  $contentDisposition  $mimeType $contentLength")
            startActivity(Intent(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
                data = Uri.parse(downloadUrl)
            })

        }
    }

    // Back goes through the page history first; the screen closes only when the web view has no
    // earlier page.
    override fun onBackPressed() {
        if (web.canGoBack()) {
            web.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
