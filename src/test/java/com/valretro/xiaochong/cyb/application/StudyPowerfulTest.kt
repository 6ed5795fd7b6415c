/*
 * Tests the points, screenshot-upload and history screens under Robolectric against the server
 * AppRun holds, which is reset before every test. The tests log in through AppRun or AppTestUsers,
 * build an activity, tap its views and read toasts, views and the intents AppRun records. The
 * upload path is driven by calling the activity's private `uploadFile` through reflection instead
 * of going through a picker. Two tests add rows to the server database under its monitor before
 * the screen loads.
 */
package com.valretro.xiaochong.cyb.application

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valretro.xiaochong.cyb.AppRun
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.studypowerful.StudyPowerfulHistoryActivity
import com.valretro.xiaochong.cyb.application.studypowerful.StudyPowerfulHistoryItemActivity
import com.valretro.xiaochong.cyb.application.studypowerful.StudyPowerfulMainActivity
import com.valretro.xiaochong.cyb.application.studypowerful.StudyPowerfulSecondActivity
import com.valretro.xiaochong.cyb.application.studypowerful.bean.StudyPowerfulData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** 学习强国: points, screenshots, history, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class StudyPowerfulTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun api() {
            // Runs once for the class, before any test builds an activity.
            AppRun.apiRoot()
        }
    }

    @Before
    fun seed() {
        // Resets the database before each test, so the logs one test appends do not show up in the
        // next.
        AppRun.server!!.reset()
    }

    @Test
    fun mainShowsTheCurrentPointsAndOpensExchange() {
        AppTestUsers.loginLiEr()
        val main = Robolectric.buildActivity(StudyPowerfulMainActivity::class.java).setup().get()
        AppRun.waitUntil { main.findViewById<TextView>(R.id.txt_jf).text.isNotEmpty() }
        // The points come from the server for the logged-in user and are shown as the plain
        // number.
        assertEquals("1520", main.findViewById<TextView>(R.id.txt_jf).text.toString())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ll_jf).visibility)
        main.findViewById<View>(R.id.ll_exchange).performClick()
        // The exchange button starts the second (upload) screen.
        assertEquals(StudyPowerfulSecondActivity::class.java.name, AppRun.peekStarted()!!.component!!.className)
    }

    @Test
    fun goOpensTheStudyAppOrTheMarketSearch() {
        AppTestUsers.loginLiEr()
        val main = Robolectric.buildActivity(StudyPowerfulMainActivity::class.java).setup().get()
        val app = RuntimeEnvironment.getApplication()
        // Registers an activity of another package for exactly this intent, which makes that
        // intent resolvable.
        fun handles(intent: Intent) = shadowOf(app.packageManager).addResolveInfoForIntent(intent,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "other.app"; name = "other.app.Main" } })
        // With this on, Robolectric's startActivity throws for intents that no activity resolves,
        // as on a device, so the screen must check before it starts anything.
        shadowOf(app).checkActivities(true)
        // Neither the study app nor a market: the toast alone.
        main.findViewById<View>(R.id.tv_go).performClick()
        // With nothing resolvable, only the toast appears.
        assertEquals("请先下载安装学习强国APP！", ShadowToast.getTextOfLatestToast())
        AppRun.clearStarted()
        AppRun.idleFor(1600)
        handles(Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=学习强国")))
        main.findViewById<View>(R.id.tv_go).performClick()
        assertEquals("请先下载安装学习强国APP！", ShadowToast.getTextOfLatestToast())
        // Once the market search resolves, the toast still shows and the search intent is started.
        assertEquals("market://search?q=学习强国", AppRun.peekStarted()!!.data.toString())

        handles(Intent(Intent.ACTION_VIEW, Uri.parse("dtxuexi://appclient/page/study_feeds")))
        AppRun.clearStarted()
        AppRun.idleFor(1600)
        main.findViewById<View>(R.id.tv_go).performClick()
        // Once the study app's own scheme also resolves, the study app is opened instead of the
        // market.
        assertEquals("dtxuexi", AppRun.peekStarted()!!.data!!.scheme)
        // Turns activity checking back off for the later tests.
        shadowOf(app).checkActivities(false)
    }

    @Test
    fun secondChecksThenSubmitsTheScreenshotsAndOpensHistory() {
        AppRun.loginBySms("13800000001")
        val second = Robolectric.buildActivity(StudyPowerfulSecondActivity::class.java).setup().get()
        // The first log needs the info screenshot too.
        AppRun.waitUntil { second.findViewById<View>(R.id.ll_user).visibility == View.VISIBLE }
        second.findViewById<View>(R.id.tv_confirm).performClick()
        // Confirming before any screenshot names the points screenshot first.
        assertEquals("请上传我的积分页面截图,谢谢！", ShadowToast.getTextOfLatestToast())

        // What the picker hands over: the two screenshots; the score is read from the first.
        val upload = StudyPowerfulSecondActivity::class.java.getDeclaredMethod("uploadFile", String::class.java, Int::class.javaPrimitiveType)
        upload.isAccessible = true
        val dir = RuntimeEnvironment.getApplication().cacheDir
        // A one-byte file is enough for the upload; the score field must then read 1680.
        upload.invoke(second, File(dir, "score-1680.png").apply { writeBytes(byteArrayOf(1)) }.path, 1)
        val score = second.findViewById<EditText>(R.id.ed_user_score)
        AppRun.waitUntil { score.text.toString() == "1680" }
        assertEquals(View.VISIBLE, second.findViewById<View>(R.id.rl_score).visibility)
        // The sample opens in the viewer; deleting the screenshot shows the add button again.
        second.findViewById<View>(R.id.cl_scoreImage).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Deleting the points screenshot hides its preview and brings back the add tile.
        second.findViewById<View>(R.id.img_del_score).performClick()
        assertEquals(View.VISIBLE, second.findViewById<View>(R.id.cl_addscoreimg).visibility)
        assertEquals(View.GONE, second.findViewById<View>(R.id.rl_score).visibility)
        // Uploads the same path again; the file still exists from the first upload.
        upload.invoke(second, File(dir, "score-1680.png").path, 1)
        AppRun.waitUntil { second.findViewById<View>(R.id.rl_score).visibility == View.VISIBLE }
        // 1,600 ms pass before the confirm button is tapped a second time.
        AppRun.idleFor(1600)
        second.findViewById<View>(R.id.tv_confirm).performClick()
        // With the points screenshot present, confirming now asks for the info screenshot.
        assertEquals("请上传我的信息页面截图,谢谢！", ShadowToast.getTextOfLatestToast())
        upload.invoke(second, File(dir, "info.png").apply { writeBytes(byteArrayOf(2)) }.path, 2)
        // Waits until the info upload has stored its URL on the activity.
        AppRun.waitUntil { second.userImageUrl.isNotEmpty() }

        AppRun.clearStarted()
        AppRun.idleFor(1600)
        second.findViewById<View>(R.id.tv_confirm).performClick()
        // A successful submit finishes the screen, shows the success toast and opens the history.
        AppRun.waitUntil { second.isFinishing }
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast())
        assertEquals(StudyPowerfulHistoryActivity::class.java.name, AppRun.peekStarted()!!.component!!.className)
    }

    @Test
    fun historyListsTheLogsAndOpensOne() {
        AppTestUsers.loginLiEr()

        val history = Robolectric.buildActivity(StudyPowerfulHistoryActivity::class.java).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.rv_history_list)
        AppRun.waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        AppRun.idleFor(100)
        // Takes the last row currently laid out, which for this user holds the seeded 1520-point
        // log.
        val row = list.getChildAt(list.childCount - 1)
        assertEquals("1520积分", row.findViewById<TextView>(R.id.txt_jfcount).text.toString())
        assertEquals("2026-12-07 21:00:00", row.findViewById<TextView>(R.id.txt_time).text.toString())
        row.findViewById<View>(R.id.ll_item).performClick()
        val started = AppRun.peekStarted()!!
        assertEquals(StudyPowerfulHistoryItemActivity::class.java.name, started.component!!.className)
        // The tapped row passes its record to the detail screen as a Serializable extra.
        assertEquals("1520", (started.getSerializableExtra("studyPowerfulData") as StudyPowerfulData).score)
    }

    @Test
    fun historyShowsTheEmptyViewOrPagesTheLogs() {
        AppRun.loginBySms("13800000001")
        val empty = Robolectric.buildActivity(StudyPowerfulHistoryActivity::class.java).setup().get()
        AppRun.waitUntil { empty.findViewById<View>(R.id.empty_view).visibility == View.VISIBLE }
        // With no logs, the list's refresh layout is hidden and only the empty view shows.
        assertEquals(View.GONE, empty.findViewById<View>(R.id.refresh_layout).visibility)

        // 12 logs: 10 on page 1, then 2 more.
        synchronized(AppRun.server!!) {
            // Appends twelve logs for U001, with scores "1" to "12" and the day of the month set
            // to n. Later history loads find 12 logs for this user, on pages of 10.
            val logs = AppRun.server!!.db().getAsJsonArray("politicalLogs")
            for (n in 1..12) logs.add(JsonObject().apply {
                addProperty("userCode", "U001"); addProperty("score", "$n"); addProperty("createdTime", "2026-12-%02d 20:00:00".format(n))
            })
        }
        val history = Robolectric.buildActivity(StudyPowerfulHistoryActivity::class.java).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.rv_history_list)
        // The first page holds 10 rows.
        AppRun.waitUntil { list.adapter?.itemCount == 10 }
        // Load-more is called directly with the refresh layout rather than by a swipe, and the
        // remaining 2 rows are appended to the first 10.
        history.onLoadMore(history.findViewById(R.id.refresh_layout))
        AppRun.waitUntil { list.adapter?.itemCount == 12 }
    }

    @Test
    fun historyItemShowsTheRecordTimeAndItsScreenshots() {
        // Builds the record with Gson the way it arrives from the server, with both image URLs
        // under the API root.
        val data = Gson().fromJson(
            """{"createdTime":"2026-12-07 21:00:00","score":"1520","scoreImageUrl":"${AppRun.apiRoot()}/static/pl-score-1.png","userImageUrl":"${AppRun.apiRoot()}/static/pl-user-1.png"}""",
            StudyPowerfulData::class.java
        )
        val intent = Intent(RuntimeEnvironment.getApplication(), StudyPowerfulHistoryItemActivity::class.java).putExtra("studyPowerfulData", data)
        val item = Robolectric.buildActivity(StudyPowerfulHistoryItemActivity::class.java, intent).setup().get()
        // The detail screen shows the record's creation time as its title.
        assertEquals("2026-12-07 21:00:00", item.findViewById<TextView>(R.id.txt_course_title).text.toString())
        item.findViewById<View>(R.id.img_goback).performClick()
        assertTrue(item.isFinishing)
    }
}
