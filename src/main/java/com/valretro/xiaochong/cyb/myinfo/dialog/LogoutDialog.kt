/*
 * A bottom popup that asks the user to confirm logging out. Confirming dismisses the popup, posts
 * a logout request carrying the token, finishes the activity returned by ActivityUtil and restarts
 * the app. Cancelling only dismisses the popup.
 */
package com.valretro.xiaochong.cyb.myinfo.dialog

import android.content.Context
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.valretro.library_base.ConsHttpUrl.UrlCons
import com.valretro.library_base.utils.ActivityUtil
import com.valretro.library_base.utils.OkhttpCallBack
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.common.http.OkhttpUtils
import com.valretro.xiaochong.cyb.common.util.ClearSystemCacheUtil
import okhttp3.Call

class LogoutDialog(context: Context) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_logout
    }

    override fun onCreate() {
        super.onCreate()
        onClick()
    }

    private fun onClick() {
        // The logout request goes out with the current token before finish and restart, since
        // restartApp clears the token.
        findViewById<TextView>(R.id.txt_ok).onClick {
            dismiss()
            // Both callbacks are empty, so the request's outcome changes nothing here. Finish and
            // restart are called as soon as post returns, not from a callback.
            OkhttpUtils.getInstance()
                .addHeads("token", UrlCons.token)
                .post(UrlCons.post_loginOut, object : OkhttpCallBack<String>() {
                    override fun onSuccess(data: String?) {
                    }

                    override fun onFailure(call: Call?, e: Exception?) {
                    }

                })
            // Only the single activity returned by ActivityUtil.getActivity() is finished here,
            // and the restart follows.
            ActivityUtil.getActivity().finish()
            ClearSystemCacheUtil.restartApp()
        }
        findViewById<TextView>(R.id.txt_cancel).onClick {
            dismiss()
        }
    }
}
