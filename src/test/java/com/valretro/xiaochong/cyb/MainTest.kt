package com.valretro.xiaochong.cyb

import android.app.Dialog
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.google.gson.JsonObject
import com.igexin.sdk.PushManager
import com.valretro.library_base.ConsHttpUrl.UrlCons
import com.valretro.library_base.apkupdate.APKUpdate
import com.valretro.library_base.utils.SPUtil
import com.valretro.xiaochong.cyb.common.alphavideoplayer.AlphPlayerActivity
import com.valretro.xiaochong.cyb.login.SelectHospitalActivity
import kotlinx.android.synthetic.main.activity_alph_main.*
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun api() {
            AppRun.apiRoot()
        }
    }

    @Before
    fun newProcess() {
        AppRun.newProcess()
    }

    /**
     * Returns null in three cases: no dialog was ever shown, the latest one is no longer showing,
     * or it has no tv_title view. Tests use it both to wait for a dialog and to rule one out.
     */
    private fun shownDialogTitle(): String? {
        val dialog: Dialog = ShadowDialog.getLatestDialog() ?: return null
        if (!dialog.isShowing) return null
        return dialog.findViewById<TextView>(com.valretro.library_base.R.id.tv_title)?.text?.toString()
    }

    @Test
    fun commissionAnimationOpensOnceThenNotAgain() {
        // 李二 has a commission of 1288.50 in shop S002, not yet shown.
        val select = AppRun.loginBySms("13800000002") as SelectHospitalActivity
        // This user has more than one shop, so login stops on the shop screen. Position 2 is the
        // shop S002 named above, where the seed commission sits.
        select.findViewById<Spinner>(R.id.spinner_source).setSelection(2, true)
        // Lets the selection callback queued on the paused looper run before go reads the choice.
        AppRun.idleFor(10)
        select.findViewById<View>(R.id.btn_go).performClick()
        AppRun.waitUntil { AppRun.peekStarted() != null }
        // MainActivity asks for the commission after it starts, so the player intent shows up only
        // once that answer is posted back to the main looper.
        AppRun.launchNextStarted() as MainActivity
        AppRun.waitUntil { AppRun.peekStarted()?.component?.className == AlphPlayerActivity::class.java.name }
        val intent = AppRun.peekStarted()!!
        assertEquals("video.mp4", intent.getStringExtra("mFilePath"))
        assertEquals("1288.50", intent.getStringExtra("commission"))

        // Every media source now reports a 1000 ms length and no prepare delay, so moving the
        // clock 1000 ms plays the clip to its end.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val player = AppRun.launchNextStarted() as AlphPlayerActivity
        assertEquals(View.GONE, player.ll_money.visibility)
        AppRun.idleFor(1000)
        // The amount row is expected only after playback, carrying the amount passed in the
        // intent's commission extra.
        assertEquals(View.VISIBLE, player.ll_money.visibility)
        assertEquals("1288.50", player.txt_commission.text.toString())
        player.img_close.performClick()
        assertTrue(player.isFinishing)

        // The same commission was shown once, so the next start does not open it.
        AppRun.clearStarted()
        // A new MainActivity stands for the next launch, and settle gives its commission request
        // real time to answer. No started intent afterwards means the commission already shown was
        // remembered.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        AppRun.settle(1500)
        assertNull(AppRun.peekStarted())
    }

    @Test
    fun pushStartsOnALaterLaunchAndUploadsTheClientId() {
        val server = AppRun.server!!
        // The agreement was accepted on an earlier launch; this process starts anew.
        SPUtil.putBoolean("isAgree", false)
        // Calling onCreate again on the same Application stands for the new process start. The
        // short idle runs what it posted, after which the push SDK must hand out a client id.
        RuntimeEnvironment.getApplication().onCreate()
        AppRun.idleFor(10)
        val cid = PushManager.getInstance().getClientid(RuntimeEnvironment.getApplication())
        assertNotNull(cid)
        AppRun.loginBySms("13800000001") as MainActivity
        AppRun.waitUntil {
            synchronized(server) {
                val user = server.db().getAsJsonArray("users").map { it as JsonObject }
                    .first { it.get("userCode").asString == "U001" }
                user.get("clientId")?.asString == cid
            }
        }
    }

    @Test
    fun updateIsOfferedForNewerVersionOnly() {
        val main = AppRun.loginBySms("13800000001") as MainActivity
        AppRun.waitUntil { shownDialogTitle() != null }
        assertEquals("发现新版本 V1.1.0", shownDialogTitle())
        ShadowDialog.getLatestDialog().dismiss()

        // Installed 2 = the latest: the check stays quiet (with its toast on, it says so).
        shadowOf(main.packageManager).getInternalMutablePackageInfo(main.packageName).longVersionCode = 2
        APKUpdate(main, UrlCons.post_getLatestVersion, true)
        AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == "已是最新版本！" }
        // The first dialog was dismissed above, so null here means no new one was shown.
        assertNull(shownDialogTitle())
    }

    @Test
    fun doubleBackMovesToBack() {
        val main = AppRun.loginBySms("13800000001") as MainActivity
        // The first press only warns with a toast. The second comes with no clock advance between,
        // so it falls inside whatever window the activity allows and sends the task back.
        main.onBackPressedDispatcher.onBackPressed()
        assertEquals("再按一次返回桌面", ShadowToast.getTextOfLatestToast())
        assertFalse(shadowOf(main).isTaskMovedToBack)
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(shadowOf(main).isTaskMovedToBack)
    }
}
