package com.valretro.xiaochong.cyb.application

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.valretro.library_base.ConsHttpUrl.UrlCons
import com.valretro.library_base.ConsHttpUrl.HwebUrlCons
import com.valretro.library_base.utils.SPUtil
import com.valretro.xiaochong.cyb.AppRun
import com.valretro.xiaochong.cyb.MainActivity
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.webactivity.AppCommonTimeWebViewActivity
import com.valretro.xiaochong.cyb.application.webactivity.AppCommonWebViewActivity
import com.valretro.xiaochong.cyb.application.webactivity.AppShiftTurnWebViewActivity
import com.valretro.xiaochong.cyb.application.webactivity.AppTaskWebViewActivity
import com.valretro.xiaochong.cyb.application.webactivity.FullScreenWebViewActivity
import com.valretro.xiaochong.cyb.application.webactivity.MyPointsWebViewActivity
import com.valretro.xiaochong.cyb.application.webactivity.OperationalDataWebViewActivity
import com.valretro.xiaochong.cyb.application.webactivity.RegulatoryWebViewActivity
import com.valretro.xiaochong.cyb.common.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The application tab and the H5 hosts, against the API stand-in and the COS stand-in. */
@RunWith(RobolectricTestRunner::class)
class ApplicationWebTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun api() {
            AppRun.apiRoot()
        }
    }

    /**
     * Builds the activity up to resumed, with the page address in the url extra as the app starts
     * these hosts.
     */
    private fun <T : android.app.Activity> open(cls: Class<T>, url: String): T =
        Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls).putExtra("url", url)).setup().get()

    /**
     * Every host here keeps its WebView under the id web_view.
     */
    private fun shadowWeb(activity: android.app.Activity) = shadowOf(activity.findViewById<WebView>(R.id.web_view))

    /** The last JSON handed to the page function fn, e.g. newGetUploadReturn('{…}'). */
    private fun pageCall(activity: android.app.Activity, fn: String): JsonObject? {
        // Only the most recent script is kept, so a later call such as goBack() hides an earlier
        // answer, and null means not answered yet. For newGetUploadReturn('{"index":2}') the
        // function name and its quotes are stripped, and {"index":2} is parsed.
        val js = shadowWeb(activity).lastEvaluatedJavascript ?: return null
        if (!js.startsWith("$fn('")) return null
        return JsonParser.parseString(js.removePrefix("$fn('").removeSuffix("')")).asJsonObject
    }

    /**
     * A three-byte file in the cache dir. The tests look only at the file name at the end of the
     * returned URL, not at its content.
     */
    private fun photo(name: String): File =
        File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeBytes(byteArrayOf(1, 2, 3)) }

    /**
     * Searches depth-first and returns the first TextView whose whole text equals text, or null.
     */
    private fun findText(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun menuOpensTheScreenOfEachNameAndToastsAnUnknownOne() {
        val main = AppRun.loginBySms("13800000001") as MainActivity
        // A menu the app has no screen for, as a later server could send.
        val info = JsonParser.parseString(SPUtil.getJsontoAny("LoginUserInfo")).asJsonObject
        val child = JsonObject().apply { addProperty("menuName", "宠物医生"); addProperty("icon", "") }
        info.getAsJsonArray("appInfo")[0].asJsonObject.getAsJsonArray("childList").add(child)
        SPUtil.putAnytoJson("LoginUserInfo", info)
        AppRun.clearStarted()
        main.findViewById<View>(R.id.ll_app).performClick()
        // Gives the tab fragment time on the looper to commit and lay out its tiles.
        AppRun.idleFor(200)

        val decor = main.window.decorView
        (findText(decor, "任务")!!.parent as View).performClick()
        var started = AppRun.peekStarted()!!
        assertEquals(AppTaskWebViewActivity::class.java.name, started.component!!.className)
        assertEquals(HwebUrlCons.workbench, started.getStringExtra("url"))
        AppRun.clearStarted()
        (findText(decor, "回访")!!.parent as View).performClick()
        started = AppRun.peekStarted()!!
        assertEquals(AppCommonTimeWebViewActivity::class.java.name, started.component!!.className)
        assertEquals(HwebUrlCons.interviews, started.getStringExtra("url"))
        AppRun.clearStarted()
        (findText(decor, "宠物医生")!!.parent as View).performClick()
        // An unknown menu name gives a toast naming it and starts nothing.
        assertEquals("宠物医生,敬请期待！", ShadowToast.getTextOfLatestToast())
        assertEquals(null, AppRun.peekStarted())
    }

    @Test
    fun fullScreenHostLoadsItsPageAndUploadsToCos() {
        // The second seed user with shop S002 chosen, so the bridge parameters below carry that
        // user and shop.
        AppTestUsers.loginLiEr()
        val host = open(FullScreenWebViewActivity::class.java, HwebUrlCons.honor)
        val web = shadowWeb(host)
        assertEquals(HwebUrlCons.honor, web.lastLoadedUrl)
        assertTrue(host.findViewById<WebView>(R.id.web_view).settings.javaScriptEnabled)
        // The page reads user, shop and token through the bridge registered as Android.
        val bridge = web.getJavascriptInterface("Android") as FullScreenWebViewActivity.JavaScriptInterface
        val params = JsonParser.parseString(bridge.sendCommonParameters()).asJsonObject
        assertEquals("ST002", params.get("userCode").asString)
        assertEquals("S002", params.get("shopCode").asString)
        assertFalse(params.get("token").asString.isEmpty())

        // The third argument is the page's slot index and comes back in the answer. The URL is
        // expected under folders for merchant M001 and shop S002 and to end in the file name.
        host.uploadFileCos(photo("honor.jpg").path, "honor", 2)
        AppRun.waitUntil { pageCall(host, "newGetUploadReturn") != null }
        val answer = pageCall(host, "newGetUploadReturn")!!
        assertEquals(2, answer.get("index").asInt)
        val url = answer.get("pathCos").asString
        assertTrue(url, url.startsWith("https://YOUR_COS_BUCKET.cos.ap-guangzhou.myqcloud.com/M001/S002/"))
        assertTrue(url.endsWith("/honor.jpg"))

        // A file that is gone: the host says so and stays open.
        host.uploadFileCos("/no/such/file.jpg", "honor", 0)
        AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == "上传失败" }
        assertFalse(host.isFinishing)
        // Back on this host is passed to the page as goBack() instead of closing the activity.
        host.onBackPressedDispatcher.onBackPressed()
        assertEquals("goBack()", web.lastEvaluatedJavascript)

        // The payment link goes to the payment app, not into the page; with no such app the host stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        // Calls the client's URL check directly. The last loaded URL still being the honor page
        // shows the payment link never went into the WebView.
        web.webViewClient.shouldOverrideUrlLoading(host.findViewById(R.id.web_view), "weixin://wap/pay?prepayid=1")
        assertEquals(HwebUrlCons.honor, web.lastLoadedUrl)
        assertFalse(host.isFinishing)
    }

    @Test
    fun hostsWithTheBridgeTakeNoHttpIntoHttpsPagesAndNoFileOriginAccess() {
        AppTestUsers.loginLiEr()
        // Each of the three hosts is opened on the same page, and the class name in each assertion
        // message tells which one failed.
        for (cls in listOf(AppTaskWebViewActivity::class.java, FullScreenWebViewActivity::class.java, WebViewActivity::class.java)) {
            val settings = open(cls, HwebUrlCons.workbench).findViewById<WebView>(R.id.web_view).settings
            // Mixed content must be never-allow, and neither file-URL access setting may be on.
            assertEquals(cls.name, WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.mixedContentMode)
            assertFalse(cls.name, settings.allowFileAccessFromFileURLs || settings.allowUniversalAccessFromFileURLs)
        }
    }

    @Test
    fun fullScreenBridgePicksAndUploadsThenClosesOrEndsTheSession() {
        // The first seed user, who reaches MainActivity without choosing a shop.
        AppRun.loginBySms("13800000001")
        // Granted up front so the picker opens without asking for media permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)
        val host = open(FullScreenWebViewActivity::class.java, HwebUrlCons.honor)
        val bridge = shadowWeb(host).getJavascriptInterface("Android") as FullScreenWebViewActivity.JavaScriptInterface
        AppRun.clearStarted()
        AppRun.idleFor(1000) // the picker ignores an open within 600 ms of the clock's start
        // Opens the picker for page slot 3. The peek shows that the picker's screen was started.
        bridge.takePictureVod(3, "honor", "mp4", 1)
        assertNotNull(AppRun.peekStarted())
        // What the picker hands back: one video, uploaded and its COS URL given to the page.
        val clip = LocalMedia().apply { realPath = photo("clip.mp4").path }
        // Calls the result listener the picker keeps in its shared config, as if one video had
        // been chosen. The host then uploads it and answers the page with slot 3.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(clip))
        AppRun.waitUntil { pageCall(host, "newGetUploadReturn") != null }
        assertEquals(3, pageCall(host, "newGetUploadReturn")!!.get("index").asInt)
        assertTrue(pageCall(host, "newGetUploadReturn")!!.get("pathCos").asString.endsWith("/clip.mp4"))
        // Closing from the page finishes the host.
        bridge.goBackActivity()
        assertTrue(host.isFinishing)

        val other = open(FullScreenWebViewActivity::class.java, HwebUrlCons.honor)
        AppRun.clearStarted()
        (shadowWeb(other).getJavascriptInterface("Android") as FullScreenWebViewActivity.JavaScriptInterface).tokenOverdue()
        assertEquals("登录状态已经过期,请重新登录！", ShadowToast.getTextOfLatestToast())
        assertTrue(other.isFinishing)
        assertEquals(AppRun.LOGIN_ACTIVITY, AppRun.peekStarted()!!.component!!.className)
        assertEquals("", UrlCons.token)
    }

    @Test
    fun taskHostSwitchesItsBarsAndUploads() {
        AppTestUsers.loginLiEr()
        val host = open(AppTaskWebViewActivity::class.java, HwebUrlCons.workbench)
        val web = shadowWeb(host)
        assertEquals(HwebUrlCons.workbench, web.lastLoadedUrl)
        // The top bar's buttons only forward to the page functions clickAll() and clickTime().
        host.findViewById<View>(R.id.txt_all).performClick()
        assertEquals("clickAll()", web.lastEvaluatedJavascript)
        host.findViewById<View>(R.id.img_date).performClick()
        assertEquals("clickTime()", web.lastEvaluatedJavascript)

        val bridge = web.getJavascriptInterface("Android") as AppTaskWebViewActivity.JavaScriptInterface
        // An empty title is refused with a toast. A title swaps the main bar for the item bar
        // showing it, and goMainActivity swaps back.
        bridge.goItemActivity("")
        assertEquals("传入参数为空！", ShadowToast.getTextOfLatestToast())
        bridge.goItemActivity("任务详情")
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.ll_item).visibility)
        assertEquals(View.GONE, host.findViewById<View>(R.id.ll_main).visibility)
        assertEquals("任务详情", host.findViewById<TextView>(R.id.txt_title_item).text.toString())
        bridge.goMainActivity()
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.ll_main).visibility)

        // This host answers uploads through newSendUploadEnd with urlResult. Its URL is expected
        // on a different bucket host from the full-screen host's, again under M001/S002.
        host.uploadFileCos(photo("task.jpg").path, "task", 1)
        AppRun.waitUntil { pageCall(host, "newSendUploadEnd") != null }
        val url = pageCall(host, "newSendUploadEnd")!!.get("urlResult").asString
        assertTrue(url, url.startsWith("https://xiaochong-YOUR_APPID.cos.ap-guangzhou.myqcloud.com/M001/S002/"))

        // A file that is gone: the user is told, as on the full-screen host.
        host.uploadFileCos("/no/such/file.jpg", "task", 2)
        // The missing file gives the same failure toast as on the full-screen host.
        AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == "上传失败" }
    }

    @Test
    fun theSixHostsLoadTheirPageWithTheBridge() {
        // Each host is paired with the page it is opened on here. Each must load exactly that URL
        // and register the Android bridge.
        val hosts = mapOf(
            AppCommonWebViewActivity::class.java to HwebUrlCons.mySalary,
            AppCommonTimeWebViewActivity::class.java to HwebUrlCons.invite,
            AppShiftTurnWebViewActivity::class.java to HwebUrlCons.overJob,
            MyPointsWebViewActivity::class.java to HwebUrlCons.integrals,
            OperationalDataWebViewActivity::class.java to HwebUrlCons.operationalData,
            RegulatoryWebViewActivity::class.java to HwebUrlCons.regulations
        )
        for ((cls, url) in hosts) {
            val host = open(cls, url)
            assertEquals(url, shadowWeb(host).lastLoadedUrl)
            assertNotNull(shadowWeb(host).getJavascriptInterface("Android"))
        }
        // The time host is also opened on the interviews page, where its date button calls
        // clickTime() in the page.
        val time = open(AppCommonTimeWebViewActivity::class.java, HwebUrlCons.interviews)
        time.findViewById<View>(R.id.img_date).performClick()
        assertEquals("clickTime()", shadowWeb(time).lastEvaluatedJavascript)
    }
}
