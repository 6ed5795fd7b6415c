/*
 * Shows the signed-in user's profile tab and routes each settings row to its own screen. init only
 * registers click handlers. The displayed data is loaded in onResume instead, so it is read again
 * from SPUtil every time the fragment comes back to the foreground. That means values changed on
 * another screen appear when the user returns.
 */
package com.valretro.xiaochong.cyb.myinfo

import android.view.View
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.valretro.library_base.ConsHttpUrl.HwebUrlCons
import com.valretro.library_base.ui.BaseFragment
import com.valretro.library_base.utils.SPUtil
import com.valretro.library_base.utils.loadUrl
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.webactivity.FullScreenWebViewActivity
import com.valretro.xiaochong.cyb.login.bean.ShopBeanData
import com.valretro.xiaochong.cyb.myinfo.activity.AboutActivity
import com.valretro.xiaochong.cyb.myinfo.activity.AccountAndSecurityActivity
import com.valretro.xiaochong.cyb.myinfo.activity.MessagePushActivity
import com.valretro.xiaochong.cyb.myinfo.activity.UpdateMyinfoActivity
import com.valretro.xiaochong.cyb.myinfo.dialog.LogoutDialog
import com.valretro.xiaochong.cyb.myinfo.dialogactivity.ClearCacheActivity
import kotlinx.android.synthetic.main.fragment_myinfo_bak.*
import org.jetbrains.anko.startActivity

class MyInfoFragment : BaseFragment() {
    override fun getResourceId() = R.layout.fragment_myinfo_bak

    override fun init() {
        onClick()
    }

    override fun setStatusBar() {
        ImmersionBar.with(this)
            .reset()
            .statusBarColor(R.color.myinfo_bg)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .init()
    }

    override fun onResume() {
        super.onResume()
        setInitView()
    }

    /**
     * Parses the "LoginUserInfo" JSON with Gson into ShopBeanData and then reads its fields
     * directly. It therefore expects a login record to be stored before this tab is shown.
     */
    private fun setInitView(){
        val shopbeandate =
            Gson().fromJson(SPUtil.getJsontoAny("LoginUserInfo"), ShopBeanData::class.java)

        // A null or empty userName falls back to the fixed default name instead of leaving the
        // label blank.
        if (shopbeandate.userName.isNullOrEmpty()) {
            txt_userName.text = "喵喵侠"
        } else {
            txt_userName.text = shopbeandate.userName
        }
        // A null headImg is passed to loadUrl as an empty string.
        img_me_head.loadUrl(shopbeandate.headImg?:"")

        // Visibility depends on the "shopCode" entry, but the label text comes from the separate
        // "shopName" entry. The two stored values are read independently.
        if (SPUtil.getString("shopCode").isNullOrEmpty()) {
            txt_shopName.visibility = View.GONE
        } else {
            txt_shopName.visibility = View.VISIBLE
            txt_shopName.text = SPUtil.getString("shopName")
        }
    }
    /**
     * Each row starts its screen through Anko's startActivity on requireContext(), so it needs the
     * fragment to be attached. The web row passes its address in the "url" extra.
     */
    private fun onClick() {
        ll_clearcache.onClick {
            requireContext().startActivity<ClearCacheActivity>()
        }

        img_edit.onClick {
            requireContext().startActivity<UpdateMyinfoActivity>()
        }

        ll_zynlbg.onClick {
            requireContext().startActivity<FullScreenWebViewActivity>("url" to HwebUrlCons.occupationReport)
        }

        ll_zhaq.onClick {
            requireContext().startActivity<AccountAndSecurityActivity>()
        }

        ll_messagepush.onClick {
            requireContext().startActivity<MessagePushActivity>()
        }
        ll_appinfo.onClick {
            requireContext().startActivity<AboutActivity>()
        }

        // Logout only opens LogoutDialog, which slides up from the bottom. What happens on
        // confirmation is decided inside that dialog.
        ll_logout.onClick {
            XPopup.Builder(requireContext())
                .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
                .asCustom(LogoutDialog(requireContext())).show()
        }
    }
}
