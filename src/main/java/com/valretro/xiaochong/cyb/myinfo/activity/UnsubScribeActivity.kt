/*
 * Lets the user close their account after ticking a risk checkbox. The checkbox only restyles the
 * submit button, and the click handler checks it again, refusing with a toast while it is
 * unticked. On submit it shows a loading dialog, reads the stored login user JSON for the user
 * code, and posts that code through MyinfoViewModel. The observer closes the dialog, then either
 * finishes and restarts the app on code 200 or shows the server's message.
 */
package com.valretro.xiaochong.cyb.myinfo.activity

import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.HiRes
import com.valretro.library_base.utils.LoadingUtil
import com.valretro.library_base.utils.SPUtil
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.common.util.ClearSystemCacheUtil
import com.valretro.xiaochong.cyb.login.bean.ShopBeanData
import com.valretro.xiaochong.cyb.myinfo.viewmodel.MyinfoViewModel
import kotlinx.android.synthetic.main.activity_unsubscribe.*

class UnsubScribeActivity : BaseActivity(){

    private val viewModel:MyinfoViewModel by viewModels ()

    override fun getResource(): Int  = R.layout.activity_unsubscribe

    override fun startload(savedInstanceState: Bundle?) {
        onClick()
    }

    override fun setStatusBar() {
        ImmersionBar.with(this).reset().statusBarColor(R.color.white).fitsSystemWindows(true).statusBarDarkFont(true).init()
    }

    private fun onClick() {
        img_goback.onClick {
            finish()
        }
        // Styling only: black text on the skin background when ticked, gray otherwise; the button
        // stays clickable either way.
        cb_know.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                btn_login.setTextColor(HiRes.getColor(R.color.black))
                btn_login.setBackground(HiRes.getDrawable(R.drawable.btn_skin_5dp))
            } else {
                btn_login.setTextColor(HiRes.getColor(R.color.text_black_26))
                btn_login.setBackground(HiRes.getDrawable(R.drawable.btn_gray_5dp))
            }
        }
        btn_login.onClick {
            if (!cb_know.isChecked) {
                Toast.makeText(this, "请先点击我已知晓并接受上述风险", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            LoadingUtil.show(this)
            LoadingUtil.setTitle("注销中...")
            // Relies on login info having been saved under this key; its userCode becomes the
            // request body, e.g. {"code":"U1"}.
            val data = Gson().fromJson(
                SPUtil.getJsontoAny(
                    "LoginUserInfo"
                ), ShopBeanData::class.java
            )
            val map: HashMap<String, Any> = HashMap()
            map.put("code", "${data.userCode}")
            viewModel.postClosePmtUser(Gson().toJson(map)).observe(this) {
                // Dismissed before the null check, so the dialog also closes when the response is
                // null, in which case nothing else happens.
                LoadingUtil.forceDismiss()
                it?.let {
                    // Any code other than 200 keeps the user on this screen with the server's msg
                    // shown.
                    when(it.code){
                        200 ->{
                            Toast.makeText(this , "注销成功！" , Toast.LENGTH_SHORT).show()
                            finish()
                            ClearSystemCacheUtil.restartApp()
                        }
                        else ->{
                            Toast.makeText(this , "${it.msg}" , Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }
}
