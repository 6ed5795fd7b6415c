/*
 * Builds a home screen from four parts: a two-image auto-scrolling banner, a grid of up to ten
 * apps read from the stored login JSON, a message list with an unread badge fed by
 * MessageViewModel, and an embedded web page. init runs viewInit first, which sets up the banner,
 * gives both RecyclerViews a HiAdapter that later methods cast back from the views, starts
 * observing messages and loads the web page; click and bus wiring follow. Grid items and the
 * page's JavaScript bridge both launch apps through openAppByPackageName, which falls back to a
 * market search. The web view handles same-origin links itself and hands other origins to an
 * external activity, and unread counts are forwarded on the sticky "message_num" bus channel.
 */
package com.valretro.xiaochong.cyb.home.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.valretro.library_base.ConsHttpUrl.HwebUrlCons
import com.valretro.library_base.hiitem.HiAdapter
import com.valretro.library_base.ui.BaseFragment
import com.valretro.library_base.utils.HiDataBus
import com.valretro.library_base.utils.SPUtil
import com.valretro.library_base.utils.onClick
import com.valretro.library_base.views.MWebView
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.bean.CommonParameters
import com.valretro.xiaochong.cyb.application.studysection.CourseDetailsActivity
import com.valretro.xiaochong.cyb.application.studysection.StudySectionMainActivity
import com.valretro.xiaochong.cyb.common.banner.BannerSimpleAdapter
import com.valretro.xiaochong.cyb.common.util.ClearSystemCacheUtil
import com.valretro.xiaochong.cyb.home.HomeTestActivity
import com.valretro.xiaochong.cyb.home.bean.ImageBean
import com.valretro.xiaochong.cyb.home.listitem.ApplicationItems
import com.valretro.xiaochong.cyb.home.listitem.HomeMessageOneItems
import com.valretro.xiaochong.cyb.login.bean.DefaultApp
import com.valretro.xiaochong.cyb.login.bean.ShopBeanData
import com.valretro.xiaochong.cyb.message.MessageCourseDetailsActivity
import com.valretro.xiaochong.cyb.message.MessageMainActivity
import com.valretro.xiaochong.cyb.message.bean.MessageData
import com.valretro.xiaochong.cyb.message.viewmodel.MessageViewModel
import com.zhpan.bannerview.BannerViewPager

import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.startActivity

class HomePageFragment: BaseFragment() {

    // banner_view_pager 图片
    private val imageResIds: List<ImageBean> = listOf(
        ImageBean(R.drawable.home_banner1),
        ImageBean(R.drawable.home_banner2)
    )


    /**
     * Scoped to this fragment, so both the msgSendLog and notReadNum observers below read the same
     * view model instance.
     */
    private val viewModel : MessageViewModel by viewModels()

    /**
     * 轮播组件
     */
    private lateinit var mViewPager: BannerViewPager<ImageBean>


    override fun getResourceId(): Int = R.layout.fragment_home_page

    /**
     * viewInit must come first: the sticky bus callback registered in onClick can fire at once and
     * reaches setView, which casts the message RecyclerView's adapter set in viewInit.
     */
    override fun init() {
        viewInit()
        onClick()

        // Passing true means every count this observer receives is also posted to the
        // "message_num" bus channel.
        getNotReadNum(true)
    }


    private fun onClick() {
        // Only the message entry is wired, so the when has a single branch; it opens
        // MessageMainActivity with the extra view=message.
        requireView().findViewById<LinearLayout>(R.id.ll_message).onClick(onAction = {
            when(it.id){
                R.id.ll_message->{
                    it.context.startActivity<MessageMainActivity>("view" to "message")
                }
            }
        })

        // Sticky, so an update posted before this fragment subscribed is still delivered; each
        // event runs both observer setups again.
        HiDataBus.with<String>("update_message_notReadNum")
            .observeSticky(this, true) {
                getNotReadNum(true)

                getMessageList()
            }
    }

    private fun viewInit() {
        // 轮播图
        mViewPager = requireView().findViewById(R.id.banner_view_pager)
        // The banner is built with the two local drawables and a 3000 ms auto-scroll interval;
        // passing the fragment lifecycle ties the banner to this fragment's lifecycle.
        mViewPager.setAdapter(BannerSimpleAdapter())
            .setLifecycleRegistry(lifecycle)
            .setIndicatorVisibility(View.VISIBLE)
            .setInterval(3000) //自动轮播间隔
            .create(imageResIds)
        mViewPager.refreshData(imageResIds)


        val rcvApplication = requireView().findViewById<RecyclerView>(R.id.rcv_application)
        // Five columns, so the ten-app cap in setData fills at most two rows.
        val layoutManager = GridLayoutManager(context, 5)
        rcvApplication.layoutManager = layoutManager
        // setData reads this adapter back by looking up the same view and casting, so it must be a
        // HiAdapter.
        val adapter = HiAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rcv_application).adapter = adapter

        setData()


        val rcvAppMessage = requireView().findViewById<RecyclerView>(R.id.rcv_app_message)
        rcvAppMessage.layoutManager = LinearLayoutManager(requireContext(),
            RecyclerView.VERTICAL,false)
        requireView().findViewById<RecyclerView>(R.id.rcv_app_message).adapter = HiAdapter(requireContext())

        getMessageList()


        loadData(HwebUrlCons.homewebview)
    }

    private fun setData() {
        // Parses the JSON stored under "LoginUserInfo"; Gson returns null for a null string, and
        // the data?.apply below then leaves the list empty.
        val data = SPUtil.getJsontoAny("LoginUserInfo").run {
            Gson().fromJson(this, ShopBeanData::class.java)
        }
        val rcvApp = requireView().findViewById<RecyclerView>(R.id.rcv_application).adapter as HiAdapter

        val list = mutableListOf<ApplicationItems>()
        data?.apply{
            if (defaultApps != null && defaultApps.isNotEmpty()){
                // 最多显示10个应用
                if (defaultApps.size >= 10){
                    // Caps the grid at ten: with 14 apps only indices 0 to 9 are added, while 7
                    // apps take the else branch and all 7 are added.
                    for (i in 0..9){

                        list.add(newListItemInfo(defaultApps!![i]))
                    }

                }else {
                    defaultApps.forEach {
                        list.add(newListItemInfo(it))
                    }
                }
            }
        }

        // Runs even when the list is empty, so a user with no apps gets an empty grid.
        rcvApp.addItems(list, true)
    }

    //Data转Items，点击后打开对应应用
    private fun newListItemInfo(datavalue: DefaultApp) = ApplicationItems(datavalue) { app ->
        app.apply {
            // scopeType "0" takes the native-app branch: if the device flag is false, a toast is
            // shown and a market search by name is opened; otherwise the package in value is
            // launched. Any other scopeType opens HomeTestActivity with name and jumpLink.
            if (scopeType == "0"){
                if (!device){
                    Toast.makeText(requireContext(), "此设备未安装该应用，请下载安装。", Toast.LENGTH_SHORT).show()

                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=${name}")))

                }else {
                    // A null package becomes "", for which no launch intent is found, so
                    // openAppByPackageName falls back to its market search.
                    openAppByPackageName(value ?: "", name ?: "")
                }
            }else{
                requireContext().startActivity<HomeTestActivity>("name" to name, "jumpLink" to jumpLink)
            }
        }
    }


    /**
    获取消息列表
    */
    private fun getMessageList(){
        // Three outcomes: a null result shows a failure toast and hides the section; null or empty
        // data only hides it; a non-empty list shows the section and rebuilds the list.
        viewModel.msgSendLog.observe(this) {
            if (it != null) {
                if (it.data != null) {
                    if (it.data!!.isNotEmpty()) {
                        requireView().findViewById<LinearLayout>(R.id.ll_messageT).visibility = View.VISIBLE
                        setView(it.data!!)
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ll_messageT).visibility = View.GONE
                    }
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_messageT).visibility = View.GONE
                }
            } else {
                Toast.makeText(requireContext(), "获取消息失败！", Toast.LENGTH_SHORT).show()

                requireView().findViewById<LinearLayout>(R.id.ll_messageT).visibility = View.GONE
            }
        }

    }

    private fun setView(data: List<MessageData>) {
        val appMessage = requireView().findViewById<RecyclerView>(R.id.rcv_app_message).adapter as HiAdapter
        // Clearing first makes each emission replace the list, so a repeated result does not
        // append duplicates.
        appMessage.clearItems()

        val list = mutableListOf<HomeMessageOneItems>()
        data.forEach {
            list.add(newMessageOneItems(it))
        }
        appMessage.addItems(list,true)

    }

    //Data转Items，点击后查看消息详情
    private fun newMessageOneItems(item: MessageData) = HomeMessageOneItems(item) { data ->
        requireContext().startActivity<MessageCourseDetailsActivity>("bean" to Gson().toJson(data))
    }


    /**
    获取未读消息
    isNotification：是否发通知
    */
    private fun getNotReadNum(isNotification:Boolean){
        // The count sets the badge: 150 shows "99+", 5 shows "5", and 0 or null data resets the
        // title, hides the badge and reports "0" when isNotification is true.
        viewModel.notReadNum.observe(this) {
            if (it != null){
                if (it.data != null){
                    if (it.data!!.toInt() > 0){
                        requireContext().runOnUiThread {
                            requireView().findViewById<TextView>(R.id.txt_title).text = "您有新消息未读"
                            requireView().findViewById<TextView>(R.id.txt_message_num).visibility = View.VISIBLE
                           if (it.data!!.toInt() > 99) {
                               requireView().findViewById<TextView>(R.id.txt_message_num).text = "99+"
                           }else{
                               requireView().findViewById<TextView>(R.id.txt_message_num).text = it.data.toString()
                           }

                            if (isNotification){
                                HiDataBus.with<String>("message_num").postStickyData(it.data.toString())
                            }
                        }
                    }else{
                        requireContext().runOnUiThread {
                            requireView().findViewById<TextView>(R.id.txt_title).text = "查看全部"
                            requireView().findViewById<TextView>(R.id.txt_message_num).visibility = View.GONE
                            if (isNotification){
                                HiDataBus.with<String>("message_num").postStickyData("0")
                            }
                        }
                    }
                }else{
                    requireContext().runOnUiThread {
                        requireView().findViewById<TextView>(R.id.txt_title).text = "查看全部"
                        requireView().findViewById<TextView>(R.id.txt_message_num).visibility = View.GONE
                        if (isNotification){
                            HiDataBus.with<String>("message_num").postStickyData("0")
                        }
                    }
                }
            }else{
                requireContext().runOnUiThread {
                    requireView().findViewById<TextView>(R.id.txt_title).text = "查看全部"
                    requireView().findViewById<TextView>(R.id.txt_message_num).visibility = View.GONE
                    if (isNotification){
                        HiDataBus.with<String>("message_num").postStickyData("0")
                    }
                }
            }
        }
    }

    // 加载数据
    private fun loadData(url: String) {
        // Cache and history are cleared before every setup, and the no-cache mode set below keeps
        // the page from being served from cache.
        requireView().findViewById<MWebView>(R.id.web_view).clearCache(true)
        requireView().findViewById<MWebView>(R.id.web_view).clearHistory()
        requireView().findViewById<MWebView>(R.id.web_view).setHorizontalScrollBarEnabled(false)
        requireView().findViewById<MWebView>(R.id.web_view).setVerticalScrollBarEnabled(false);
        val settings = requireView().findViewById<MWebView>(R.id.web_view).getSettings()
        settings.setJavaScriptEnabled(true) //设置WebView是否使用js，默认是false
        settings.setJavaScriptCanOpenWindowsAutomatically(true) //设置js可以直接打开窗口，如window.open()，默认是false
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE) //设置网页加载缓存策略为不使用缓存
        settings.setSupportZoom(true) //设置WebView是否支持缩放。如果这不是true，那么WebView就无法使用双击、双指开合或缩放控件实现页面的缩放。
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR) //设置页面的初始缩放比例。不推荐使用，推荐通过 setInitialScale(int scaleInPercent) 按百分比来设置网页初始的缩放比例
        settings.setBuiltInZoomControls(true) //设置WebView是否使用内置的缩放机制。
        settings.setUseWideViewPort(true) //设置WebView是否使用wide viewport，启用后支持HTML中的<meta name="viewport" >标签。
        settings.setDisplayZoomControls(false) //设置使用内置缩放机制时是否显示屏幕上的缩放控件（+/-按钮），默认是true。
        settings.setLoadWithOverviewMode(true) //设置WebView加载页面时是否处于页面概览模式，即缩小内容以适应屏幕宽度。
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL) //设置页面的布局显示。
        // An https page never loads http subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW) //https页面中不加载http资源
        settings.setAllowFileAccess(true) //是否允许webview访问文件系统中的file内容。无论这个值为多少，都可以使用file:///android_asset和file:///android_res格式的url访问app中的文件。
        settings.setAllowFileAccessFromFileURLs(false) //不允许file格式的url中的js访问其他file格式url的内容。
        settings.setAllowUniversalAccessFromFileURLs(false) //不允许file://的url跨域访问
        settings.setDomStorageEnabled(true) //设置是否启用DOM storage API。
        settings.setBlockNetworkImage(false)
        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        settings.setLoadsImagesAutomatically(true)
        // Parsed once and captured by the client below as the reference origin for every
        // navigation.
        val homeUri = Uri.parse(url)
        requireView().findViewById<MWebView>(R.id.web_view).setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // With no request URL the method returns false, so the WebView loads it itself.
                val target = request?.url ?: return false
                if (isSameOrigin(target, homeUri)) {
                    return false
                }
                // 其他站点的链接交给系统浏览器打开
                try {
                    // If no activity can handle the URI, the exception is only logged; true is
                    // still returned, so the WebView never loads the foreign page.
                    startActivity(Intent(Intent.ACTION_VIEW, target))
                } catch (e: Exception) {
                    Log.e("shouldOverrideUrlLoading", e.toString())
                }
                return true
            }

        })
        requireView().findViewById<MWebView>(R.id.web_view).setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }
        })

        requireView().findViewById<MWebView>(R.id.web_view).loadUrl(url)
        // JavaScript on the page reaches these methods through the global name "Android"; only
        // methods marked @JavascriptInterface are exposed, and the WebView calls them off the main
        // thread.
        requireView().findViewById<MWebView>(R.id.web_view).addJavascriptInterface(
            JavaScriptInterface(requireContext()),
            "Android"
        )


        // 上方列表和消息都不可见时，由WebView自己处理滑动
        requireView().findViewById<MWebView>(R.id.web_view).setOnTouchListener { _, event ->

         if(event.action == MotionEvent.ACTION_UP){
             // On finger lift the parent is always told not to intercept this gesture.
             requireView().findViewById<MWebView>(R.id.web_view).requestDisallowInterceptTouchEvent(true)

         }else {
             // While the app grid or the message section is still on screen, the parent may
             // intercept and scroll the page; once both are scrolled off, the WebView keeps the
             // gesture and scrolls its own content.
             if(isViewNotLocallyVisible(requireView().findViewById<RecyclerView>(R.id.rcv_application))&&isViewNotLocallyVisible(requireView().findViewById<LinearLayout>(R.id.ll_messageT))) {
                   Log.e("isViewNotLocallyVisible","不可见")
                   requireView().findViewById<MWebView>(R.id.web_view).requestDisallowInterceptTouchEvent(true)
              }else{
                 Log.e("isViewNotLocallyVisible","可见")
                 requireView().findViewById<MWebView>(R.id.web_view).requestDisallowInterceptTouchEvent(false)
             }
         }
            // Returning false leaves the event to the WebView's own touch handling after the
            // intercept flag is set.
            false
        }
    }

    /**
     * Kotlin's nullable equals treats two null schemes or hosts as equal; scheme and host ignore
     * case, while the port must match exactly.
     */
    private fun isSameOrigin(a: Uri, b: Uri): Boolean =
        a.scheme.equals(b.scheme, true) && a.host.equals(b.host, true) && a.port == b.port

    fun isViewNotLocallyVisible(view: View?): Boolean {
        // A missing view counts as not visible, so a null view never makes the touch logic hand
        // scrolling back to the parent.
        if (view == null) return true
        val rect = Rect()
        // getLocalVisibleRect()当内容可见时返回true（rect非空） , 当内容不可见时返回false(rect为空), 这里作为内容是否可见的标识。
        val localVisible: Boolean = view.getLocalVisibleRect(rect)
        // A view that reports itself visible but with a zero-width or zero-height rect is still
        // treated as not visible.
        return !localVisible || rect.isEmpty
    }

    /**
     * Inner, so the bridge methods can call the fragment's requireContext and
     * openAppByPackageName; context is the one captured when the page was loaded.
     */
    inner class JavaScriptInterface(val context: Context) {

        /**
         * 作为JS的Host主机. 这样JS就可以通过主机名调用我们所提供的接口函数了.
         * 登录状态过期时重启应用重新登录
         */
        @JavascriptInterface
        fun tokenOverdue() {
            // Only a stored "restartAPP" value of 0 triggers the toast, finish and restart, so any
            // other value makes this call do nothing.
            if (SPUtil.getInt("restartAPP") == 0){
                Toast.makeText(context, "登录状态已经过期,请重新登录！", Toast.LENGTH_SHORT).show()

                (context as Activity).finish()

                ClearSystemCacheUtil.restartApp()
            }

        }

        /**
         * 发送Android 公共数据
         */
        @JavascriptInterface
        fun sendCommonParameters() : String {
            // Login fields come from the stored user JSON and shop fields from separate preference
            // keys; null token, staff code or staff name become empty strings before being
            // serialized.
            val data = SPUtil.getJsontoAny("LoginUserInfo").run {
                Gson().fromJson(this, ShopBeanData::class.java)
            }

            val token = data.token ?: ""
            val staffCode = data.staffCode ?: ""
            val staffName = data.staffName ?: ""
            val shopCode = (SPUtil.getString("shopCode")).toString()
            val shopName = (SPUtil.getString("shopName")).toString()
            val merchantCode = (SPUtil.getString("merchantCode")).toString()

            val commonParameter = CommonParameters(token, staffCode, staffName,shopCode,shopName,merchantCode)
            // The page receives this as a JSON string and has to parse it itself.
            return Gson().toJson(commonParameter)
        }

        /**
         * 点击全部
         */
        @JavascriptInterface
        fun clickAll(){
            // Opens the study section list with no extras.
            requireContext().startActivity<StudySectionMainActivity>()
        }

        /**
         * 点击item
         */
        @JavascriptInterface
        fun clickItem(courseCode:String){
            // The course code from the page is passed on unchanged as the "courseCode" extra.
            requireContext().startActivity<CourseDetailsActivity>("courseCode" to courseCode)
        }

        /**
         * 点击items三方应用
         */
        @JavascriptInterface
        fun clickThreeItem(packageName:String,appName:String){
            // Same launch-or-market-search path as native grid items, with the package and name
            // supplied by the page.
            openAppByPackageName(packageName,appName)
        }
    }

    /**
     * 根据包名打开应用
     * @param packageName 包名
     * @param appName 应用名称
     */
    private fun openAppByPackageName(packageName: String,appName: String) {
        //获取访问包管理器
        val pm: PackageManager = requireContext().packageManager
        //获取应用信息
        val launchIntent = pm.getLaunchIntentForPackage(packageName)
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher entry, which leads to the toast and a market search by app name.
        launchIntent?.let {
            //如果包名校验成功，则链接到新app的入口
            startActivity(launchIntent)
        } ?: let {
            Toast.makeText(requireContext(), "请先下载安装"+appName+"APP！", Toast.LENGTH_SHORT).show()

            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=${appName}")))
        }
    }


    /**
     * Empty, so this screen makes no status bar changes of its own.
     */
    override fun setStatusBar() {
    }
}
