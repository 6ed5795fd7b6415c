/*
 * Lets the user pick a hospital (shop) from the list passed in the launching intent, or skip the
 * choice, then logs in with the phone number also passed in. The spinner callback keeps shopCode,
 * shopName and merchantCode in step with the selection. The go button saves them and calls
 * loginShop, which on a returned token stores it, saves the user info and opens MainActivity.
 */
package com.valretro.xiaochong.cyb.login

import android.os.Bundle
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import com.gyf.immersionbar.ImmersionBar
import com.valretro.library_base.ConsHttpUrl.UrlCons
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.SPUtil
import com.valretro.library_base.utils.dropdown
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.MainActivity
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.login.bean.ShopBean
import com.valretro.xiaochong.cyb.login.viewmodel.LoginViewModel
import org.jetbrains.anko.startActivity

class SelectHospitalActivity : BaseActivity() {
    private val viewModel by viewModels<LoginViewModel>()
    private var shopCode = ""
    private var shopName = ""
    private var merchantCode = ""
    private lateinit var data: List<ShopBean>
    private lateinit var phone: String


    override fun setStatusBar() {
        ImmersionBar.with(this).reset().statusBarColor(R.color.white).fitsSystemWindows(true)
            .statusBarDarkFont(true).init()
    }

    override fun getResource() = R.layout.activity_selecthospital

    override fun startload(savedInstanceState: Bundle?) {
        phone = "${intent.getStringExtra("phone")}"
        // Expects the "data" extra to be a serialized list of ShopBean, and the cast is unchecked.
        data = intent.getSerializableExtra("data") as List<ShopBean>
        setHospitalList(data)
        onClick()
    }

    private fun setHospitalList(data: List<ShopBean>) {
        // Index 0 is a prompt placeholder, so spinner position p maps to data[p - 1]: with shops
        // A, B, C, position 2 picks B.
        val shopNames = mutableListOf("请选择医院")
        data.forEach {
            shopNames.add("${it.shopName}")
        }
        // Each selection re-derives all three fields, and choosing the placeholder clears them to
        // empty, which the go button treats as no choice.
        findViewById<Spinner>(R.id.spinner_source).dropdown(shopNames, { position ->
            shopCode =
                if (findViewById<Spinner>(R.id.spinner_source).selectedItem == "请选择医院") "" else "${data[position - 1].shopCode}"
            shopName =
                if (findViewById<Spinner>(R.id.spinner_source).selectedItem == "请选择医院") "" else "${data[position - 1].shopName}"
            merchantCode =
                if (findViewById<Spinner>(R.id.spinner_source).selectedItem == "请选择医院") "" else "${data[position - 1].merchantCode}"
        }, true)
        // Presets the fields from the first shop to match setSelection(1) below, so they hold
        // values before the callback runs; data must not be empty.
        shopCode = "${data[0].shopCode}"
        shopName = "${data[0].shopName}"
        merchantCode = "${data[0].merchantCode}"
        findViewById<Spinner>(R.id.spinner_source).setSelection(1, true)
    }

    private fun onClick() {
        findViewById<Button>(R.id.btn_go).onClick {
            if (shopCode.isEmpty()) {
                Toast.makeText(this, "请选择医院！", Toast.LENGTH_SHORT).show()
            } else {
                SPUtil.putString("shopCode", shopCode)
                SPUtil.putString("shopName", shopName)
                SPUtil.putString("merchantCode", merchantCode)
                loginShop(shopCode)
            }
        }
        findViewById<TextView>(R.id.txt_noselect).onClick {
            // Skipping logs in with an empty shop code and clears the saved shop fields.
            loginShop("")
            SPUtil.putString("shopCode", "")
            SPUtil.putString("shopName", "")
            SPUtil.putString("merchantCode", "")
        }
    }

    /**
     * 登陆店铺
     * */
    private fun loginShop(shopCode: String) {
        viewModel.getloginShop(phone, shopCode).observe(this) {
            if (it != null) {
                if (it.data != null) {
                    // Only a non-null token counts as success: it becomes the global request token
                    // and the saved one, and the user info is stored as JSON.
                    if (it.data.token != null) {
                        UrlCons.token = "${it.data.token}"
                        SPUtil.putString("token", "${it.data.token}")
                        SPUtil.putAnytoJson("LoginUserInfo", it.data)
                        startActivity<MainActivity>()
                        finish()
                    } else {
                        // A missing token clears both the global and the saved token.
                        UrlCons.token = ""
                        SPUtil.putString("token", "")
                        Toast.makeText(this, "获取token错误！", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this, "获取门店列表接口为空！", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, "获取门店列表接口错误！", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
