/*
 * Hosts an H5 page in an MWebView and gives the page a JavaScript bridge. init clears the cache
 * and history, turns on JavaScript and DOM storage, switches off caching, registers the bridge and
 * loads url. Subclasses change the page by overriding url and the layout. The bridge methods are
 * called by the page on the WebView's JavaScript thread, not on the main thread.
 */
package com.valretro.xiaochong.cyb.home.fragment

import android.app.Activity
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebViewClient
import android.widget.Toast
import com.google.gson.Gson
import com.valretro.library_base.ConsHttpUrl.HwebUrlCons
import com.valretro.library_base.ui.BaseFragment
import com.valretro.library_base.utils.SPUtil
import com.valretro.library_base.views.MWebView
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.bean.CommonParameters
import com.valretro.xiaochong.cyb.common.util.ClearSystemCacheUtil
import com.valretro.xiaochong.cyb.login.bean.ShopBeanData

/**
 * 动态: the H5 page of all dynamics, with the same "Android" bridge as the home page
 * (tokenOverdue, sendCommonParameters).
 */
open class DynamicsAllFragment : BaseFragment() {

    /**
     * Read only in init, after construction, so an overriding value in a subclass is the one that
     * gets loaded.
     */
    open val url: String = HwebUrlCons.allDynamic

    override fun getResourceId(): Int = R.layout.fragment_home_dynamicsall

    override fun init() {
        val webView = requireView().findViewById<MWebView>(R.id.web_view)
        // Clearing the cache and disabling it below means the page is fetched fresh on every init.
        webView.clearCache(true)
        webView.clearHistory()
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.domStorageEnabled = true
        // Links stay inside this WebView.
        webView.webViewClient = WebViewClient()
        // The page reaches these methods as window.Android, for example Android.tokenOverdue().
        webView.addJavascriptInterface(JavaScriptInterface(), "Android")
        webView.loadUrl(url)
    }

    override fun setStatusBar() {
    }

    inner class JavaScriptInterface {

        /**
         * 登录状态过期时重启应用重新登录
         */
        @JavascriptInterface
        fun tokenOverdue() {
            // Runs only while the stored "restartAPP" flag is 0; then it shows the expiry notice,
            // closes the host activity and restarts the app for a new login.
            if (SPUtil.getInt("restartAPP") == 0) {
                Toast.makeText(requireContext(), "登录状态已经过期,请重新登录！", Toast.LENGTH_SHORT).show()
                (requireContext() as Activity).finish()
                ClearSystemCacheUtil.restartApp()
            }
        }

        /**
         * 发送Android 公共数据
         */
        @JavascriptInterface
        fun sendCommonParameters(): String {
            // Builds the page's common data from the stored "LoginUserInfo" JSON and the stored
            // shop values; a null token, staffCode or staffName is sent as "".
            val data = Gson().fromJson(SPUtil.getJsontoAny("LoginUserInfo"), ShopBeanData::class.java)
            return Gson().toJson(
                CommonParameters(
                    data.token ?: "",
                    data.staffCode ?: "",
                    data.staffName ?: "",
                    SPUtil.getString("shopCode").toString(),
                    SPUtil.getString("shopName").toString(),
                    SPUtil.getString("merchantCode").toString()
                )
            )
        }
    }
}
