/*
 * Shows a course's introduction HTML inside a WebView. BaseFragment takes the layout from
 * getResourceId and calls init, which first reads the CourseDescriptionData argument into the
 * lateinit field and then lets viewInit configure the WebView and load the markup. onClick and
 * setStatusBar do nothing here.
 */
package com.valretro.xiaochong.cyb.application.studysection.fragment

import android.webkit.WebSettings
import com.valretro.library_base.ui.BaseFragment
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.studysection.bean.CourseDescriptionData
import kotlinx.android.synthetic.main.fragment_course_description.*

/**
 * description 封面内容
 */
class CourseDescriptionFragment : BaseFragment() {
    private lateinit var courseDescriptionData:CourseDescriptionData

    override fun getResourceId(): Int {
        return R.layout.fragment_course_description
    }

    override fun init() {
        // The fragment must be created with a CourseDescriptionData under the key
        // "courseDescriptionData"; a missing bundle or value makes this cast throw, and viewInit
        // reads the field so it has to be set first.
        courseDescriptionData = arguments?.getSerializable("courseDescriptionData") as CourseDescriptionData

        viewInit()
        onClick()
    }

    private fun viewInit(){
        // With a null or empty introduction the WebView is left untouched and nothing is loaded.
        if (!courseDescriptionData.introduction.isNullOrEmpty()) {
            web_view.clearCache(true)
            web_view.clearHistory()
            web_view.isHorizontalScrollBarEnabled = false//水平不显示小方块
            web_view.isVerticalScrollBarEnabled = false //垂直不显示小方块

            val webSettings = web_view.settings
            webSettings.javaScriptEnabled = true
            webSettings.javaScriptCanOpenWindowsAutomatically = true
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
            webSettings.setSupportZoom(true) //支持缩放
            webSettings.defaultZoom = WebSettings.ZoomDensity.FAR//设置默认缩放级别

            webSettings.builtInZoomControls = true//是否显示缩放按钮，默认false
            // Together with loadWithOverviewMode below, the page is laid out at a wide viewport
            // and then zoomed out so its width fits the screen.
            webSettings.useWideViewPort = true
            //设置此属性，可任意比例缩放。大视图模式
            webSettings.displayZoomControls = false //隐藏webview缩放按钮

            webSettings.loadWithOverviewMode = true
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW

            //设置可以访问文件
            webSettings.allowFileAccess = true

            webSettings.allowFileAccessFromFileURLs = false
            webSettings.allowUniversalAccessFromFileURLs = false
            webSettings.domStorageEnabled = true

            webSettings.blockNetworkImage = false
            webSettings.javaScriptCanOpenWindowsAutomatically = true//支持通过JS打开新窗口
            webSettings.loadsImagesAutomatically = true//支持自动加载图片

            val data = "${courseDescriptionData.introduction}"
            // The HTML is passed in as a string, decoded as UTF-8, with no base or history URL.
            web_view.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null)
        }
    }

    private fun onClick(){
    }

    override fun setStatusBar() {

    }
}
