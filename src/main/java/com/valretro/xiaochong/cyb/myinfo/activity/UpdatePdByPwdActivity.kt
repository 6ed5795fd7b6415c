/*
 * Runs a change-password screen: the user types the current password and the new one twice, and
 * the screen checks the input before sending it. While the new-password field changes focus,
 * changeGrade colors three bars by how many character classes the text holds. Pressing OK runs the
 * checks in a fixed order, and the first one that fails shows a toast and stops. If every check
 * passes, the three fields go to the view model as one JSON string. Its LiveData result decides
 * whether the "setPwd" preference is stored as "true" or "false" and whether the screen closes.
 */
package com.valretro.xiaochong.cyb.myinfo.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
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
import com.valretro.xiaochong.cyb.myinfo.viewmodel.MyinfoViewModel
import java.util.regex.Pattern

class UpdatePdByPwdActivity : BaseActivity() {

    /**
     * Created lazily by the activity-ktx viewModels delegate and scoped to this activity, so it is
     * kept across configuration changes.
     */
    private val viewModel: MyinfoViewModel by viewModels()

    override fun getResource(): Int = R.layout.activity_update_password_bypwd

    override fun startload(savedInstanceState: Bundle?) {
        // Listeners are attached before viewInit runs, and both run inside the base class's
        // startload hook.
        onClick()
        viewInit()
    }

    override fun setStatusBar() {
        // reset() drops any earlier ImmersionBar settings before applying a white bar with dark
        // icons that the layout fits under.
        ImmersionBar.with(this)
            .reset()
            .statusBarColor(R.color.white)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .init()
    }

    private fun onClick() {
        findViewById<ImageView>(R.id.img_goback).onClick {
            finish()
        }
        // The strength bars follow only the first new-password field, and only when its focus
        // changes, not on each keystroke.
        findViewById<EditText>(R.id.ed_user_pwd1).setAddOnFocusChangeListener { changeGrade(it) }
        findViewById<Button>(R.id.btn_ok).onClick {
            // Field values are read fresh from the views on each click, so a retry picks up edits
            // made after an earlier failed attempt.
            if (findViewById<EditText>(R.id.ed_user_pwd0).text.toString().isEmpty()) {
                Toast.makeText(this, "原密码不能为空！", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            if (findViewById<EditText>(R.id.ed_user_pwd1).text.toString().isEmpty()) {
                Toast.makeText(this, "新密码不能为空！", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            if (findViewById<EditText>(R.id.ed_user_pwd2).text.toString().isEmpty()) {
                Toast.makeText(this, "确认新密码不能为空！", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            //判断两次新密码是否一致
            if (findViewById<EditText>(R.id.ed_user_pwd1).text.toString() != findViewById<EditText>(R.id.ed_user_pwd2).text.toString()) {
                Toast.makeText(this, "两次新密码不一致！", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            //判断密码是否包含数字，大小写字母和特殊字符的8位以上组合
            if (!isStrongPassword(findViewById<EditText>(R.id.ed_user_pwd1).text.toString(), findViewById<EditText>(R.id.ed_user_pwd1).text.toString()) && !isStrongPassword(findViewById<EditText>(R.id.ed_user_pwd2).text.toString(), findViewById<EditText>(R.id.ed_user_pwd2).text.toString())) {
                Toast.makeText(
                    this,
                    "密码必须是包含数字、大小写字母和特殊字符的8位以上组合",
                    Toast.LENGTH_SHORT
                ).show()
                return@onClick
            }
            // Gson turns this map into one flat JSON object with three string keys, which
            // postUpdatePassword receives as its only argument.
            val map = HashMap<String, String>()
            map["oldPassword"] = findViewById<EditText>(R.id.ed_user_pwd0).text.toString()
            map["newPassword"] = findViewById<EditText>(R.id.ed_user_pwd1).text.toString()
            map["confirmPassword"] = findViewById<EditText>(R.id.ed_user_pwd2).text.toString()
            // The observer is bound to this activity's lifecycle, so the result is handled only
            // while the screen is at least started.
            viewModel.postUpdatePassword(Gson().toJson(map)).observe(this) {
                // A null result shows nothing and leaves the "setPwd" preference unchanged.
                if (it != null) {
                    // Only code 200 counts as success. Every other code shows the server message
                    // and keeps the screen open.
                    if (it.code == 200) {
                        Toast.makeText(this, it.msg.toString(), Toast.LENGTH_SHORT).show()
                        //设置密码成功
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

    /**
     * 根据密码强度修改强度条的背景色
     * @param pwd 输入的密码
     */
    private fun changeGrade(pwd: String?) {
        // Text shorter than 8 characters greys all three bars, whatever it contains. A null value
        // skips both blocks and leaves the bars as they were.
        if (pwd != null) {
            if (pwd.length < 8) {
                findViewById<View>(R.id.view_line1).setBackgroundColor(HiRes.getColor(R.color.color_ffebebeb))
                findViewById<View>(R.id.view_line2).setBackgroundColor(HiRes.getColor(R.color.color_ffebebeb))
                findViewById<View>(R.id.view_line3).setBackgroundColor(HiRes.getColor(R.color.color_ffebebeb))
                return
            }
        }
        //8位以上
        if (pwd != null) {
            if (!TextUtils.isEmpty(pwd)) {
                // Rank counts only lowercase, digit and uppercase classes, so special characters
                // add nothing. For example, "abcdefgH" scores 2 and lights the first two bars.
                var rank = 0
                if (matches(pwd, ".*[a-z].*")) {
                    rank++
                }
                if (matches(pwd, ".*[0-9].*")) {
                    rank++
                }
                if (matches(pwd, ".*[A-Z].*")) {
                    rank++
                }
                // Rank 1 colors one bar, rank 2 colors two bars and rank 3 colors all three, each
                // rank with its own color resource.
                when (rank) {
                    0 -> {
                        findViewById<View>(R.id.view_line1).setBackgroundColor(HiRes.getColor(R.color.color_ffebebeb))
                        findViewById<View>(R.id.view_line2).setBackgroundColor(HiRes.getColor(R.color.color_ffebebeb))
                        findViewById<View>(R.id.view_line3).setBackgroundColor(HiRes.getColor(R.color.color_ffebebeb))
                    }
                    1 -> {
                        findViewById<View>(R.id.view_line1).setBackgroundColor(HiRes.getColor(
                                R.color.color_fffe3b30))
                        findViewById<View>(R.id.view_line2).setBackgroundColor(HiRes.getColor(
                                R.color.color_ffebebeb))
                        findViewById<View>(R.id.view_line3).setBackgroundColor(HiRes.getColor(
                                R.color.color_ffebebeb))
                    }
                    2 -> {
                        findViewById<View>(R.id.view_line1).setBackgroundColor(HiRes.getColor(
                                R.color.color_ffffB800))
                        findViewById<View>(R.id.view_line2).setBackgroundColor(HiRes.getColor(
                                R.color.color_ffffB800))
                        findViewById<View>(R.id.view_line3).setBackgroundColor(HiRes.getColor(
                                R.color.color_ffebebeb))
                    }
                    3 -> {
                        findViewById<View>(R.id.view_line1).setBackgroundColor(HiRes.getColor(
                                R.color.color_ff4AD395))
                        findViewById<View>(R.id.view_line2).setBackgroundColor(HiRes.getColor(
                                R.color.color_ff4AD395))
                        findViewById<View>(R.id.view_line3).setBackgroundColor(HiRes.getColor(
                                R.color.color_ff4AD395))
                    }
                }
            } else {
                findViewById<View>(R.id.view_line1).setBackgroundColor(HiRes.getColor(R.color.color_ffebebeb))
                findViewById<View>(R.id.view_line2).setBackgroundColor(HiRes.getColor(R.color.color_ffebebeb))
                findViewById<View>(R.id.view_line3).setBackgroundColor(HiRes.getColor(R.color.color_ffebebeb))
            }
        }
    }

    /**
     * 判断是否符合对应的正则表达式
     */
    private fun matches(input: String, rule: String): Boolean {
        // The pattern is compiled again on each call. Because matches() must cover the whole
        // input, the callers' rules wrap each class in ".*".
        val pattern = Pattern.compile(rule)
        val matcher = pattern.matcher(input)
        return matcher.matches()
    }

    /**
     * 判断密码是否符合：密码必须是包含数字、大小写字母和特殊字符的8位以上组合
     * 只校验 rePwd
     */
    private fun isStrongPassword(password: String, rePwd: String): Boolean {
        // Each negative lookahead rejects text made only of three of the four groups (upper,
        // lower, digit, non-word), so all four groups must appear. The text must also be at least
        // 8 characters from letters, digits or \W. "_" counts as a word character outside
        // [a-zA-Z0-9], so any underscore makes the match fail. For example, "Abcdef1!" passes.
        val reg = "^(?![A-Za-z0-9]+$)(?![a-z0-9\\W]+$)(?![A-Za-z\\W]+$)(?![A-Z0-9\\W]+$)[a-zA-Z0-9\\W]{8,}$"
        val pattern = Pattern.compile(reg)
        val matcher = pattern.matcher(rePwd)
        return matcher.matches()
    }

    private fun viewInit() {
    }

}
