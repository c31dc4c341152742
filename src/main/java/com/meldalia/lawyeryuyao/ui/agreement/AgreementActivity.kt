/*
 * Displays either the bundled user agreement or the remote privacy page in a WebView, chosen by
 * the isLocal extra that start() sets.
 */
package com.meldalia.lawyeryuyao.ui.agreement

import android.content.Context
import android.content.Intent
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.meldalia.lawyermanager.frame.BaseActivity
import com.meldalia.lawyermanager.widget.TitleBar
import com.meldalia.lawyeryuyao.R

class AgreementActivity : BaseActivity() {
    override fun setupViews() {
        val tb = findViewById<TitleBar>(R.id.tb)
        val web = findViewById<WebView>(R.id.web)
        tb.setLeftClick { finish() }
        // A WebViewClient keeps navigation inside this WebView instead of handing links to an
        // external browser.
        web.webViewClient = WebViewClient()
        web.webChromeClient = WebChromeClient()
        // A missing extra defaults to true, so a plain launch shows the local agreement and its
        // title.
        val isLocal = intent.getBooleanExtra("isLocal", true)
        tb.setTitle(if (isLocal) R.string.user_agreement else R.string.privacy_policy)
        web.loadUrl(if (isLocal) "file:///android_asset/protocol.html" else "http://web.example:8022/robot/yhxy/privacy.html")
    }

    override fun getLayoutId(): Int = R.layout.a_agreement

    companion object {
        fun start(ctx: Context, isLocal: Boolean = true) {
            val intent = Intent(ctx, AgreementActivity::class.java)
            intent.putExtra("isLocal", isLocal)
            ctx.startActivity(intent)
        }
    }
}
