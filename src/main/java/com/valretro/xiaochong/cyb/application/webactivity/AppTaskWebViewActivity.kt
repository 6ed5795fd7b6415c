/*
 * Hosts a web page in a WebView and links it to native code. The page URL comes from an intent
 * extra, and a JavaScript interface named "Android" lets the page close the screen, switch between
 * the main header and an item header, read login and shop parameters as JSON, and start camera
 * capture. Native taps on the back and tab controls call page functions such as goBack(),
 * clickMe(), clickAll() and clickTime(). Each captured picture goes through uploadFileCos, which
 * tells the page the upload started, uploads the file to Tencent COS, and then sends the result
 * URL back to the page.
 */
package com.valretro.xiaochong.cyb.application.webactivity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.valretro.library_base.ui.BaseWebActivity
import com.valretro.library_base.utils.AndroidBug5497Workaround
import com.valretro.library_base.utils.DateUtil
import com.valretro.library_base.utils.PermissionsUtil
import com.valretro.library_base.utils.SPUtil
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.bean.CommonParameters
import com.valretro.xiaochong.cyb.common.pictureselect.PictureUtils
import com.valretro.xiaochong.cyb.common.tencentcos.CosServiceFactory
import com.valretro.xiaochong.cyb.common.util.ClearSystemCacheUtil
import com.valretro.xiaochong.cyb.login.bean.ShopBeanData
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import kotlinx.android.synthetic.main.com_apptask_webview.*
import java.io.File
import java.util.HashMap

class AppTaskWebViewActivity : BaseWebActivity() {

    /**
     * Filled from the "url" intent extra in startload; if the extra is absent, toString() on null
     * gives the text "null", and loadData loads that.
     */
    var url : String = ""

    /**
     * Overwritten by every uploadFileCos call, so it holds only the most recent upload type.
     */
    var mUploadType = ""

    /**
     * The tab TextView that currently has the highlight background; changeStyle compares against
     * it and replaces it.
     */
    private var lastView: TextView? = null

    override fun getResource(): Int {

        return R.layout.com_apptask_webview
    }



    /**
     * lastView is set before the click handlers are attached, so the "me" tab counts as selected
     * from the start and a first tap on it does not change any background.
     */
    override fun startload(savedInstanceState: Bundle?) {

        AndroidBug5497Workaround.assistActivity(this)
        url = intent.getStringExtra("url").toString()
        lastView = txt_me
        onClick()
        loadData()
    }

    /**
     * Back handling is left to the page's goBack(), which can navigate inside the page or call
     * goBackActivity to close the screen.
     */
    override fun onClickBackPressed() {
        web_view.evaluateJavascript("goBack()",null)
    }

    override fun setStatusBar() {
        ImmersionBar.with(this@AppTaskWebViewActivity).reset()
            .statusBarColor(R.color.app_web_title_bg)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }
    /**
     * Cache and history are cleared before settings are applied, so each opening starts without
     * earlier pages or cached content.
     */
    private fun loadData(){

        web_view.clearCache(true)
        web_view.clearHistory()
        web_view.setHorizontalScrollBarEnabled(false)
        web_view.setVerticalScrollBarEnabled(false)

        val webSetting: WebSettings = web_view.settings

        webSetting.javaScriptEnabled=true //允许使用js

        webSetting.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口

        /**
         * WebSettings.LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
         * WebSettings.LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
         * WebSettings.LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
         * WebSettings.LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
         */
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE

        webSetting.setSupportZoom(true) //支持缩放
        webSetting.defaultZoom = WebSettings.ZoomDensity.FAR
        webSetting.setBuiltInZoomControls(true) //设置是否出现缩放工具
        webSetting.useWideViewPort = true //扩大比例的缩放
        webSetting.setDisplayZoomControls(false)
        webSetting.loadWithOverviewMode = true
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL

        // Mixed HTTP content is blocked, and pages loaded from file URLs may not read other files
        // or origins.
        webSetting.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        webSetting.allowFileAccess = true // 设置允许访问文件数据
        webSetting.allowFileAccessFromFileURLs = false;

        webSetting.allowUniversalAccessFromFileURLs = false;
        webSetting.domStorageEnabled = true //本地存储
        webSetting.blockNetworkImage = false
        webSetting.javaScriptCanOpenWindowsAutomatically = true
        webSetting.loadsImagesAutomatically = true  //支持自动加载图片

        val file: Set<Any> = LinkedHashSet()

        // Setting a WebViewClient, even an empty one, keeps link navigation inside this WebView
        // instead of handing it to an external browser.
        web_view.webViewClient = object : WebViewClient() {
        }
        web_view.webChromeClient = object : WebChromeClient() {
        }
        web_view.loadUrl(url)

       // The page reaches these methods as window.Android.<name>. They run on a WebView background
       // thread, which is why the methods that touch views wrap the work in runOnUiThread.
       web_view.addJavascriptInterface(JavaScriptInterface(this@AppTaskWebViewActivity),"Android")

    }

    /**
     * Js调用方法汇总
     */

    inner class JavaScriptInterface constructor(context: AppTaskWebViewActivity){

        /**
         * Refers to the same activity. It is used for runOnUiThread, toasts and permission and
         * picture calls.
         */
        val context = context

        @JavascriptInterface
        fun goBackActivity(){
            finish()
        }

        @JavascriptInterface
        fun flushMe(){
             // Lets the page highlight the "me" tab without running clickMe(), so no call goes
             // back to the page.
             context.runOnUiThread {
                 changeStyle(txt_me)
             }
        }

        @JavascriptInterface
        fun goMainActivity(){
            context.runOnUiThread {
                ll_main.visibility = View.VISIBLE
                ll_item.visibility = View.GONE }
        }

        /**
         * An empty title shows a toast and leaves both headers unchanged. A non-empty title hides
         * ll_main, shows ll_item and displays the title.
         */
        @JavascriptInterface
        fun goItemActivity(txtTitle:String){
            if (txtTitle.isEmpty()){
                Toast.makeText(context,"传入参数为空！",Toast.LENGTH_SHORT).show()
                return
            }else{
                context.runOnUiThread {
                    ll_main.visibility = View.GONE
                    ll_item.visibility = View.VISIBLE
                    txt_title_item.text = txtTitle
                }
            }
        }

        /**
         * Reads token and staff fields from the "LoginUserInfo" JSON and shop and merchant fields
         * from separate keys. Any null bean field becomes "", and the page receives the result
         * synchronously as a JSON string.
         */
        @JavascriptInterface
        fun sendCommonParameters():String{
            val parameter = Gson().fromJson(SPUtil.getJsontoAny("LoginUserInfo"), ShopBeanData::class.java)
            var token = parameter.token ?:""
            var staffCode = parameter.staffCode ?:""
            var staffName = parameter.staffName ?:""
            var shopCode = SPUtil.getString("shopCode").toString() ?:""
            var shopName =  SPUtil.getString("shopName").toString()?:""
            var merchantCode = SPUtil.getString("merchantCode").toString() ?:""
           return Gson().toJson(CommonParameters(token,staffCode,staffName,shopCode,shopName,merchantCode))
        }

        /**
         * Upload indices are offset by indexVaule. For example, indexVaule 3 with two selected
         * pictures gives uploads with indices 3 and 4, which lets the page match each result to
         * its slot.
         */
        @JavascriptInterface
        fun takePicture(indexVaule : Int,uploadType : String){
            PermissionsUtil.readCamera(context){
            PictureUtils.createPicture(context){

                for ((index,data) in it.withIndex()){
                    val  filePath = data.realPath
                    uploadFileCos(filePath,uploadType,index + indexVaule )
                }
                }

            }
        }

        /**
         * Acts only when the "restartAPP" int is 0. It shows the message, closes this screen and
         * restarts the app.
         */
        @JavascriptInterface
        fun tokenOverdue(){

            if (SPUtil.getInt("restartAPP") == 0) {
                Toast.makeText(context, "登录状态已经过期,请重新登录！", Toast.LENGTH_SHORT).show()
                finish()
                ClearSystemCacheUtil.restartApp()
            }
        }
    }




    private fun onClick(){

        img_goback.onClick {
            web_view.evaluateJavascript("goBack()",null)
        }
        img_goback_item.onClick {
            web_view.evaluateJavascript("goBack()",null)
        }
        txt_me.onClick {
            changeStyle(it as TextView)
            web_view.evaluateJavascript("clickMe()",null)

        }

        txt_all.onClick {
            changeStyle(it as TextView)
            web_view.evaluateJavascript("clickAll()",null)
        }

        img_date.onClick {
            web_view.evaluateJavascript("clickTime()",null)
        }
    }

    /**
     * Only a change of tab does anything. For example, tapping txt_all while txt_me is highlighted
     * clears txt_me's background, gives txt_all the white rounded background and stores txt_all in
     * lastView.
     */
    private  fun changeStyle(textView: TextView){
        if (lastView!=textView){
            lastView?.setBackgroundResource(0)
            textView.setBackgroundResource(R.drawable.linearlayout_5_white)
            lastView=textView
        }
    }

    /**
     * Before the transfer starts, the page gets a start event such as
     * newSendUploadStart('{"uploadType":"x","index":3}'). The matching end event carries the same
     * uploadType and index, so the page can pair the two.
     */
    fun uploadFileCos(path: String,uploadType : String, index : Int){

          var map = HashMap<String,Any>()
         map["uploadType"]= uploadType
        map["index"] = index
        mUploadType = uploadType
        val uploadStart = Gson().toJson(map) ?:""
        web_view.evaluateJavascript("newSendUploadStart('$uploadStart')",null)
        beginCosUploadImage(path,uploadType,index)
    }

    /**
     * 上传文件到腾讯COS
     */
    private fun beginCosUploadImage(mVideoPath : String,uploadType : String, index : Int){
        // Every upload builds its own service and TransferManager for region ap-guangzhou. No
        // client is kept between uploads.
        val cosXmlService = CosServiceFactory.getCosXmlService(this@AppTaskWebViewActivity,"ap-guangzhou",true)
        var transferConfig = TransferConfig.Builder().build()
        val transferManager = TransferManager(cosXmlService,transferConfig)
        val file = File(mVideoPath)
        var uploadPath = SPUtil.getString("merchantCode") +"/"+SPUtil.getString("shopCode") + "/"+
                DateUtil.getCurntYear()+"/" + DateUtil.getCurntMonth() +"/"+ DateUtil.getCurntDay()+"/"+  file.name
        var cosxmlTask = transferManager.upload(
            "xiaochong-YOUR_APPID",
            uploadPath,mVideoPath, null
        )
        // COS callbacks are not on the main thread, so the WebView call and the toast are posted
        // with runOnUiThread.
        cosxmlTask.setCosXmlResultListener(object : CosXmlResultListener{
            override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
                Log.d("QCloudHttp", "upload Success")
                // Drops the local reference to the finished task.
                cosxmlTask = null
                // The end event adds the uploaded file's access URL and a timestamp to the
                // uploadType and index sent at start.
                val map = HashMap<String,Any>()
                map["uploadType"]= uploadType
                map["urlResult"]= result.accessUrl.toString()
                map["index"] = index
                map["time"] = DateUtil.getCurntTime()
                val uploadEnd = Gson().toJson(map) ?:""
                runOnUiThread {
                    web_view.evaluateJavascript("newSendUploadEnd('$uploadEnd')",null)
                }
            }

            // On failure only a toast is shown. The page gets no end event for that index.
            override fun onFail(
                request: CosXmlRequest,
                exception: CosXmlClientException?,
                serviceException: CosXmlServiceException?
            ) {
                if (exception != null) {
                    exception.printStackTrace()
                }
                if (serviceException != null) {
                    serviceException.printStackTrace()
                }
                runOnUiThread { Toast.makeText(this@AppTaskWebViewActivity, "上传失败", Toast.LENGTH_SHORT).show() }
            }
        })
    }

    /**
     * The WebView is destroyed before super.onDestroy(), while the view is still attached.
     */
    override fun onDestroy() {
        if (web_view!= null){
            web_view.destroy()
        }
        super.onDestroy()
    }
}
