/*
 * Shows a web page whose address comes from the "url" intent extra, with a back icon that closes
 * the screen. startload reads the address, wires the back icon, then loadData clears old state,
 * sets up zoom, caching, storage and file-access settings, attaches both clients and only then
 * starts the load. Link taps stay inside this WebView, load errors pop a short toast, page console
 * output goes to the log, and onDestroy destroys the view.
 */
package com.valretro.xiaochong.cyb.common.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.gyf.immersionbar.ImmersionBar
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import kotlinx.android.synthetic.main.com_webview.*

class WebViewActivity : BaseActivity() {
    // Set in startload before loadData reads it, so it is empty only until the screen starts.
    var url =""
    override fun getResource(): Int {
        return R.layout.com_webview
    }

    override fun startload(savedInstanceState: Bundle?) {
        // If the extra is absent, getStringExtra gives null and toString turns it into the text
        // "null", which loadData then loads.
        url = intent.getStringExtra("url").toString()
        onClick()
        loadData()
    }

    override fun setStatusBar() {
        ImmersionBar.with(this).transparentStatusBar()
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .init()
    }

    //加载URL data
    private fun loadData() {
        // Dropping cache and history first, together with LOAD_NO_CACHE below, means every
        // resource is fetched fresh from the network.
        web_view.clearCache(true)
        web_view.clearHistory()
        web_view.isHorizontalScrollBarEnabled = false
        web_view.isVerticalScrollBarEnabled = false
        val webSettings = web_view.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE

        webSettings.setSupportZoom(true)// 设置出现缩放工具
        webSettings.defaultZoom = WebSettings.ZoomDensity.FAR//设置默认缩放方式尺寸是far
        webSettings.builtInZoomControls = true // 启用支持缩放
        // Wide viewport plus overview mode scales a page laid out for a wide screen down to fit
        // the display when it first opens.
        webSettings.useWideViewPort = true
        // Pinch zoom stays enabled, but the on-screen zoom buttons are hidden.
        webSettings.displayZoomControls = false
        webSettings.loadWithOverviewMode = true               // 缩放至屏幕的大小

        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        // Pages loaded over https may not pull http resources.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        webSettings.allowFileAccess = true
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.domStorageEnabled = true
        webSettings.blockNetworkImage = false
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.loadsImagesAutomatically = true
        web_view!!.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?, request: WebResourceRequest?
            ): Boolean {
                // This local url shadows the field; loading it here and returning true keeps every
                // navigation in this WebView, and a null view drops it.
                val url = request?.url.toString()
                if (view != null)
                    view.loadUrl(url)
                return true
            }

            override fun onPageStarted(
                view: WebView?,
                url: String?,
                favicon: Bitmap?
            ) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Called for any failed resource, not only the main page, so one broken image also
                // shows a toast; code and description are joined with no separator.
                if (error != null)
                    Toast.makeText(
                        this@WebViewActivity,
                        "网页加载出错:" + error.errorCode + error.description,

                        Toast.LENGTH_SHORT
                    ).show()
            }

        }


        web_view.webChromeClient = object : WebChromeClient() {

            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                if (consoleMessage != null) {
                    // Page console output goes to logcat under the tag "console".
                    Log.i("console", consoleMessage.message())
                }
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
            }
        }
        // Loading starts only after both clients are attached, so the first navigation and its
        // errors already pass through them.
        web_view.loadUrl(url)

    }

    private fun onClick() {
        // Closes the screen rather than stepping back through page history.
        img_goback.onClick {
            finish()
        }
    }

    override fun onDestroy() {
        // Frees the WebView's resources before the base teardown runs.
        if (web_view != null) {
            web_view.destroy()
        }
        super.onDestroy()
    }
}
