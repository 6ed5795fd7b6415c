/*
 * Lets the logged-in user set a new password by confirming an SMS code sent to their stored phone
 * number. On start, click listeners are attached and the phone number is read from the login JSON
 * kept in SPUtil. Tapping the code link asks MyinfoViewModel to send an SMS. On success, it starts
 * a one-second countdown on the shared handler and swaps the link for a stopwatch label. The OK
 * button checks the inputs in order, then posts the new password as JSON and records the outcome
 * under "setPwd". The handler is shared by the countdown, the SMS callback and onDestroy, which
 * cancels it.
 */
package com.valretro.xiaochong.cyb.myinfo.activity

import android.os.Bundle
import android.os.Handler
import android.text.Selection
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.HiRes
import com.valretro.library_base.utils.SPUtil
import com.valretro.library_base.utils.onClick
import com.valretro.library_base.utils.setAddOnFocusChangeListener
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.login.bean.ShopBeanData
import com.valretro.xiaochong.cyb.myinfo.viewmodel.MyinfoViewModel
import java.util.regex.Pattern

class UpdatePdByPhoneActivity : BaseActivity() {
    /**
     * The viewModels() delegate creates the view model lazily, scoped to this activity; its calls
     * return LiveData that is observed with this activity as lifecycle owner.
     */
    private val viewModel: MyinfoViewModel by viewModels()

    /**
     * Seconds left on the countdown, reset to 121 before each start, so the first tick one second
     * later shows "120s".
     */
    private var remainingSeconds = 121
    /**
     * The no-argument Handler binds to the looper of the constructing thread, here the main
     * thread, so the runnable may touch views.
     */
    private var handler: Handler? = android.os.Handler() // 创建Handler对象用于定时更新

    // 定义计时器任务
    private val runnable: Runnable = object : Runnable {
        // Each run decrements, redraws and reschedules itself. From 121 the label goes "120s",
        // "119s", and so on down to "00s", and one run later it hides the stopwatch and shows the
        // code link again.
        override fun run() {
            if (remainingSeconds > 0) {
                remainingSeconds--
                findViewById<TextView>(R.id.txt_stopwatch).text =
                    String.format("%02d", remainingSeconds)+"s"
                // 延迟1秒后执行下一次更新任务
                handler?.postDelayed(this, 1000)
            } else {
                // 倒计时结束
                findViewById<TextView>(R.id.txt_stopwatch).visibility = View.GONE
                // The text is reset even though the label is hidden here, and txt_yzm becomes
                // tappable again to request a new code.
                findViewById<TextView>(R.id.txt_stopwatch).text = "获取验证码"
                findViewById<TextView>(R.id.txt_yzm).visibility = View.VISIBLE
            }
        }
    }
    override fun getResource(): Int {
        return R.layout.activity_update_password_byphone
    }

    /**
     * Listeners are wired first, then the phone number is filled in.
     */
    override fun startload(savedInstanceState: Bundle?) {
        onClick()
        viewInit()
    }

    override fun setStatusBar() {
        // White status bar with dark icons; fitsSystemWindows keeps the layout from drawing under
        // the bar.
        ImmersionBar.with(this).reset().statusBarColor(R.color.white).fitsSystemWindows(true).statusBarDarkFont(true).init()
    }

    private fun viewInit() {
        // Login info is stored as a JSON string under "LoginUserInfo" and parsed into
        // ShopBeanData. A null phone shows as an empty string, which getUserSmsCode later sends as
        // the destination.
        val data = Gson().fromJson(
            SPUtil.getJsontoAny("LoginUserInfo"),
           ShopBeanData::class.java
        )
        findViewById<TextView>(R.id.txt_user_phone).text = data.phone ?: ""

    }

    private fun onClick() {
        findViewById<ImageView>(R.id.img_goback).onClick {
            finish()
        }
        // The value this listener extension supplies is passed to changeGrade to redraw the
        // strength bars.
        findViewById<EditText>(R.id.ed_user_pwd1).setAddOnFocusChangeListener {
            changeGrade(it)
        }
        findViewById<TextView>(R.id.txt_yzm).onClick {
            // Clears any previous code before requesting a new one, so an old code is not
            // submitted with the new request.
            findViewById<EditText>(R.id.ed_user_yzm).setText("")
          getUserSmsCode()

        }
        findViewById<Button>(R.id.btn_ok).onClick {
            // The checks run in order: 6-character code, both passwords non-empty, equal, then
            // pattern. The first failure shows a toast and returns without any request.
            if (findViewById<EditText>(R.id.ed_user_yzm).text.toString().length != 6) {
                Toast.makeText(this, "请输入正确的验证码！", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            if (findViewById<EditText>(R.id.ed_user_pwd1).text.toString().isEmpty()) {
                Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            if (findViewById<EditText>(R.id.ed_user_pwd2).text.toString().isEmpty()) {
                Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show()
                return@onClick
            }

            if (findViewById<EditText>(R.id.ed_user_pwd1).text.toString() != findViewById<EditText>(R.id.ed_user_pwd2).text.toString()) {
                Toast.makeText(this, "两次新密码不一致！", Toast.LENGTH_SHORT).show()
                return@onClick
            }

            if (!isStrongPassword(
                    findViewById<EditText>(R.id.ed_user_pwd1).text.toString(),
                    findViewById<EditText>(R.id.ed_user_pwd1).text.toString()
                ) && !isStrongPassword(
                    findViewById<EditText>(R.id.ed_user_pwd2).text.toString(),
                    findViewById<EditText>(R.id.ed_user_pwd2).text.toString()
                )
            ) {
                Toast.makeText(this, "密码必须是包含数字、大小写字母和特殊字符的8位以上组合", Toast.LENGTH_SHORT).show()
                return@onClick
            }

            // The request body is a JSON object with the keys captcha, newPassword and
            // confirmPassword.
            val m = HashMap<String, String>()
            m["captcha"] = findViewById<EditText>(R.id.ed_user_yzm).text.toString()
            m["newPassword"] = findViewById<EditText>(R.id.ed_user_pwd1).text.toString()
            m["confirmPassword"] = findViewById<EditText>(R.id.ed_user_pwd2).text.toString()
            // On code 200 the server message is shown, "setPwd" is stored as "true" and the screen
            // closes. Any other code stores "false" and stays open. A null result does nothing.
            viewModel.postUpdatePassword(Gson().toJson(m)).observe(this) {
                if (it != null) {
                    if (it.code == 200) {
                        Toast.makeText(this, it.msg.toString(), Toast.LENGTH_SHORT).show()
                        SPUtil.putString("setPwd", "true")
                        finish()
                    } else {
                        Toast.makeText(this, it.msg.toString(), Toast.LENGTH_SHORT).show()
                        SPUtil.putString("setPwd", "false")
                    }
                }
            }


        }
    }

    private fun getUserSmsCode() {
        // Uses the number shown in txt_user_phone, as set by viewInit.
        viewModel.getUserSendSms(findViewById<TextView>(R.id.txt_user_phone).text.toString())
            .observe(
                this
            ) {
                if (it != null) {
                    if (it.code == 200) {
                        // The counter is reset before posting, so a repeated request restarts from
                        // 121.
                        remainingSeconds = 121 // 设置初始秒数为121秒
                        handler?.postDelayed(runnable, 1000)
                        findViewById<TextView>(R.id.txt_yzm).visibility = View.GONE
                        findViewById<TextView>(R.id.txt_stopwatch).visibility = View.VISIBLE

                        // The server returns the code in data. If it is non-empty, it fills the
                        // field and moves the cursor to the end; otherwise a toast reports the
                        // empty code.
                        if (it.data != null && it.data.length != 0) {
                            findViewById<EditText>(R.id.ed_user_yzm).setText(it.data.toString())
                            Selection.setSelection(
                                findViewById<EditText>(R.id.ed_user_yzm).text,
                                findViewById<EditText>(R.id.ed_user_yzm).text.length
                            )
                        } else {
                            Toast.makeText(this, "获取验证码为空！", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        if (it.msg != null) {
                            Toast.makeText(this, it.msg, Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    // A null response is shown as a generic error toast.
                    Toast.makeText(
                        this, "获取验证码错误！", Toast.LENGTH_SHORT
                    ).show()
                }
            }
    }


    /**
     * Drives three bars. Under 8 characters, all three get the neutral color. Otherwise the level
     * counts which of lowercase, digit and uppercase appear. Level 1 colors bar one, level 2
     * colors two bars, and level 3 colors all three in a third color. Example: "abcdefg1" has
     * lowercase and a digit, so it is level 2 and two bars are colored.
     */
    private fun changeGrade(pwd: String?) {
        if (pwd != null) {
            if (pwd.length < 8) {
                findViewById<View>(R.id.view_line1).setBackgroundColor(
                    HiRes.getColor(R.color.color_ffebebeb)
                )
                findViewById<View>(R.id.view_line2).setBackgroundColor(
                    HiRes.getColor(R.color.color_ffebebeb)
                )
                findViewById<View>(R.id.view_line3).setBackgroundColor(
                    HiRes.getColor(R.color.color_ffebebeb)
                )
                return
            }
            if (!TextUtils.isEmpty(pwd)) {
                var level = 0
                if (matches(pwd, ".*[a-z].*")) {
                    level++
                }
                if (matches(pwd, ".*[0-9].*")) {
                    level++
                }
                if (matches(pwd, ".*[A-Z].*")) {
                    level++
                }
                when (level) {
                    1 -> {
                        findViewById<View>(R.id.view_line1).setBackgroundColor(
                            HiRes.getColor(R.color.color_fffe3b30)
                        )
                        findViewById<View>(R.id.view_line2).setBackgroundColor(
                            HiRes.getColor(R.color.color_ffebebeb)
                        )
                        findViewById<View>(R.id.view_line3).setBackgroundColor(
                            HiRes.getColor(R.color.color_ffebebeb)
                        )
                    }

                    2 -> {
                        findViewById<View>(R.id.view_line1).setBackgroundColor(
                            HiRes.getColor(R.color.color_ffffB800)
                        )
                        findViewById<View>(R.id.view_line2).setBackgroundColor(
                            HiRes.getColor(R.color.color_ffffB800)
                        )
                        findViewById<View>(R.id.view_line3).setBackgroundColor(
                            HiRes.getColor(R.color.color_ffebebeb)
                        )
                    }

                    3 -> {
                        findViewById<View>(R.id.view_line1).setBackgroundColor(
                            HiRes.getColor(R.color.color_ff4AD395)
                        )
                        findViewById<View>(R.id.view_line2).setBackgroundColor(
                            HiRes.getColor(R.color.color_ff4AD395)
                        )
                        findViewById<View>(R.id.view_line3).setBackgroundColor(
                            HiRes.getColor(R.color.color_ff4AD395)
                        )
                    }
                }
            } else {
                findViewById<View>(R.id.view_line1).setBackgroundColor(
                    HiRes.getColor(R.color.color_ffebebeb)
                )
                findViewById<View>(R.id.view_line2).setBackgroundColor(
                    HiRes.getColor(R.color.color_ffebebeb)
                )
                findViewById<View>(R.id.view_line3).setBackgroundColor(
                    HiRes.getColor(R.color.color_ffebebeb)
                )
            }
        }
    }

    //用正则表达式，判断是否符合密码规则
    fun matches(input: String, rule: String): Boolean {
        // matcher().matches() must match the whole input, which is why the rules passed in wrap
        // each class in ".*". The pattern is compiled on every call.
        return Pattern.compile(rule).matcher(input).matches()
    }

    private fun isStrongPassword(pwd: String, pwdAgain: String): Boolean {
        // Matched against the second argument. Each negative lookahead rejects a string drawn only
        // from three of the four groups (lowercase, uppercase, digit, non-word), and {8,} requires
        // at least 8 characters. "Abcdef1!" passes, while "Abcdefg1" fails because it has only
        // letters and digits. An underscore matches none of the allowed classes, so it fails the
        // match.
        return Pattern.compile("^(?![A-Za-z0-9]+$)(?![a-z0-9\\W]+$)(?![A-Za-z\\W]+$)(?![A-Z0-9\\W]+$)[a-zA-Z0-9\\W]{8,}\$").matcher(pwdAgain).matches()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the pending tick and nulls the handler, so later ?. posts from the runnable or
        // the SMS callback do nothing after destroy.
        handler?.removeCallbacks(runnable)
        handler=null
    }
}
