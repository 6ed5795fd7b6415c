/*
 * Exercises the Me tab and the screens behind it: profile editing, account and security, both ways
 * to change the password, closing the account, push switches, clearing the cache and the about
 * page. Most tests log in by SMS as a fresh HomeAreaRun user and act on one screen. They then
 * check the toast, the next recorded intent, the user's row in the server database or the login
 * user stored in SPUtil. Small private helpers turn each of these checks into a single call. One
 * test calls the HTTP helper directly to see how a reply that cannot be parsed is reported.
 */
package com.valretro.xiaochong.cyb.myinfo

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.google.gson.Gson
import com.valretro.library_base.ConsHttpUrl.HwebUrlCons
import com.valretro.library_base.ConsHttpUrl.UrlCons
import com.valretro.library_base.utils.CacheMessageUtil
import com.valretro.library_base.utils.OkhttpCallBack
import com.valretro.library_base.utils.SPUtil
import com.valretro.library_base.utils.SystemUtil
import com.valretro.xiaochong.cyb.AppRun
import com.valretro.xiaochong.cyb.MainActivity
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.webactivity.FullScreenWebViewActivity
import com.valretro.xiaochong.cyb.common.http.OkhttpUtils
import com.valretro.xiaochong.cyb.home.HomeAreaRun
import com.valretro.xiaochong.cyb.home.HomeAreaRun.dialog
import com.valretro.xiaochong.cyb.home.HomeAreaRun.rows
import com.valretro.xiaochong.cyb.login.LoginActivity
import com.valretro.xiaochong.cyb.login.bean.ShopBeanData
import com.valretro.xiaochong.cyb.myinfo.activity.AboutActivity
import com.valretro.xiaochong.cyb.myinfo.activity.AccountAndSecurityActivity
import com.valretro.xiaochong.cyb.myinfo.activity.HelpWebViewActivity
import com.valretro.xiaochong.cyb.myinfo.activity.MessagePushActivity
import com.valretro.xiaochong.cyb.myinfo.activity.UnsubScribeActivity
import com.valretro.xiaochong.cyb.myinfo.activity.UpdateMyinfoActivity
import com.valretro.xiaochong.cyb.myinfo.activity.UpdatePdByPhoneActivity
import com.valretro.xiaochong.cyb.myinfo.activity.UpdatePdByPwdActivity
import com.valretro.xiaochong.cyb.myinfo.activity.UpdatePdMainActivity
import com.valretro.xiaochong.cyb.myinfo.dialogactivity.ClearCacheActivity
import kotlinx.android.synthetic.main.activity_about.*
import kotlinx.android.synthetic.main.activity_account_security.*
import kotlinx.android.synthetic.main.activity_messagepush.*
import kotlinx.android.synthetic.main.activity_unsubscribe.*
import kotlinx.android.synthetic.main.activity_update_myinfo.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import okhttp3.Call
import org.json.JSONException
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MyInfoTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun api() {
            AppRun.apiRoot()
        }
    }

    /**
     * Returns the latest recorded intent and clears the record, so each click in a loop is checked
     * on its own. It throws if nothing was started.
     */
    private fun started() = AppRun.peekStarted()!!.also { AppRun.clearStarted() }
    /**
     * Finds the first row in the table whose userCode is the current user's. Rows without a
     * userCode never match, and a missing row throws.
     */
    private fun server(table: String) = HomeAreaRun.row(table) { it.get("userCode")?.asString == HomeAreaRun.user() }!!
    /**
     * Waits until the latest toast reads exactly this text. Only the latest toast is compared.
     */
    private fun toast(text: String) = AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == text }
    /**
     * Parses the login user JSON that SPUtil holds under LoginUserInfo into a ShopBeanData.
     */
    private fun stored() = Gson().fromJson(SPUtil.getJsontoAny("LoginUserInfo"), ShopBeanData::class.java)

    @Test
    fun meTabShowsTheUserAndOpensEachRow() {
        // 王三 has no name and no shop (a fresh install has none stored).
        SPUtil.putString("shopCode", "")
        // A user with no name on the server shows a fallback display name, and with no shop the
        // shop line is hidden.
        val other = HomeAreaRun.show(AppRun.loginBySms("13800000003") as MainActivity, MyInfoFragment()).requireView()
        assertEquals("喵喵侠", other.findViewById<TextView>(R.id.txt_userName).text)
        assertEquals(View.GONE, other.findViewById<View>(R.id.txt_shopName).visibility)

        // After logging in with a shop, the name and the stored shop name are shown. Each row
        // below must record an intent for its own screen, and the occupation report row also
        // passes its page address.
        val me = HomeAreaRun.show(HomeAreaRun.loginWithShop(), MyInfoFragment())
        val v = me.requireView()
        assertEquals("李二", v.findViewById<TextView>(R.id.txt_userName).text)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.txt_shopName).visibility)
        assertEquals(SPUtil.getString("shopName"), v.findViewById<TextView>(R.id.txt_shopName).text)
        AppRun.clearStarted()
        val rows = mapOf(R.id.ll_clearcache to ClearCacheActivity::class.java, R.id.img_edit to UpdateMyinfoActivity::class.java,
            R.id.ll_zhaq to AccountAndSecurityActivity::class.java, R.id.ll_messagepush to MessagePushActivity::class.java,
            R.id.ll_appinfo to AboutActivity::class.java, R.id.ll_zynlbg to FullScreenWebViewActivity::class.java)
        rows.forEach { (id, screen) ->
            v.findViewById<View>(id).performClick()
            val intent = started()
            assertEquals(screen.name, intent.component!!.className)
            if (id == R.id.ll_zynlbg) assertEquals(HwebUrlCons.occupationReport, intent.getStringExtra("url"))
        }
    }

    @Test
    fun logoutEndsTheServerSessionOnlyWhenConfirmed() {
        val main = AppRun.loginBySms(HomeAreaRun.freshUser()) as MainActivity
        val token = UrlCons.token
        // Cancelling the dialog leaves the token unchanged. Confirming removes that token's
        // session on the server and records the login screen.
        val logout = HomeAreaRun.show(main, MyInfoFragment()).requireView().findViewById<View>(R.id.ll_logout)
        logout.performClick()
        dialog().findViewById<View>(R.id.txt_cancel).performClick()
        assertEquals(token, UrlCons.token)
        AppRun.idleFor(1600)
        logout.performClick()
        dialog().findViewById<View>(R.id.txt_ok).performClick()
        AppRun.waitUntil { HomeAreaRun.row("sessions") { it.get("token").asString == token } == null }
        assertEquals(LoginActivity::class.java.name, AppRun.peekStarted()!!.component!!.className)
    }

    @Test
    fun profileSaveChangesTheServerAndTheStoredUser() {
        AppRun.loginBySms(HomeAreaRun.freshUser())
        // The edit screen opens already filled with the user's current name.
        val edit = Robolectric.buildActivity(UpdateMyinfoActivity::class.java).setup().get()
        assertEquals("张一", edit.ed_userName.text.toString())
        edit.ed_userName.setText("张小一")
        edit.txt_sex.text = "男"
        // The picked head image is uploaded, and save sends its address.
        UpdateMyinfoActivity::class.java.declaredMethods.first { it.name.startsWith("uploadFile") && it.parameterTypes.contentEquals(arrayOf(String::class.java)) }
            .invoke(edit, File(edit.cacheDir, "head.png").apply { writeBytes(byteArrayOf(1, 2)) }.path)
        // The upload shows a loading dialog, and the test waits for it to close before pressing
        // save.
        val loading = ShadowDialog.getLatestDialog()
        AppRun.waitUntil { !loading.isShowing }
        edit.btn_save.performClick()
        toast("修改成功")
        // Saving updates the name and the head image address on the server, and the gender in the
        // stored user.
        assertEquals("张小一", server("users").get("userName").asString)
        assertEquals("男", stored().gender)
        assertTrue(server("users").get("headImg").asString.endsWith("/head.png"))

        // An empty name is refused and nothing is stored.
        val again = Robolectric.buildActivity(UpdateMyinfoActivity::class.java).setup().get()
        // A single space counts as a blank name.
        again.ed_userName.setText(" ")
        again.btn_save.performClick()
        toast("姓名不能为空")
        assertEquals("张小一", stored().userName)
    }

    @Test
    fun accountScreensShowTheMaskedPhoneAndThePasswordState() {
        // A user without a password, on a fresh install (nothing stored about a password yet).
        val phone = HomeAreaRun.freshUser()
        SPUtil.putString("setPwd", null)
        AppRun.loginBySms(phone)
        // Keeps the first 3 and last 4 digits around four stars. For example, 13812345678 becomes
        // 138****5678.
        val masked = phone.take(3) + "****" + phone.takeLast(4)
        val account = Robolectric.buildActivity(AccountAndSecurityActivity::class.java).setup().get()
        assertEquals(masked, account.txt_user_phone.text)
        // With no password set, the account screen shows the not-set label and the change screen
        // hides its old-password row.
        assertEquals("未设置", account.txt_ispwd.text)
        val choose = Robolectric.buildActivity(UpdatePdMainActivity::class.java).setup().get()
        assertEquals("通过 $masked 接收短信验证码", choose.findViewById<TextView>(R.id.txt_user_phone).text)
        assertEquals(View.GONE, choose.findViewById<View>(R.id.ll_pwd).visibility)
        AppRun.clearStarted()
        account.ll_pwd.performClick()
        assertEquals(UpdatePdMainActivity::class.java.name, started().component!!.className)
        account.ll_unsubscribe.performClick()
        assertEquals(UnsubScribeActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun passwordChangeByOldPasswordChecksThenNeedsTheRightOne() {
        AppRun.loginBySms(HomeAreaRun.freshUser(password = "Old#Pass1"))
        val a = Robolectric.buildActivity(UpdatePdByPwdActivity::class.java).setup().get()
        // Fills the old and both new password fields, presses OK, then idles 1600 before the
        // caller checks the toast.
        fun submit(old: String, new1: String, new2: String) {
            a.findViewById<TextView>(R.id.ed_user_pwd0).text = old
            a.findViewById<TextView>(R.id.ed_user_pwd1).text = new1
            a.findViewById<TextView>(R.id.ed_user_pwd2).text = new2
            a.findViewById<View>(R.id.btn_ok).performClick()
            AppRun.idleFor(1600)
        }
        // Mismatched new passwords are refused first. A wrong old password is refused next, and
        // the server keeps the old one.
        submit("Old#Pass1", "New#Pass22", "New#Pass2")
        toast("两次新密码不一致！")
        submit("Wrong#Pass1", "New#Pass22", "New#Pass22")
        toast("原密码错误")
        assertEquals("Old#Pass1", server("users").get("password").asString)
        // Only the right old password changes the server's password, stores setPwd as the string
        // true and finishes the screen.
        submit("Old#Pass1", "New#Pass22", "New#Pass22")
        toast("修改密码成功")
        assertEquals("New#Pass22", server("users").get("password").asString)
        assertEquals("true", SPUtil.getString("setPwd"))
        assertTrue(a.isFinishing)
    }

    @Test
    fun passwordChangeBySmsCode() {
        val phone = HomeAreaRun.freshUser()
        AppRun.loginBySms(phone)
        val a = Robolectric.buildActivity(UpdatePdByPhoneActivity::class.java).setup().get()
        assertEquals(phone, a.findViewById<TextView>(R.id.txt_user_phone).text)
        // Sending the code fills six digits and shows the countdown.
        a.findViewById<View>(R.id.txt_yzm).performClick()
        AppRun.waitUntil { a.findViewById<TextView>(R.id.ed_user_yzm).text.length == 6 }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.txt_stopwatch).visibility)
        fun submit(pwd: String) {
            a.findViewById<TextView>(R.id.ed_user_pwd1).text = pwd
            a.findViewById<TextView>(R.id.ed_user_pwd2).text = pwd
            a.findViewById<View>(R.id.btn_ok).performClick()
            AppRun.idleFor(1600)
        }
        // abc12345 has no uppercase letter or special character, so the strength rule refuses it.
        // New#Pass22 passes and reaches the server.
        submit("abc12345")
        toast("密码必须是包含数字、大小写字母和特殊字符的8位以上组合")
        submit("New#Pass22")
        toast("修改密码成功")
        assertEquals("New#Pass22", server("users").get("password").asString)
    }

    @Test
    fun aTextReplyWithoutAnIntCodeGoesToOnFailure() {
        // As the SMS code request reads its reply: a body that is no JSON object with a code.
        var failure: Exception? = null
        // Here AppRun.apiRoot() also returns the server root, and the logo image is fetched as if
        // it were a text reply. The JSONException from parsing must reach onFailure, and onSuccess
        // must not be called.
        OkhttpUtils.getInstance().get(AppRun.apiRoot() + "/static/logo.png", object : OkhttpCallBack<String>() {
            override fun onSuccess(t: String?) = fail("taken as a reply: $t")
            override fun onFailure(call: Call?, e: Exception?) { failure = e }
        })
        AppRun.waitUntil { failure != null }
        assertTrue(failure is JSONException)
    }

    @Test
    fun closingTheAccountNeedsTheTick() {
        AppRun.loginBySms(HomeAreaRun.freshUser())
        val user = HomeAreaRun.user()
        val a = Robolectric.buildActivity(UnsubScribeActivity::class.java).setup().get()
        // Without the acknowledgement box ticked, closing is refused with a toast. With it ticked,
        // the server marks the user closed and the login screen is recorded.
        a.btn_login.performClick()
        assertEquals("请先点击我已知晓并接受上述风险", ShadowToast.getTextOfLatestToast())
        a.cb_know.isChecked = true
        AppRun.idleFor(1600)
        AppRun.clearStarted()
        a.btn_login.performClick()
        toast("注销成功！")
        assertTrue(HomeAreaRun.row("users") { it.get("userCode").asString == user }!!.get("closed").asBoolean)
        assertEquals(LoginActivity::class.java.name, AppRun.peekStarted()!!.component!!.className)
    }

    @Test
    fun pushSwitchesAreSavedAndReadBack() {
        AppRun.loginBySms(HomeAreaRun.freshUser())
        // Opens the push settings and waits until both the app section and the system section are
        // visible.
        fun open() = Robolectric.buildActivity(MessagePushActivity::class.java).setup().get().also {
            AppRun.waitUntil { it.ll_app.visibility == View.VISIBLE && it.ll_sys.visibility == View.VISIBLE }
        }
        // Finds the commission switch by its row title in the app list.
        fun commission(a: MessagePushActivity) = rows(a.rv_message_push_applist)
            .first { it.findViewById<TextView>(R.id.txt_appName).text == "我的提成" }.findViewById<SwitchCompat>(R.id.sc_show)
        val a = open()
        assertEquals(2, rows(a.rv_message_push_syslist).size)
        // The switch starts off. One click stores 0 for this user under switch SW03, and a freshly
        // opened screen shows the switch on.
        assertFalse(commission(a).isChecked)
        commission(a).performClick()
        AppRun.waitUntil {
            HomeAreaRun.row("switches") { it.get("code").asString == "SW03" }!!.getAsJsonObject("byUser")
                ?.get(HomeAreaRun.user())?.asInt == 0
        }
        assertTrue(commission(open()).isChecked)
    }

    @Test
    fun clearCacheShowsTheSizeAndEmptiesTheCache() {
        val context = RuntimeEnvironment.getApplication()
        // Writes 4096 bytes into the cache so there is something to measure. The size shown must
        // equal CacheMessageUtil's own total.
        File(context.cacheDir, "home-test.bin").writeBytes(ByteArray(4096))
        val a = Robolectric.buildActivity(ClearCacheActivity::class.java).setup().get()
        val size = a.findViewById<TextView>(R.id.txt_cachevalue).text.toString()
        assertEquals(CacheMessageUtil.getTotalCacheSize(context), size)
        // Clean deletes the file, shows the success toast and finishes the screen.
        a.findViewById<View>(R.id.btn_clean).performClick()
        assertFalse(File(context.cacheDir, "home-test.bin").exists())
        assertEquals("清除成功！", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
    }

    @Test
    fun aboutShowsTheVersionAndOpensItsPages() {
        val a = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals(SystemUtil.getVersionName(), a.tv_app_versionName.text)
        AppRun.clearStarted()
        a.cl_xieyi.performClick()
        assertEquals(HwebUrlCons.userInterest, started().getStringExtra("url"))
        // The help activity is actually launched so that the URL its WebView last loaded can be
        // read.
        a.cl_bzsc.performClick()
        val help = AppRun.launchNextStarted() as HelpWebViewActivity
        assertEquals(HwebUrlCons.yonghuyaoqing, shadowOf(help.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
        // Rating records a market search intent for the app's package.
        a.cl_pf.performClick()
        assertEquals("market://search?q=com.valretro.xiaochong.cyb", started().data.toString())
    }
}
