package com.valretro.xiaochong.cyb

import android.view.View
import com.valretro.library_base.utils.HiDataBus
import com.valretro.library_base.utils.SPUtil
import com.valretro.xiaochong.cyb.application.ApplicationFragment
import com.valretro.xiaochong.cyb.home.HomeFragment
import com.valretro.xiaochong.cyb.main.MainTwoFragment
import com.valretro.xiaochong.cyb.myinfo.MyInfoFragment
import com.valretro.xiaochong.cyb.shortvideo.ShortVideoFragment
import kotlinx.android.synthetic.main.fragment_main_two.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartTest {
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

    @Test
    fun withoutTokenWelcomeOpensLogin() {
        val welcome = Robolectric.buildActivity(WelComeActivity::class.java).setup().get()
        // Drops the intents recorded while building the splash, so the peek below sees only what
        // the delay started.
        AppRun.clearStarted()
        // 2000 ms is the splash delay; the next screen starts only once the clock passes it.
        AppRun.idleFor(2000)
        assertTrue(welcome.isFinishing)
        assertEquals(AppRun.LOGIN_ACTIVITY, AppRun.peekStarted()!!.component!!.className)
    }

    @Test
    fun expiredSessionShowsItsToastAndReturnsToLogin() {
        SPUtil.putString("token", "expired-token")
        Robolectric.buildActivity(WelComeActivity::class.java).setup()
        AppRun.clearStarted()
        AppRun.idleFor(2000)
        val main = AppRun.launchNextStarted() as MainActivity
        // The expiry answer arrives from a network thread, so the toast is waited for. After it,
        // the stored token must be empty and login started.
        AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == "登录状态已经过期,请重新登录！" }
        assertTrue(main.isFinishing)
        assertEquals("", SPUtil.getString("token"))
        assertEquals(AppRun.LOGIN_ACTIVITY, AppRun.peekStarted()!!.component!!.className)
    }

    @Test
    fun withTokenMainOpensWithFourTabsEachTappable() {
        // Logging in first stores a valid token, so the new splash goes straight to MainActivity.
        AppRun.loginBySms("13800000001")
        val welcome = Robolectric.buildActivity(WelComeActivity::class.java).setup().get()
        AppRun.clearStarted()
        AppRun.idleFor(2000)
        assertTrue(welcome.isFinishing)
        val main = AppRun.launchNextStarted() as MainActivity
        // Runs the fragment transactions MainActivity queued, so the shell and its first tab
        // exist.
        AppRun.idleFor(100)
        val shell = main.supportFragmentManager.findFragmentById(R.id.fl_container) as MainTwoFragment
        // Looks up the container's fragment on each call, since each tab click puts a different
        // one there.
        fun tab() = shell.childFragmentManager.findFragmentById(R.id.main_framelayout_two)
        assertTrue(tab() is HomeFragment)
        // The chosen tab's label is black and the others take homenocheck, as the app tab check
        // below confirms.
        assertEquals(main.getColor(R.color.black), shell.txt_home.currentTextColor)

        shell.ll_app.performClick()
        AppRun.idleFor(100)
        assertTrue(tab() is ApplicationFragment)
        assertEquals(main.getColor(R.color.black), shell.txt_app.currentTextColor)
        assertEquals(main.getColor(R.color.homenocheck), shell.txt_home.currentTextColor)

        shell.ll_shortvideo.performClick()
        AppRun.idleFor(100)
        assertTrue(tab() is ShortVideoFragment)

        shell.ll_me.performClick()
        AppRun.idleFor(100)
        assertTrue(tab() is MyInfoFragment)
        assertEquals(main.getColor(R.color.black), shell.txt_me.currentTextColor)

        shell.ll_home.performClick()
        AppRun.idleFor(100)
        assertTrue(tab() is HomeFragment)
    }

    @Test
    fun unreadBadgeShowsCountCappedAndHidesAtZero() {
        val main = AppRun.loginBySms("13800000001") as MainActivity
        val shell = main.supportFragmentManager.findFragmentById(R.id.fl_container) as MainTwoFragment
        // Lets the home page post the unread count it fetched first.
        AppRun.settle(1500)
        // The badge follows the sticky message_num value: 7 is shown as is, 120 is above 99 and
        // shows as 99+, and 0 hides the badge.
        HiDataBus.with<String>("message_num").postStickyData("7")
        // The posted value reaches the shell's observer through the main looper, hence the short
        // idle after each post.
        AppRun.idleFor(10)
        assertEquals(View.VISIBLE, shell.txt_message_count.visibility)
        assertEquals("7", shell.txt_message_count.text.toString())
        HiDataBus.with<String>("message_num").postStickyData("120")
        AppRun.idleFor(10)
        assertEquals("99+", shell.txt_message_count.text.toString())
        HiDataBus.with<String>("message_num").postStickyData("0")
        AppRun.idleFor(10)
        assertEquals(View.GONE, shell.txt_message_count.visibility)
    }
}
