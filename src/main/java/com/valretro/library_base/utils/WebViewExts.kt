/*
 * Sets up a WebView for JavaScript and zoomed-out, wide-page layout, then loads the given URL.
 */
package com.valretro.library_base.utils

import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

fun WebView.loadPath(url: String) {
    settings.javaScriptEnabled = true
    settings.useWideViewPort = true
    settings.loadWithOverviewMode = true
    settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
    // Each link the page follows is loaded in this same WebView, and returning true stops the
    // system from handling it.
    webViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            url: String?
        ): Boolean {
            view?.loadUrl(url!!)
            return true
        }
    }
    loadUrl(url)
}
