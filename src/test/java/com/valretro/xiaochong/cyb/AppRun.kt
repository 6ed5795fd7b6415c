package com.valretro.xiaochong.cyb

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.igexin.sdk.PushManager
import com.tencent.bugly.crashreport.CrashReport
import com.valretro.library_base.ConsHttpUrl.UrlCons
import com.valretro.library_base.utils.AppGlobals
import com.valretro.stubs.api.ApiServer
import com.valretro.xiaochong.cyb.login.SelectHospitalActivity
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.activity_selecthospital.*
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Test and start support: the API stand-in, the main looper, and the screens the app starts.
 */
object AppRun {
    /** The stand-in started by apiRoot(). */
    var server: ApiServer? = null
        private set

    /**
     * The API stand-in for this run (ApiServer.shared(): started once on a free port, its root set
     * as api.root). Call it before any app class reads UrlCons (its ROOT is read once).
     */
    @JvmStatic
    fun apiRoot(): String {
        val shared = ApiServer.shared()
        server = shared
        // the crash-report SDK's uploads go to the stand-in too, not to the vendor's host
        CrashReport.setServerUrl(shared.root() + "/bugly")
        return shared.root()
    }

    /**
     * Runs the main looper until done() holds: OkHttp answers come from its own threads and are
     * posted to the main looper.
     */
    fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting (last toast: " + ShadowToast.getTextOfLatestToast() + ")")
            Thread.sleep(20)
        }
    }

    /** Keeps running the main looper for ms of real time, for answers that may or may not come. */
    fun settle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Moves the (paused) main looper's clock on, e.g. past the splash delay or a click throttle. */
    fun idleFor(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /** The next activity intent the app started, without taking it. */
    fun peekStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()

    /** Takes the next started activity intent and builds that activity up to resumed. */
    fun launchNextStarted(): Activity? {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
        val name = intent.component?.className ?: return null
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java), intent).setup().get()
    }

    /** Drops the started-activity intents recorded so far. */
    fun clearStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) { }
    }

    /**
     * LoginActivity's class, looked up by name: kotlinc's test compile (given src/main/java as a Java
     * source root) cannot resolve its Java supertype ITextListener when the type is named in a test.
     */
    const val LOGIN_ACTIVITY = "com.valretro.xiaochong.cyb.login.LoginActivity"

    fun loginActivityClass(): Class<out Activity> = Class.forName(LOGIN_ACTIVITY).asSubclass(Activity::class.java)

    /**
     * Logs in through LoginActivity with an SMS code, as a user does, and returns the screen the
     * login opened (MainActivity, or SelectHospitalActivity for a user with shops). With onlyShop,
     * a user of one shop goes on with the shop preset there (去), and MainActivity is returned.
     */
    fun loginBySms(phone: String, onlyShop: Boolean = true): Activity {
        val login = Robolectric.buildActivity(loginActivityClass()).setup().get()
        clearStarted()
        login.ed_user_phone.setText(phone)
        login.txt_yzm.performClick()
        waitUntil { login.ed_user_yzm.text.length == 6 }
        login.cb_xieyi.isChecked = true
        login.btn_login.performClick()
        waitUntil { peekStarted() != null }
        val opened = launchNextStarted()!!
        if (!onlyShop || opened !is SelectHospitalActivity || opened.spinner_source.adapter.count != 2) return opened
        opened.btn_go.performClick()
        waitUntil { peekStarted() != null }
        return launchNextStarted()!!
    }

    /**
     * Makes the next test start like a new process on a fresh install, against the stand-in's seed:
     * Robolectric makes a new Application per test, but AppGlobals (hence SPUtil), UrlCons.token
     * and the push stand-in keep their statics.
     */
    fun newProcess() {
        server?.reset()
        val app = AppGlobals::class.java.getDeclaredField("application")
        app.isAccessible = true
        app.set(null, null)
        UrlCons.token = ""
        val cid = PushManager::class.java.getDeclaredField("clientId")
        cid.isAccessible = true
        cid.set(PushManager.getInstance(), null)
    }

    /** The shown texts of a view tree in layout order (an empty edit shows its hint in brackets). */
    fun shownTexts(root: View): List<String> {
        val texts = mutableListOf<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView) {
                val text = v.text?.toString()?.trim().orEmpty().replace('\n', ' ')
                if (text.isNotEmpty()) texts.add(text)
                else if (v is EditText && !v.hint.isNullOrBlank()) texts.add("[" + v.hint + "]")
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return texts
    }
}
