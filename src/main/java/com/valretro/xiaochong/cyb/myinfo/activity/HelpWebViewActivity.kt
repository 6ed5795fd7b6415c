/*
 * Shows a web page under a white status bar with a back button; subclasses override url() to
 * choose the page. startload sets up the WebView and then loads the page, and onDestroy destroys
 * the WebView before the activity itself goes.
 */
package com.valretro.xiaochong.cyb.myinfo.activity

import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebViewClient
import com.gyf.immersionbar.ImmersionBar
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import kotlinx.android.synthetic.main.com_helpscreen_webview.*

/**
 * 帮助手册: the help page given as "url".
 */
open class HelpWebViewActivity : BaseActivity() {

    override fun getResource(): Int = R.layout.com_helpscreen_webview

    override fun startload(savedInstanceState: Bundle?) {
        img_goback.onClick {
            finish()
        }
        val settings = web_view.settings
        settings.javaScriptEnabled = true
        // LOAD_NO_CACHE fetches every page from the network instead of the cache.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.domStorageEnabled = true
        // Links stay inside this WebView.
        web_view.webViewClient = WebViewClient()
        // Loaded after the settings above, so JavaScript and DOM storage already apply to the
        // first page.
        web_view.loadUrl(url())
    }

    /** The page to load. */
    protected open fun url(): String = intent.getStringExtra("url").toString()

    override fun setStatusBar() {
        ImmersionBar.with(this).reset().statusBarColor(R.color.white).fitsSystemWindows(true).statusBarDarkFont(true).init()
    }

    override fun onDestroy() {
        // Destroyed before super.onDestroy, while the activity is still alive.
        web_view.destroy()
        super.onDestroy()
    }
}
