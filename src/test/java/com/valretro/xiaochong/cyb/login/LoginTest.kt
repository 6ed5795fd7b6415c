/*
 * Drives the login flow in Robolectric against the test API root that is set once per class, with
 * AppRun.newProcess called before each test. Each test builds the login screen and acts on its
 * views. It then checks the outcome in three ways: the latest toast, the intent AppRun recorded as
 * started, and what ended up in SPUtil or the test server's database. Robolectric does not create
 * the activities that an intent starts, so the tests either peek at the recorded intent or have
 * AppRun launch it. Network replies arrive asynchronously, so checks on them come after
 * AppRun.waitUntil.
 */
package com.valretro.xiaochong.cyb.login

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.Spinner
import com.igexin.sdk.PushManager
import com.valretro.library_base.ConsHttpUrl.HwebUrlCons
import com.valretro.library_base.ConsHttpUrl.UrlCons
import com.valretro.library_base.utils.SPUtil
import com.valretro.xiaochong.cyb.AppRun
import com.valretro.xiaochong.cyb.MainActivity
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.webactivity.FullScreenWebViewActivity
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.dialog_privacy_agreement.*
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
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
     * Builds and fully sets up a login screen, then drops every intent its creation recorded. That
     * way the first intent a test peeks at comes from its own clicks and not from the screen's
     * startup.
     */
    private fun login(): Activity {
        val login = Robolectric.buildActivity(AppRun.loginActivityClass()).setup().get()
        AppRun.clearStarted()
        return login
    }

    @Test
    fun privacyAgreementShowsUntilAgreedAndLinksOpenPages() {
        // Built directly rather than through login(), because the intent recorded during creation
        // is exactly what this test needs to inspect.
        Robolectric.buildActivity(AppRun.loginActivityClass()).setup()
        // Turns the recorded intent into a real activity so its agreement views can be read and
        // clicked.
        val agreement = AppRun.launchNextStarted()!!
        assertEquals("com.valretro.xiaochong.cyb.login.dialogactivity.PrivacyAgreementActivity", agreement.javaClass.name)
        val text = agreement.tv_content.text as Spanned
        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
        // The agreement text carries two clickable links. The second one records a full-screen web
        // view intent whose url extra is the privacy policy address.
        assertEquals(2, links.size)
        links[1].onClick(agreement.tv_content)
        val page = AppRun.peekStarted()!!
        assertEquals(FullScreenWebViewActivity::class.java.name, page.component!!.className)
        assertEquals(HwebUrlCons.privacypolicy, page.getStringExtra("url"))

        // There is no push client id before agreeing. After confirming, the agreement screen
        // finishes, and after a short idle a client id is available.
        assertNull(PushManager.getInstance().getClientid(agreement))
        agreement.tv_confirm.performClick()
        assertTrue(agreement.isFinishing)
        AppRun.idleFor(10)
        assertNotNull(PushManager.getInstance().getClientid(agreement))
        // The isAgree flag still reads false, yet a second login screen records no new intent and
        // comes up with the terms box already ticked.
        assertFalse(SPUtil.getBoolean("isAgree"))
        AppRun.clearStarted()
        val again = Robolectric.buildActivity(AppRun.loginActivityClass()).setup().get()
        assertNull(AppRun.peekStarted())
        assertTrue(again.cb_xieyi.isChecked)
    }

    @Test
    fun smsCodeIsSentFilledAndCountedDown() {
        val login = login()
        // A seven-digit number is refused with the invalid-number toast.
        login.ed_user_phone.setText("1380000")
        login.txt_yzm.performClick()
        assertEquals("请输入合法的手机号码！", ShadowToast.getTextOfLatestToast())

        login.ed_user_phone.setText("13800000001")
        // Lets time pass before the same code button is clicked again.
        AppRun.idleFor(1600)
        login.txt_yzm.performClick()
        // The code from the test server fills all six digits. The send button is then hidden, and
        // one second later the countdown is visible and reads 120s.
        AppRun.waitUntil { login.ed_user_yzm.text.length == 6 }
        assertEquals(View.GONE, login.txt_yzm.visibility)
        AppRun.idleFor(1000)
        assertEquals(View.VISIBLE, login.txt_stopwatch.visibility)
        assertEquals("120s", login.txt_stopwatch.text.toString())
    }

    @Test
    fun passwordLoginChecksThenLogsIn() {
        val login = login()
        // Switching to password mode shows the password row. Each tap on the eye icon flips the
        // field between plain text and masked text.
        login.txt_pwdLogin.performClick()
        assertEquals(View.VISIBLE, login.ll_pwd.visibility)
        login.iv_show_pwd.performClick()
        assertTrue(login.ed_user_pwd.transformationMethod is HideReturnsTransformationMethod)
        AppRun.idleFor(1600)
        login.iv_show_pwd.performClick()
        assertTrue(login.ed_user_pwd.transformationMethod is PasswordTransformationMethod)
        // With the terms ticked and a phone number entered, an empty password is refused with a
        // toast.
        login.cb_xieyi.isChecked = true
        login.ed_user_phone.setText("13800000003")
        login.btn_login.performClick()
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast())

        login.ed_user_pwd.setText("wrong-pass")
        AppRun.idleFor(1600)
        login.btn_login.performClick()
        // A wrong password ends in the error toast. The right one records the main screen,
        // finishes login and stores the token in both UrlCons and SPUtil.
        AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == "密码错误" }

        login.ed_user_pwd.setText("Pwd#2024ok")
        AppRun.idleFor(1600)
        login.btn_login.performClick()
        AppRun.waitUntil { AppRun.peekStarted() != null }
        assertEquals(MainActivity::class.java.name, AppRun.peekStarted()!!.component!!.className)
        assertTrue(login.isFinishing)
        assertEquals(UrlCons.token, SPUtil.getString("token"))
        // Rules out both values being empty, which would let the equality check above pass
        // trivially.
        assertTrue(UrlCons.token.isNotEmpty())
    }

    @Test
    fun severalShopsChooseHospital() {
        // This number has several shops, so SMS login lands on hospital selection. The spinner
        // holds a prompt at index 0 followed by two shops, 3 items in all.
        val select = AppRun.loginBySms("13800000002") as SelectHospitalActivity
        val spinner = select.findViewById<Spinner>(R.id.spinner_source)
        assertEquals(3, spinner.adapter.count)
        assertEquals("请选择医院", spinner.adapter.getItem(0))

        // Pressing go while the prompt is selected is refused with a toast.
        spinner.setSelection(0, true)
        AppRun.idleFor(10)
        select.findViewById<View>(R.id.btn_go).performClick()
        assertEquals("请选择医院！", ShadowToast.getTextOfLatestToast())

        // Index 2 is the second shop. Going on with it records the main screen and stores shop
        // code S002 along with a non-empty token.
        spinner.setSelection(2, true)
        AppRun.idleFor(1600)
        select.findViewById<View>(R.id.btn_go).performClick()
        AppRun.waitUntil { AppRun.peekStarted() != null }
        assertEquals(MainActivity::class.java.name, AppRun.peekStarted()!!.component!!.className)
        assertEquals("S002", SPUtil.getString("shopCode"))
        assertTrue(SPUtil.getString("token")!!.isNotEmpty())
    }

    @Test
    fun oneShopIsPresetAndStoredForTheH5Pages() {
        // With onlyShop = false, a single-shop user still reaches the selection screen. The
        // spinner has 2 items, and the shop at index 1, right after the prompt, is preselected.
        val select = AppRun.loginBySms("13800000001", onlyShop = false) as SelectHospitalActivity
        val spinner = select.findViewById<Spinner>(R.id.spinner_source)
        assertEquals(2, spinner.adapter.count)
        assertEquals(1, spinner.selectedItemPosition)
        select.findViewById<View>(R.id.btn_go).performClick()
        AppRun.waitUntil { AppRun.peekStarted() != null }
        assertEquals(MainActivity::class.java.name, AppRun.peekStarted()!!.component!!.className)

        // A web page opened afterwards reads the chosen shop through the WebView's Android
        // JavaScript bridge. Its sendCommonParameters returns a JSON object holding the shop code,
        // shop name and merchant code.
        val page = Robolectric.buildActivity(FullScreenWebViewActivity::class.java,
            Intent(select, FullScreenWebViewActivity::class.java).putExtra("url", HwebUrlCons.honor)).setup().get()
        val bridge = shadowOf(page.findViewById<WebView>(R.id.web_view)).getJavascriptInterface("Android")
            as FullScreenWebViewActivity.JavaScriptInterface
        val params = JSONObject(bridge.sendCommonParameters())
        assertEquals(listOf("S001", "宠爱动物医院(总院)", "M001"),
            listOf("shopCode", "shopName", "merchantCode").map { params.getString(it) })
    }

    @Test
    fun severalShopsCanLogInWithoutAShop() {
        val select = AppRun.loginBySms("13800000002") as SelectHospitalActivity
        // Skipping selection still logs in. The stored shop code is empty, and so is the shop code
        // on the server session whose token matches UrlCons.token.
        select.findViewById<View>(R.id.txt_noselect).performClick()
        AppRun.waitUntil { AppRun.peekStarted() != null }
        assertEquals(MainActivity::class.java.name, AppRun.peekStarted()!!.component!!.className)
        assertEquals("", SPUtil.getString("shopCode"))
        val session = AppRun.server!!.db().getAsJsonArray("sessions").map { it.asJsonObject }.first { it.get("token").asString == UrlCons.token }
        assertEquals("", session.get("shopCode").asString)
    }
}
