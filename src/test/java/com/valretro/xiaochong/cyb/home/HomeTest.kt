/*
 * Drives the home area end to end under Robolectric: the home and dynamics tabs, the app grid, the
 * message preview with its unread badge, and the JavaScript bridge of the home web page. Each test
 * logs in through AppRun, finds its fragment with HomeAreaRun.fragment, and reads list rows with
 * rows, which binds every adapter item. Navigation is checked through AppRun's record of started
 * intents. clearStarted is called before each tap so that peekStarted returns the intent from that
 * tap and not an older one. The message test works on a user copied by freshUser, so marking its
 * messages read leaves the seed data unchanged.
 */
package com.valretro.xiaochong.cyb.home

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Typeface
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valretro.library_base.ConsHttpUrl.HwebUrlCons
import com.valretro.library_base.ConsHttpUrl.UrlCons
import com.valretro.library_base.utils.HiDataBus
import com.valretro.library_base.utils.SPUtil
import com.valretro.xiaochong.cyb.AppRun
import com.valretro.xiaochong.cyb.MainActivity
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.studysection.CourseDetailsActivity
import com.valretro.xiaochong.cyb.application.studysection.StudySectionMainActivity
import com.valretro.xiaochong.cyb.home.HomeAreaRun.fragment
import com.valretro.xiaochong.cyb.home.HomeAreaRun.rows
import com.valretro.xiaochong.cyb.home.fragment.HomePageFragment
import com.valretro.xiaochong.cyb.message.MessageCourseDetailsActivity
import com.valretro.xiaochong.cyb.message.MessageMainActivity
import com.valretro.xiaochong.cyb.message.activity.MessageDetailActivity
import com.zhpan.bannerview.BannerViewPager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun api() {
            AppRun.apiRoot()
        }
    }

    /**
     * Visibility of the child view with this id, compared against View.GONE or View.VISIBLE.
     */
    private fun View.shown(id: Int) = findViewById<View>(id).visibility

    @Test
    fun homeTabsSwitchPagesAndShowTheDynamicsDot() {
        // Without a shop (王三, on a fresh install) there are no dynamics tabs.
        SPUtil.putString("shopCode", "")
        val noShop = fragment(AppRun.loginBySms("13800000003") as MainActivity, HomeFragment::class.java)
        assertEquals(View.GONE, noShop.requireView().shown(R.id.ll_item_dynamics))
        assertEquals(View.GONE, noShop.requireView().shown(R.id.ll_item_mydynamics))

        // loginWithShop selects spinner position 1, shop S001, so the dynamics tabs must appear.
        val home = fragment(HomeAreaRun.loginWithShop(), HomeFragment::class.java)
        val v = home.requireView()
        v.findViewById<View>(R.id.ll_item_dynamics).performClick()
        AppRun.idleFor(10)
        // The dynamics tab is a child fragment looked up by tag, and its root view is the WebView
        // itself.
        val web = home.childFragmentManager.findFragmentByTag("DynamicsAllFragment")!!.requireView() as WebView
        assertEquals(HwebUrlCons.allDynamic, shadowOf(web).lastLoadedUrl)
        assertEquals(View.VISIBLE, v.shown(R.id.ll_item_dynamics))
        // The chosen tab's title turns bold, the home title goes back to normal, and the
        // new-dynamics dot starts hidden.
        assertEquals(Typeface.BOLD, v.findViewById<TextView>(R.id.txt_title_dynamics).typeface.style)
        assertEquals(Typeface.NORMAL, v.findViewById<TextView>(R.id.txt_title_home).typeface.style)
        assertEquals(View.GONE, v.shown(R.id.img_dynamics))
        // Any sticky post on this channel, even an empty string, makes the dot visible.
        HiDataBus.with<String>("update_message_homepage_dynamicsall").postStickyData("")
        AppRun.idleFor(10)
        assertEquals(View.VISIBLE, v.shown(R.id.img_dynamics))
        v.findViewById<View>(R.id.ll_item_mydynamics).performClick()
        AppRun.idleFor(10)
        val my = home.childFragmentManager.findFragmentByTag("DynamicsMyFragment")!!.requireView() as WebView
        assertEquals(HwebUrlCons.myDynamic, shadowOf(my).lastLoadedUrl)
    }

    @Test
    fun appGridOpensH5AppsAndSendsMissingAppsToTheStore() {
        val page = fragment(AppRun.loginBySms("13800000001") as MainActivity, HomePageFragment::class.java)
        // rows binds all four app items, including any that are off screen.
        val apps = rows(page.requireView().findViewById(R.id.rcv_application))
        fun tap(name: String) = apps.first { it.findViewById<TextView>(R.id.txt_app_title).text == name }
            .findViewById<View>(R.id.ll_appclick).performClick()
        assertEquals(4, apps.size)
        AppRun.clearStarted()
        tap("任务")
        val h5 = AppRun.launchNextStarted() as HomeTestActivity
        assertEquals("任务", h5.findViewById<TextView>(R.id.txt_title).text)
        assertEquals(HwebUrlCons.workbench, shadowOf(h5.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        // When 病历本 is not installed, the tap shows a toast and starts a market search for the
        // app's name.
        tap("病历本")
        assertEquals("此设备未安装该应用，请下载安装。", ShadowToast.getTextOfLatestToast())
        assertEquals("market://search?q=病历本", AppRun.peekStarted()!!.data.toString())
        AppRun.clearStarted()
        // The doctor assistant takes a different path when it is missing: a different toast and a
        // plain ACTION_VIEW intent.
        tap("宠物医生助手")
        assertEquals("请先下载安装宠物医生助手APP！", ShadowToast.getTextOfLatestToast())
        assertEquals(Intent.ACTION_VIEW, AppRun.peekStarted()!!.action)
        // Once it is installed, the same tap opens it.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.petdoctor")
        // Registering a launcher activity for the package makes the package manager treat the app
        // as installed.
        shadowOf(page.requireContext().packageManager).addResolveInfoForIntent(launcher, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.petdoctor"; name = "com.example.petdoctor.Main" }
        })
        AppRun.clearStarted()
        // The rows are bound again here, and the tap is checked against the package now being
        // installed.
        rows(page.requireView().findViewById(R.id.rcv_application)).first { it.findViewById<TextView>(R.id.txt_app_title).text == "宠物医生助手" }
            .findViewById<View>(R.id.ll_appclick).performClick()
        assertEquals("com.example.petdoctor", AppRun.peekStarted()!!.component!!.packageName)
    }

    @Test
    fun messagePreviewAndUnreadCountFollowThePushChannel() {
        // A fresh copy of U001 with its own messages, so the read flags changed below stay inside
        // this test.
        val main = AppRun.loginBySms(HomeAreaRun.freshUser()) as MainActivity
        val page = fragment(main, HomePageFragment::class.java)
        val v = page.requireView()
        // The count arrives later, so the test waits for both the badge and the title row before
        // reading them.
        AppRun.waitUntil { v.shown(R.id.txt_message_num) == View.VISIBLE && v.shown(R.id.ll_messageT) == View.VISIBLE }
        // The seven unread messages copied from U001 show on the badge and are also published on
        // message_num.
        assertEquals("7", v.findViewById<TextView>(R.id.txt_message_num).text)
        assertEquals("您有新消息未读", v.findViewById<TextView>(R.id.txt_title).text)
        assertEquals("7", HiDataBus.with<String>("message_num").value)
        val preview = rows(v.findViewById(R.id.rcv_app_message))
        assertEquals(4, preview.size)

        // Another device reads everything; the push channel refreshes the count and the badge.
        val user = HomeAreaRun.user()
        // Locks on the server as HomeAreaRun does, and marks only this user's messages as read.
        synchronized(AppRun.server!!) {
            AppRun.server!!.db().getAsJsonArray("messages").map { it.asJsonObject }
                .filter { it.get("userCode").asString == user }.forEach { it.addProperty("read", true) }
        }
        // A post on this channel makes the page fetch the count again; with 0 unread the badge
        // hides and the title becomes 查看全部.
        HiDataBus.with<String>("update_message_notReadNum").postStickyData("")
        AppRun.waitUntil { v.shown(R.id.txt_message_num) == View.GONE }
        assertEquals("查看全部", v.findViewById<TextView>(R.id.txt_title).text)
        assertEquals("0", HiDataBus.with<String>("message_num").value)

        // A preview row opens its group; the header opens the message centre.
        AppRun.clearStarted()
        // Row index 1 opens MessageCourseDetailsActivity. Once launched, that activity starts
        // MessageDetailActivity for the task group, with extras templateValue 10101 and menuCode
        // M_TASK.
        rows(v.findViewById(R.id.rcv_app_message))[1].findViewById<View>(R.id.ll_item).performClick()
        assertEquals(MessageCourseDetailsActivity::class.java.name, AppRun.peekStarted()!!.component!!.className)
        AppRun.launchNextStarted()
        val group = AppRun.peekStarted()!!
        assertEquals(MessageDetailActivity::class.java.name, group.component!!.className)
        assertEquals("任务", group.getStringExtra("title"))
        assertEquals(10101, group.getIntExtra("templateValue", 0))
        assertEquals("M_TASK", group.getStringExtra("menuCode"))
        AppRun.clearStarted()
        // Tapping the header opens the message centre, with the extra view=message.
        v.findViewById<View>(R.id.ll_message).performClick()
        assertEquals(MessageMainActivity::class.java.name, AppRun.peekStarted()!!.component!!.className)
        assertEquals("message", AppRun.peekStarted()!!.getStringExtra("view"))
    }

    @Test
    fun webPageBridgeGivesTheSessionAndOpensCourses() {
        val page = fragment(HomeAreaRun.loginWithShop(), HomePageFragment::class.java)
        val web = page.requireView().findViewById<WebView>(R.id.web_view)
        assertEquals(HwebUrlCons.homewebview, shadowOf(web).lastLoadedUrl)
        // The web view refuses mixed content, and the banner above it holds two pages.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
        assertEquals(2, page.requireView().findViewById<BannerViewPager<*>>(R.id.banner_view_pager).adapter.itemCount)
        // The page reaches the app through the interface registered under the name Android.
        val bridge = shadowOf(web).getJavascriptInterface("Android") as HomePageFragment.JavaScriptInterface
        // sendCommonParameters returns a JSON string holding the session token, the user code
        // ST002 and the shop S001.
        val params = JSONObject(bridge.sendCommonParameters())
        assertEquals(UrlCons.token, params.getString("token"))
        assertEquals("ST002", params.getString("userCode"))
        assertEquals("S001", params.getString("shopCode"))
        AppRun.clearStarted()
        bridge.clickItem("C001")
        val course = AppRun.peekStarted()!!
        assertEquals(CourseDetailsActivity::class.java.name, course.component!!.className)
        assertEquals("C001", course.getStringExtra("courseCode"))
        AppRun.clearStarted()
        bridge.clickAll()
        assertEquals(StudySectionMainActivity::class.java.name, AppRun.peekStarted()!!.component!!.className)
        AppRun.clearStarted()
        // An expired token shows a toast, empties the stored token and starts the login screen.
        bridge.tokenOverdue()
        assertEquals("登录状态已经过期,请重新登录！", ShadowToast.getTextOfLatestToast())
        assertEquals("", SPUtil.getString("token"))
        assertEquals(AppRun.LOGIN_ACTIVITY, AppRun.peekStarted()!!.component!!.className)
    }
}
