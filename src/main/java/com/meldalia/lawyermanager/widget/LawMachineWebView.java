/*
 * A WebView subclass that configures itself when constructed. Both constructors reach the
 * two-argument one, which runs initWebView to apply settings and then install a WebChromeClient
 * and a WebViewClient. The settings enable JavaScript, DOM storage, file access and geolocation,
 * turn off zoom and scroll bars, and choose the cache mode from connectivity at that moment. The
 * client cancels any page load that hits an SSL error and logs the error.
 */
package com.meldalia.lawyermanager.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.FileLogger;

import me.leon.devsuit.android.NetworkUtils;

public class LawMachineWebView extends WebView {
    private static final String TAG = "LawMachineWebView";
    public LawMachineWebView(Context context) {
        this(context, null);
    }

    private void initWebChromeClient() {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Moves focus back to the view on every progress update while a page loads.
                view.requestFocus();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                //Android 6.0以下通过title获取
                Log.d(TAG, "onReceivedTitle title = " + title);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                        // 错误页面标题，暂无处理
                    }
                }
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        WebSettings webSettings = getSettings();
        requestFocusFromTouch();
        // Remote debugging follows the app's debuggable flag. This static setting applies to every
        // WebView in the process.
        setWebContentsDebuggingEnabled(
                (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        //允许加载javascript
        webSettings.setJavaScriptEnabled(true);
        //允许自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // Wide viewport plus overview mode lays a page out at its viewport width and zooms out to
        // fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //不允许缩放
        webSettings.setSupportZoom(false);

        // 隐藏缩放按钮
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(false);


        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  // 允许JS弹窗
        webSettings.setGeolocationEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        // If this throws, the exception is logged and the previous layout algorithm stays in
        // effect.
        try {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, Log.getStackTraceString(e));
        }

        webSettings.setSupportMultipleWindows(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        //缓存模式如下：
        //LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        //LOAD_DEFAULT: (默认)根据cache-control决定是否从网络上取数据。
        //LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        //LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        if (NetworkUtils.isConnected()) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setNeedInitialFocus(true);
        //设置默认字符编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Compatibility mode lets HTTPS pages load some HTTP subresources, following WebView's own
        // rules.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    private void initWebView() {
        initWebSettings();
        initWebChromeClient();
        initWebViewClient();
    }

    private void initWebViewClient() {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Turns automatic image loading back on when a page finishes, if something
                // switched it off earlier.
                if (!getSettings().getLoadsImagesAutomatically()) {
                    getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancels the load rather than proceeding, so a page with a certificate error is
                // not shown; only the error text is logged.
                handler.cancel();
                FileLogger.debugWithTag(TAG, "onReceivedSslError url = " + error.toString());
            }
        });
    }

    /**
     * All setup happens here, so the same configuration applies whether the view is inflated from
     * XML or created in code.
     */
    public LawMachineWebView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initWebView();
    }
}
