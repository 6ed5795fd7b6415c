package com.valretro.xiaochong.cyb.application

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.valretro.xiaochong.cyb.AppRun
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.studypowerful.StudyPowerfulHistoryActivity
import com.valretro.xiaochong.cyb.application.studypowerful.StudyPowerfulHistoryItemActivity
import com.valretro.xiaochong.cyb.application.studypowerful.StudyPowerfulMainActivity
import com.valretro.xiaochong.cyb.application.studypowerful.StudyPowerfulSecondActivity
import com.valretro.xiaochong.cyb.application.studypowerful.bean.StudyPowerfulData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

/** 学习强国: points, screenshots, history, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class StudyPowerfulTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun api() {
            AppRun.apiRoot()
        }
    }

    @Test
    fun mainShowsTheCurrentPointsAndOpensExchange() {
        AppTestUsers.loginLiEr()
        val main = Robolectric.buildActivity(StudyPowerfulMainActivity::class.java).setup().get()
        AppRun.waitUntil { main.findViewById<TextView>(R.id.txt_jf).text.isNotEmpty() }
        assertEquals("1520", main.findViewById<TextView>(R.id.txt_jf).text.toString())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ll_jf).visibility)
        main.findViewById<View>(R.id.ll_exchange).performClick()
        assertEquals(StudyPowerfulSecondActivity::class.java.name, AppRun.peekStarted()!!.component!!.className)
    }

    @Test
    fun secondChecksThenSubmitsTheScreenshotsAndOpensHistory() {
        AppRun.loginBySms("13800000001")
        val second = Robolectric.buildActivity(StudyPowerfulSecondActivity::class.java).setup().get()
        // The first log needs the info screenshot too.
        AppRun.waitUntil { second.findViewById<View>(R.id.ll_user).visibility == View.VISIBLE }
        second.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("请上传我的积分页面截图,谢谢！", ShadowToast.getTextOfLatestToast())

        // What the picker hands over: the two screenshots; the score is read from the first.
        val upload = StudyPowerfulSecondActivity::class.java.getDeclaredMethod("uploadFile", String::class.java, Int::class.javaPrimitiveType)
        upload.isAccessible = true
        val dir = RuntimeEnvironment.getApplication().cacheDir
        upload.invoke(second, File(dir, "score-1680.png").apply { writeBytes(byteArrayOf(1)) }.path, 1)
        val score = second.findViewById<EditText>(R.id.ed_user_score)
        AppRun.waitUntil { score.text.toString() == "1680" }
        assertEquals(View.VISIBLE, second.findViewById<View>(R.id.rl_score).visibility)
        AppRun.idleFor(1600)
        second.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("请上传我的信息页面截图,谢谢！", ShadowToast.getTextOfLatestToast())
        upload.invoke(second, File(dir, "info.png").apply { writeBytes(byteArrayOf(2)) }.path, 2)
        AppRun.waitUntil { second.userImageUrl.isNotEmpty() }

        AppRun.clearStarted()
        AppRun.idleFor(1600)
        second.findViewById<View>(R.id.tv_confirm).performClick()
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
        val row = list.getChildAt(list.childCount - 1)
        assertEquals("1520积分", row.findViewById<TextView>(R.id.txt_jfcount).text.toString())
        assertEquals("2026-12-07 21:00:00", row.findViewById<TextView>(R.id.txt_time).text.toString())
        row.findViewById<View>(R.id.ll_item).performClick()
        val started = AppRun.peekStarted()!!
        assertEquals(StudyPowerfulHistoryItemActivity::class.java.name, started.component!!.className)
        assertEquals("1520", (started.getSerializableExtra("studyPowerfulData") as StudyPowerfulData).score)
    }

    @Test
    fun historyItemShowsTheRecordTimeAndItsScreenshots() {
        val data = Gson().fromJson(
            """{"createdTime":"2026-12-07 21:00:00","score":"1520","scoreImageUrl":"${AppRun.apiRoot()}/static/pl-score-1.png","userImageUrl":"${AppRun.apiRoot()}/static/pl-user-1.png"}""",
            StudyPowerfulData::class.java
        )
        val intent = Intent(RuntimeEnvironment.getApplication(), StudyPowerfulHistoryItemActivity::class.java).putExtra("studyPowerfulData", data)
        val item = Robolectric.buildActivity(StudyPowerfulHistoryItemActivity::class.java, intent).setup().get()
        assertEquals("2026-12-07 21:00:00", item.findViewById<TextView>(R.id.txt_course_title).text.toString())
        item.findViewById<View>(R.id.img_goback).performClick()
        assertTrue(item.isFinishing)
    }
}
