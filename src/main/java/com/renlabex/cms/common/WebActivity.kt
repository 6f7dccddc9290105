/*
 * Screen that shows a web page in a WebView. The page title and address come from the title and
 * url query parameters of the launching intent's data URI. init sets up the WebView through
 * initWebView before loading the URL, so the settings and both clients apply from the first load.
 * The chrome client is kept in a field so that onActivityResult can pass results to it.
 */
package com.renlabex.cms.common

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Build
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.renlabex.cms.R
import com.renlabex.cms.common.base.BaseActivity
import com.renlabex.cms.utils.FileUtils

class WebActivity : BaseActivity() {
    private var chromeClient: PaxWebChromeClient? = null

    override fun layoutID(): Int {
        return R.layout.activity_web
    }

    override fun init() {
        val toolbar = findViewById<Toolbar>(R.id.id_activity_web_toolbar)
        toolbar?.setNavigationOnClickListener { finish() }

        // When the intent, its data or a parameter is missing, an empty string is used, so an
        // empty title is shown and an empty URL is loaded.
        val title   = intent?.data?.getQueryParameter("title") ?: ""
        val url     = intent?.data?.getQueryParameter("url")?: ""
        initWebView()
        findViewById<TextView>(R.id.id_activity_web_title)?.text = title
        findViewById<WebView>(R.id.id_activity_web_view)?.loadUrl(url)
    }

    override fun onClick(v: View) {

    }

    private fun initWebView() {
        val settings = findViewById<WebView>(R.id.id_activity_web_view)?.settings
        // The later check at the same API level sets this to false, and that later value is the
        // one that takes effect.
        if (Build.VERSION.SDK_INT >= 17) {
            settings?.mediaPlaybackRequiresUserGesture = true
        }
        //设置网页对话框回调
        chromeClient = PaxWebChromeClient(this)
        //允许js打开新窗口
        settings?.javaScriptCanOpenWindowsAutomatically = true
        //支持网页放大
        settings?.setSupportZoom(true)

        settings?.setNeedInitialFocus(false)
        settings?.setAllowFileAccess(false)
        // Raise the rendering priority
        settings?.setRenderPriority(WebSettings.RenderPriority.HIGH)
        settings?.setBuiltInZoomControls(true)
        settings?.setDisplayZoomControls(false)
        // Below KitKat this is false, so images do not load automatically.
        settings?.setLoadsImagesAutomatically(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        settings?.setUseWideViewPort(true)
        settings?.setLoadWithOverviewMode(true)
        settings?.setSaveFormData(true)
        settings?.setCacheMode(WebSettings.LOAD_NO_CACHE)
        settings?.setEnableSmoothTransition(true)
        settings?.setSupportMultipleWindows(false)

        if (Build.VERSION.SDK_INT >= 21) {
            settings?.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
        }

        if (Build.VERSION.SDK_INT >= 17) {
            settings?.mediaPlaybackRequiresUserGesture = false
        }


        if (Build.VERSION.SDK_INT >= 19) {
            // Remote debugging of web contents is switched on only when the application has the
            // debuggable flag set.
            WebView.setWebContentsDebuggingEnabled(0 != (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE))
        }

        // DOM storage
        try {
            settings?.setDomStorageEnabled(true)
            settings?.setDatabaseEnabled(true)
            settings?.setDatabasePath(FileUtils.getWebViewCacheDiectory())
        } catch (e: Exception) {
        }

        // The geolocation settings are also wrapped separately, so a failure here does not stop
        // the view setup that follows.
        try {
            settings?.setGeolocationEnabled(true)
            settings?.setGeolocationDatabasePath(FileUtils.getWebViewCacheDiectory())
        } catch (e: Exception) {
        }

        findViewById<WebView>(R.id.id_activity_web_view)?.isHorizontalScrollBarEnabled = false
        findViewById<WebView>(R.id.id_activity_web_view)?.overScrollMode = View.OVER_SCROLL_NEVER
        findViewById<WebView>(R.id.id_activity_web_view)?.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY

        settings?.javaScriptEnabled = true
        findViewById<WebView>(R.id.id_activity_web_view)?.setWebChromeClient(chromeClient)
        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // it to another app.
        findViewById<WebView>(R.id.id_activity_web_view)?.setWebViewClient(object : WebViewClient() {
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The chrome client is given the result before the superclass handles it.
        chromeClient?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }
}
