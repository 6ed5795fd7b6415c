/*
 * Hosts a full-screen WebView that loads a URL from the launching intent and links the page to
 * native features. startload reads the "url" extra before loadData configures the WebView,
 * installs its clients, loads the page and registers JavaScriptInterface under the name "Android".
 * Page calls such as takePicture or takePictureVod open a media picker, and each picked file goes
 * through uploadFileCos. That method first calls the page's newSendUploadStart, then uploads to
 * COS, and on success calls newGetUploadReturn with the remote URL. Both replies carry uploadType
 * and index so the page can match them to its own slots. Back presses are passed to the page's
 * goBack() function instead of closing the activity.
 */
package com.valretro.xiaochong.cyb.application.webactivity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.viewModels
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.entity.LocalMedia
import com.valretro.library_base.ui.BaseWebActivity
import com.valretro.library_base.utils.AndroidBug5497Workaround
import com.valretro.library_base.utils.DateUtil
import com.valretro.library_base.utils.PermissionsUtil
import com.valretro.library_base.utils.SPUtil
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.bean.CommonParameters
import com.valretro.xiaochong.cyb.common.pictureselect.PictureUtils
import com.valretro.xiaochong.cyb.common.tencentcos.CosServiceFactory
import com.valretro.xiaochong.cyb.common.util.ClearSystemCacheUtil
import com.valretro.xiaochong.cyb.common.viewmodel.CommonViewModel
import com.valretro.xiaochong.cyb.login.bean.ShopBeanData
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import kotlinx.android.synthetic.main.com_fullscreen_webview.*
import java.io.File

open class FullScreenWebViewActivity : BaseWebActivity() {
     private val viewModel: CommonViewModel by viewModels()
    /**
     * This layout provides web_view, which the synthetic import exposes as a property.
     */
    override fun getResource(): Int {
        return R.layout.com_fullscreen_webview
    }

    /**
     * url must be set before loadData runs, because loadData passes this field to loadUrl. A
     * missing extra becomes the text "null" through toString.
     */
    override fun startload(savedInstanceState: Bundle?) {
        AndroidBug5497Workaround.assistActivity(this)
        url = intent.getStringExtra("url").toString()
        onClick()
        loadData()
    }

    /**
     * Back navigation is left to the page: the script's goBack() decides what to do, and it can
     * close the activity through the bridge's goBackActivity.
     */
    override fun onClickBackPressed() {
        web_view.evaluateJavascript("goBack()", null)
    }

    /**
     * The status bar is transparent and content is drawn beneath it (fitsSystemWindows false);
     * dark icons keep it readable over a light page.
     */
    override fun setStatusBar() {
        ImmersionBar.with(this)
            .reset()
            .transparentStatusBar() //透明状态栏，不写默认透明色
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .init()
    }


    /**
     * Read by loadData. The url parameter inside shouldOverrideUrlLoading shadows this field and
     * means the requested address, not this one.
     */
    var url = ""

    /**
     * Cache and history are cleared on every open, and with LOAD_NO_CACHE each resource is fetched
     * from the network rather than from a stored copy.
     */
    private fun loadData() {
        web_view.clearCache(true)
        web_view.clearHistory()
        web_view.isHorizontalScrollBarEnabled = false
        web_view.isVerticalScrollBarEnabled = false
        val settings = web_view.settings
        // JavaScript must be on for the addJavascriptInterface bridge to work and for every
        // evaluateJavascript callback in this class to run.
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.setSupportZoom(true)
        settings.defaultZoom = WebSettings.ZoomDensity.FAR
        settings.builtInZoomControls = true
        // Wide viewport together with overview mode zooms the page out so that its full width fits
        // the screen.
        settings.useWideViewPort = true
        settings.displayZoomControls = false
        settings.loadWithOverviewMode = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        // An https page may not load any http resource.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        // The WebView may open file URLs, but scripts in a file-URL page cannot read other files
        // or reach other origins.
        settings.allowFileAccess = true
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        settings.domStorageEnabled = true
        settings.blockNetworkImage = false
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.loadsImagesAutomatically = true
        web_view.webViewClient = object : WebViewClient() {
            // Payment links with the weixin wap scheme are handed to the system through
            // ACTION_VIEW. If no app handles them, the exception is only logged, and the
            // navigation is still consumed.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                if (url.startsWith("weixin://wap/pay?")) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                    return true
                }
                // Every other link is loaded into this same WebView, and returning true stops the
                // system from opening it elsewhere.
                view!!.loadUrl(url)
                return true
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }
        }
        web_view.webChromeClient = object : WebChromeClient() {
            // When the page shows a full-screen custom view, such as video, the activity switches
            // to landscape; onHideCustomView switches it back to portrait.
            override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }

            override fun onHideCustomView() {
                super.onHideCustomView()
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }
        }
        web_view.loadUrl(url)
        // Exposed to page scripts as window.Android; the annotated methods of JavaScriptInterface
        // are the only ones the page can call.
        web_view.addJavascriptInterface(JavaScriptInterface(this), "Android")
    }

    // 上传单个文件到cos
    fun uploadFileCos(path: String,uploadType:String,index:Int){
        var resultInfo=HashMap<String,Any?>()
        resultInfo["uploadType"]=uploadType
        resultInfo["index"]=index
        val gson = Gson()
        val json = gson.toJson(resultInfo)
        //  通知网页开始上传
        web_view.evaluateJavascript("newSendUploadStart('" + json + "')", null)
        // 将本地文件上传到cos
        beginCosUploadImage(path,uploadType,index)
    }
    /**
     * 上传文件到cos，并把结果回传给网页
     * */
    private fun beginCosUploadImage(mVideoPath: String,uploadType: String,index: Int): Unit {
        // A new COS service and TransferManager are built for each file, in the ap-guangzhou
        // region.
        val cosXmlService = CosServiceFactory.getCosXmlService(this, "ap-guangzhou", true)
/** * 创建 TransferConfig 这里使用默认配置，如果需要定制，请参考 SDK 接口文档 */
        val transferConfig = TransferConfig.Builder().build()
/** 初始化 transferManager */
        val transferManager = TransferManager(cosXmlService, transferConfig)
/** 开始上传任务 */
        val file = File(mVideoPath)
        // The object key is merchantCode/shopCode/year/month/day/file name, read from SPUtil and
        // DateUtil, so files from one shop are grouped by upload day.
        val dataKey= SPUtil.getString("merchantCode").toString()+"/"+SPUtil.getString("shopCode")+
                "/"+ DateUtil.getCurntYear().toString()+"/"+DateUtil.getCurntMonth().toString()+"/"+DateUtil.getCurntDay().toString()+"/"+file.name
        val uploadobj = transferManager.upload(
            "YOUR_COS_BUCKET", dataKey,
            mVideoPath, null
        )
        // SDK callbacks are moved onto the UI thread with runOnUiThread because WebView methods
        // must be called on that thread.
        uploadobj.setCosXmlResultListener(object : CosXmlResultListener {
            // 上传成功
            override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult?) {
                runOnUiThread(Runnable {
                    // When result is null, the page gets no reply for this index.
                    if (result != null) {
                        // 上传成功，把cos地址回传给网页
                        val pathCos = result?.accessUrl?.toString()
                        var resultInfo=HashMap<String,Any?>()
                        resultInfo["uploadType"]=uploadType
                        resultInfo["index"]=index
                        resultInfo["pathCos"]=pathCos
                        // The local path is returned alongside the COS address so the page can
                        // tell files apart even when they share an index.
                        resultInfo["mVideoPath"]=mVideoPath
                        val gson = Gson()
                        val json = gson.toJson(resultInfo)
                        web_view.evaluateJavascript("newGetUploadReturn('" +json + "')", null)
                    }
                })
            }

            // On failure only a toast is shown to the user; no script function is called on the
            // page.
            override fun onFail(request: CosXmlRequest?, e: CosXmlClientException?, serviceException: CosXmlServiceException?) {
                runOnUiThread(Runnable {
                    Toast.makeText(this@FullScreenWebViewActivity, "上传失败", Toast.LENGTH_SHORT).show()

                })

            }
        })
    }

    inner class JavaScriptInterface(val context: FullScreenWebViewActivity) {

        //是token过期
        @JavascriptInterface
        fun tokenOverdue() {
            // Acts only while the stored "restartAPP" flag is 0. It shows a toast, finishes this
            // activity and restarts the app through ClearSystemCacheUtil.
            if (SPUtil.getInt("restartAPP")==0){
                Toast.makeText(context, "登录状态已经过期,请重新登录！", Toast.LENGTH_SHORT).show()
                this@FullScreenWebViewActivity.finish()
                ClearSystemCacheUtil.restartApp()
            }

        }

        //向web页面传传递公共参数
        @JavascriptInterface
        fun sendCommonParameters():String {
            // The result is returned synchronously to the calling script as a JSON string. It
            // combines the stored LoginUserInfo JSON with the shop and merchant codes kept in
            // SPUtil.
            val json = SPUtil.getJsontoAny("LoginUserInfo")
            val gson = Gson()
            val shopBeanData: ShopBeanData? = gson.fromJson(json, ShopBeanData::class.java)
            // Missing user fields become empty strings. With no stored user, all six fields are
            // empty, so the page always receives the same JSON shape.
            if (shopBeanData!=null){
                val mCommonParameters =CommonParameters(
                    shopBeanData.token ?: "",
                    shopBeanData.staffCode ?: "",
                    shopBeanData.staffName ?: "",
                    SPUtil.getString("shopCode").toString(),
                    SPUtil.getString("shopName").toString(),
                    SPUtil.getString("merchantCode").toString()

                )
                return Gson().toJson(mCommonParameters)
            }else{
                val mCommonParameters = CommonParameters("", "", "", "","","")
                return Gson().toJson(mCommonParameters)
            }
        }


        //采用原生层跳转
        @JavascriptInterface
        fun goItemActivity(txtTitle: String) {
            // An empty title shows a toast and returns before anything else happens.
            if (txtTitle.length == 0) {
                Toast.makeText(context, "传入参数为空！", Toast.LENGTH_SHORT).show()
                return
            }
            context.runOnUiThread {

            }

        }

        //返回主页
        @JavascriptInterface
        fun goMainActivity() {
            context.runOnUiThread {
            }
        }

        //返回上一层
        @JavascriptInterface
        fun goBackActivity() {
            // Calls the outer activity's finish, which closes the web page screen.
            finish()
        }

        // 拍照
        @JavascriptInterface
        fun takePicture(indexVaule:Int,uploadType:String,maxCount:Int) {
            // Storage permission is requested first; the picker opens only once readorWrite runs
            // this callback. For example, with indexVaule 3 and two photos picked, uploads are
            // sent with indices 3 and 4.
            PermissionsUtil.readorWrite(context) {
                //  拍照并且调用cos上传图片
                PictureUtils.createImageMax(context,maxCount, ArrayList<LocalMedia>()){data ->
                    for ((index, value) in  data!!.withIndex() ){
                        uploadFileCos(value.realPath,uploadType,index+indexVaule)
                    }
                }
            }
        }
        @JavascriptInterface
        fun takePictureVod(indexVaule:Int,uploadType:String,fileType:String,maxCount:Int) {
            PermissionsUtil.readorWrite(context) {
                // Only "image" and "mp4" are handled; any other fileType does nothing after the
                // permission check.
                when(fileType){
                //  图片
               "image"->{
                        PictureUtils.createImageMax(context,maxCount, ArrayList<LocalMedia>()){data ->
                            for ((index, value) in  data!!.withIndex() ){
                                uploadFileCos(value.realPath,uploadType,index+indexVaule)
                            }
                        }
                }
                //  视频
                "mp4"->{
                    // The video picker takes no maximum count, unlike the image branch, which
                    // passes maxCount.
                    PictureUtils.createVideo(context,ArrayList<LocalMedia>()){data ->
                        for ((index, value) in  data!!.withIndex() ){
                            uploadFileCos(value.realPath,uploadType,index+indexVaule)
                        }
                    }
                }

                }

            }

        }


    }

    private fun onClick() {
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy so that it releases its resources while
        // the activity is still alive.
        if (web_view != null) {
            web_view.destroy()
        }
        super.onDestroy()
    }
}
