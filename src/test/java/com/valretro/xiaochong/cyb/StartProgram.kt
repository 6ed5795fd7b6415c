package com.valretro.xiaochong.cyb

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.valretro.library_base.ConsHttpUrl.UrlCons
import com.valretro.library_base.utils.SPUtil
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Starts the program (not a test; surefire's default includes skip this name): the API stand-in
 * (started in-process, or -Dstart.api=root), then WelComeActivity launched by Robolectric. It follows
 * every screen the app opens and prints each one with the texts it shows; the last is the screen
 * reached. -Dstart.token=... stores a token first, as a previous login would have.
 */
@RunWith(RobolectricTestRunner::class)
class StartProgram {
    companion object {
        @BeforeClass
        @JvmStatic
        fun api() {
            // -Dstart.api=http://host:port uses a stand-in already running (ApiServer's main).
            val running = System.getProperty("start.api")
            if (running.isNullOrEmpty()) AppRun.apiRoot() else System.setProperty("api.root", running)
        }
    }

    @Test
    fun start() {
        System.getProperty("start.token")?.takeIf { it.isNotEmpty() }?.let { SPUtil.putString("token", it) }
        println("API stand-in: " + UrlCons.ROOT)
        var activity: Activity = Robolectric.buildActivity(WelComeActivity::class.java).setup().get()
        show(activity)
        while (true) {
            // The splash waits 2 s; requests answer from the stand-in in their own time.
            AppRun.idleFor(2000)
            AppRun.settle(1500)
            activity = AppRun.launchNextStarted() ?: break
            show(activity)
        }
        println("Screen reached: " + activity.javaClass.simpleName)
    }

    private fun show(activity: Activity) {
        AppRun.settle(1500)
        println("== " + activity.javaClass.name)
        if (activity is FragmentActivity) {
            // The app's own fragments, nested ones after their host.
            fun names(fm: androidx.fragment.app.FragmentManager): List<String> = fm.fragments
                .filter { it.javaClass.name.startsWith("com.valretro.") }
                .flatMap { listOf(it.javaClass.simpleName) + names(it.childFragmentManager) }
            names(activity.supportFragmentManager).takeIf { it.isNotEmpty() }?.let { println("   fragments: $it") }
        }
        println("   shows: " + AppRun.shownTexts(activity.window.decorView))
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach {
            println("   dialog: " + AppRun.shownTexts(it.window!!.decorView))
        }
        ShadowToast.getTextOfLatestToast()?.let { println("   toast: $it") }
    }
}
