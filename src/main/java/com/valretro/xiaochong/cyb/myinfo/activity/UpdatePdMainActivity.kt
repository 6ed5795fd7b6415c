/*
 * Shows the screen for choosing how to change the password, either by SMS code to the phone or by
 * the old password. Click handlers are wired once from startload. viewInit re-parses the stored
 * "LoginUserInfo" JSON on every resume to show the masked phone number and to decide whether the
 * old-password row is shown.
 */
package com.valretro.xiaochong.cyb.myinfo.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.SPUtil
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.login.bean.ShopBeanData
import org.jetbrains.anko.startActivity

class UpdatePdMainActivity : BaseActivity() {
    override fun getResource(): Int {
        return R.layout.activity_update_password
    }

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
        // viewInit runs here rather than in startload, so changes made to the stored user info or
        // to the "setPwd" flag while another screen was on top show up on return.
        viewInit()
    }

    private fun viewInit() {
        val shopInfo = Gson().fromJson(
            SPUtil.getJsontoAny("LoginUserInfo"),
            ShopBeanData::class.java
        )
        // A null phone becomes an empty string, which hideMiddleDigits hands back unchanged.
        findViewById<TextView>(R.id.txt_user_phone).text = "通过 ${hideMiddleDigits(shopInfo.phone?:"")} 接收短信验证码"
        // The old-password row appears if either the parsed user info or the separately saved
        // "setPwd" string says so. The string must equal exactly "true".
        if(shopInfo.setPwd||SPUtil.getString("setPwd").equals("true")){
            findViewById<LinearLayout>(R.id.ll_pwd).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.ll_pwd).visibility = View.GONE
        }
    }

    private fun onClick() {
        findViewById<ImageView>(R.id.img_goback).onClick{
            finish()
        }
        findViewById<LinearLayout>(R.id.ll_phone).onClick{
            startActivity<UpdatePdByPhoneActivity>()
        }
        findViewById<LinearLayout>(R.id.ll_pwd).onClick{
            startActivity<UpdatePdByPwdActivity>()
        }
    }


    /**
     * Keeps the first three and last four characters, with exactly four asterisks between them
     * whatever the length. For example, "13812345678" (11 chars) becomes "138****5678", and
     * "0123456789" (10 chars) becomes "012****6789".
     */
    private fun hideMiddleDigits(phoneNumber: String): String {
        if (phoneNumber.length >= 10) {
            val firstPart = phoneNumber.substring(0, 3)
            val lastPart = phoneNumber.substring(phoneNumber.length - 4, phoneNumber.length)
            return "$firstPart****$lastPart"
        }
        return phoneNumber // 如果手机号码长度小于10，则不进行隐藏
    }


}
