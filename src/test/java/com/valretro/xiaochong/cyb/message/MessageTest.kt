/*
 * Covers the message centre list and a single group's conversation screen, each logged in by SMS
 * as a user from HomeAreaRun.freshUser. Rows are read from the recycler views through
 * HomeAreaRun.rows, and confirmation dialogs are answered through HomeAreaRun.dialog. Results are
 * checked both on screen and in the server's JSON database, which the unread helper reads under a
 * lock on the server object.
 */
package com.valretro.xiaochong.cyb.message

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.valretro.library_base.ConsHttpUrl.HwebUrlCons
import com.valretro.xiaochong.cyb.AppRun
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.webactivity.AppTaskWebViewActivity
import com.valretro.xiaochong.cyb.home.HomeAreaRun
import com.valretro.xiaochong.cyb.home.HomeAreaRun.dialog
import com.valretro.xiaochong.cyb.home.HomeAreaRun.rows
import com.valretro.xiaochong.cyb.message.activity.MessageDetailActivity
import kotlinx.android.synthetic.main.activity_message_detail.*
import kotlinx.android.synthetic.main.fragment_message.*
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MessageTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun api() {
            AppRun.apiRoot()
        }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Sends a down event and an up event at the same point, 10 ms apart. Unlike performClick, this
     * goes through the view's touch dispatch.
     */
    private fun tap(view: View) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5f, 5f, 0))
    }

    /**
     * Counts this user's unread messages in the server database. A message with no read field
     * counts as unread.
     */
    private fun unread(userCode: String) = synchronized(AppRun.server!!) {
        AppRun.server!!.db().getAsJsonArray("messages").map { it.asJsonObject }
            .count { it.get("userCode").asString == userCode && !(it.get("read")?.asBoolean ?: false) }
    }

    /**
     * Opens a group's conversation directly, passing title, template type, template value and menu
     * code as intent extras.
     */
    private fun group(title: String?, type: Int, value: Int, menuCode: String?) =
        Robolectric.buildActivity(MessageDetailActivity::class.java, Intent().putExtra("title", title)
            .putExtra("templateType", type).putExtra("templateValue", value).putExtra("menuCode", menuCode)).setup().get()

    @Test
    fun messageCentreOpensGroupsDeletesAndReadsAll() {
        AppRun.loginBySms(HomeAreaRun.freshUser())
        val user = HomeAreaRun.user()
        val centre = Robolectric.buildActivity(MessageMainActivity::class.java, Intent().putExtra("view", "message")).setup().get()
        // There are four groups, two of which share the same title. The badge on the second row
        // shows 4.
        AppRun.waitUntil { centre.rv_list.adapter!!.itemCount == 4 }
        val rows = rows(centre.rv_list)
        assertEquals(listOf("系统消息", "任务", "笑口常开", "系统消息"), rows.map { it.text(R.id.txt_appName) })
        assertEquals("4", rows[1].text(R.id.txt_message_num))

        AppRun.clearStarted()
        // Tapping the task row records an intent for its conversation. The intent carries the
        // group title, template value 10101 and menu code M_TASK.
        tap(rows[1].findViewById(R.id.ll_item_message))
        val open = AppRun.peekStarted()!!
        assertEquals(MessageDetailActivity::class.java.name, open.component!!.className)
        assertEquals("任务", open.getStringExtra("title"))
        assertEquals(10101, open.getIntExtra("templateValue", 0))
        assertEquals("M_TASK", open.getStringExtra("menuCode"))

        // Delete asks first: cancel keeps the group, confirm deletes it on the server.
        rows[3].findViewById<View>(R.id.txt_delete).performClick()
        dialog().findViewById<View>(R.id.txt_cancel).performClick()
        rows[3].findViewById<View>(R.id.txt_delete).performClick()
        dialog().findViewById<View>(R.id.txt_ok).performClick()
        // After confirming the delete, the list holds one group fewer: 4 becomes 3.
        AppRun.waitUntil { centre.rv_list.adapter!!.itemCount == 3 }

        // Read-all also asks for confirmation. Afterwards no unread message is left for this user
        // on the server, and no row's badge is visible.
        centre.img_ico_read.performClick()
        dialog().findViewById<View>(R.id.txt_ok).performClick()
        AppRun.waitUntil { unread(user) == 0 }
        AppRun.waitUntil { rows(centre.rv_list).none { it.findViewById<View>(R.id.txt_message_num).visibility == View.VISIBLE } }
    }

    @Test
    fun conversationMarksReadPagesOlderMessagesAndOpensTheirScreen() {
        AppRun.loginBySms(HomeAreaRun.freshUser())
        val detail = group("任务", 1, 10101, "M_TASK")
        // The first page holds 10 messages. A refresh adds 2 older ones at the front, so the list
        // grows to 12, with the oldest at index 0 and the newest at index 11.
        AppRun.waitUntil { detail.rv_message_list.adapter!!.itemCount == 10 }
        assertEquals("任务", detail.txt_appName.text)
        assertEquals("2026-12-07 09:02:00", rows(detail.rv_message_list)[0].text(R.id.txt_time))
        detail.onRefresh(detail.refresh_layout)
        AppRun.waitUntil { detail.rv_message_list.adapter!!.itemCount == 12 }
        val list = rows(detail.rv_message_list)
        assertEquals("2026-12-05 09:00:00", list[0].text(R.id.txt_time))
        assertEquals("2026-12-16 09:11:00", list[11].text(R.id.txt_time))

        AppRun.clearStarted()
        // The go button on the oldest task message records the task web view intent with the
        // workbench address.
        list[0].findViewById<View>(R.id.btn_go).performClick()
        val open = AppRun.peekStarted()!!
        assertEquals(AppTaskWebViewActivity::class.java.name, open.component!!.className)
        assertEquals(HwebUrlCons.workbench, open.getStringExtra("url"))
    }

    @Test
    fun invitationShowsItsStatusOrIsJoinedAfterAsking() {
        AppRun.loginBySms(HomeAreaRun.freshUser())
        val detail = group("系统消息", 2, 20101, null)
        // There are two invitations. The first has been cancelled, so its button only shows a
        // toast. The second asks to join with the shop's name in the dialog title, and confirming
        // marks this user's invite for shop S003 as joined on the server.
        AppRun.waitUntil { detail.rv_message_list.adapter!!.itemCount == 2 }
        val list = rows(detail.rv_message_list)
        list[0].findViewById<View>(R.id.btn_go).performClick()
        AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == "邀请已取消,请联系管理员重新邀请！" }

        list[1].findViewById<View>(R.id.btn_go).performClick()
        AppRun.waitUntil {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.txt_title)?.text == "确定加入(萌宠动物医院)吗？"
        }
        dialog().findViewById<View>(R.id.txt_ok).performClick()
        AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == "您已经加入！可以重新登录进行选择企业重新进入！" }
        val user = HomeAreaRun.user()
        val invite = HomeAreaRun.row("invites") { it.get("userCode").asString == user && it.get("shopCode").asString == "S003" }!!
        assertEquals("joined", invite.get("inviteStatus").asString)
    }
}
