/*
 * Checks, under Robolectric, that a push payload given to GeTuiIntentService drives both the
 * in-app message banner and the unread channel on HiDataBus. Each test starts a new app process,
 * logs in and enters the main screen. It then calls push, which runs the service's onStartCommand
 * off the main thread and then idles the app. banner finds the dialog that holds the message text.
 * The test expects a payload naming U001 to change nothing, and one naming U002 to show the banner
 * and reset the unread value.
 */
package com.valretro.xiaochong.cyb.getui

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.igexin.sdk.GTIntentService
import com.valretro.library_base.utils.HiDataBus
import com.valretro.xiaochong.cyb.AppRun
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.login.SelectHospitalActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class GeTuiIntentServiceTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun api() {
            AppRun.apiRoot()
        }
    }

    private fun push(userCode: String) {
        val payload = """{"merchantCode":"M001","shopCode":"S001","templateValue":"10101",""" +
                """"messageContent":"您有一条新的审批消息","userCode":"$userCode"}"""
        val service = Robolectric.buildService(GeTuiIntentService::class.java).create().get()
        // The push SDK hands payloads over on its own worker thread.
        Thread { service.onStartCommand(Intent().putExtra(GTIntentService.EXTRA_PAYLOAD, payload.toByteArray()), 0, 1) }
            .apply { start(); join() }
        // join() makes sure onStartCommand has returned before idling, so anything it queued is
        // there to run.
        AppRun.idleFor(10)
    }

    /**
     * Null when no shown dialog contains txt_message_content; lastOrNull picks the newest such
     * dialog.
     */
    private fun banner() = ShadowDialog.getShownDialogs().lastOrNull { it.findViewById<View>(R.id.txt_message_content) != null }

    @Before
    fun newProcess() {
        AppRun.newProcess()
    }

    @Test
    fun pushForThisUserShowsBannerForFiveSeconds() {
        // 李二 logs in to shop S001.
        val select = AppRun.loginBySms("13800000002") as SelectHospitalActivity
        select.findViewById<View>(R.id.btn_go).performClick()
        AppRun.waitUntil { AppRun.peekStarted() != null }
        AppRun.launchNextStarted()
        // Every media source gets a 200 ms duration and no prepare delay, so ShadowMediaPlayer can
        // prepare any sound started by the push.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }

        val unread = HiDataBus.with<String>("update_message_notReadNum")
        // A sticky sentinel value, so the asserts can tell whether a push overwrote the channel.
        unread.setStickyData("before")
        push("U001")
        assertNull(banner())
        assertEquals("before", unread.value)

        push("U002")
        assertEquals("", unread.value)
        val banner = banner()!!
        assertTrue(banner.isShowing)
        assertEquals("您有一条新的审批消息", banner.findViewById<TextView>(R.id.txt_message_content).text.toString())
        AppRun.idleFor(5000)
        // Five seconds after it was shown, the banner must have dismissed itself.
        assertFalse(banner.isShowing)
    }
}
