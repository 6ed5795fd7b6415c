/*
 * Shows the account and security screen. Each onResume parses the stored login JSON to show a
 * masked phone number and whether a password is set, so the status is re-read on return from
 * UpdatePdMainActivity. The password and unsubscribe rows open their own screens.
 */
package com.valretro.xiaochong.cyb.myinfo.activity

import android.os.Bundle
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.SPUtil
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.login.bean.ShopBeanData
import kotlinx.android.synthetic.main.activity_account_security.*
import org.jetbrains.anko.startActivity

class AccountAndSecurityActivity : BaseActivity() {
    override fun getResource() = R.layout.activity_account_security
    override fun startload(savedInstanceState: Bundle?) {

        onClick()
    }

    override fun setStatusBar() {
        ImmersionBar.with(this)
            .reset()
            .statusBarColor(R.color.white)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .init()
    }

    override fun onResume() {
        super.onResume()
        viewInit()
    }

    private fun viewInit() {
        val loginbean =
            Gson().fromJson(SPUtil.getJsontoAny("LoginUserInfo"), ShopBeanData::class.java)
        // A null phone becomes "". Because that is shorter than 10 characters, hideMiddleDigits
        // returns it unchanged.
        txt_user_phone.text = hideMiddleDigits(loginbean.phone ?: "")

        // The password counts as set if either the login record's setPwd is true or the stored
        // "setPwd" string equals "true". The comparison is case-sensitive because ignoreCase is
        // false. The stored flag can therefore show "已设置" even when the login JSON still says
        // false.
        if (loginbean.setPwd || "true".equals(
                SPUtil.getString("setPwd"),
                false
            )
        ) {
            txt_ispwd.text = "已设置"
        } else {
            txt_ispwd.text = "未设置"
        }

    }

    private fun onClick() {
        img_goback.onClick {
            finish()
        }

        ll_pwd.onClick {
            startActivity<UpdatePdMainActivity>()
        }
        ll_unsubscribe.onClick {
            startActivity<UnsubScribeActivity>()
        }
    }


    /**
     * Keeps the first three and last four characters and puts four asterisks between them, e.g.
     * "13812345678" becomes "138****5678". A 10-character input such as "1234567890" gives
     * "123****7890", so the number of stars does not match the number of hidden digits.
     */
    private fun hideMiddleDigits(phoneNumber: String): String {
        if (phoneNumber.length < 10) {
            return phoneNumber  // 输入不是有效的手机号码
        }
        // 提取前3位和后4位
        val firstThree = phoneNumber.substring(0, 3)
        val lastFour = phoneNumber.substring(phoneNumber.length - 4)

        // 中间替换为****
        return "$firstThree****$lastFour"
    }
}
