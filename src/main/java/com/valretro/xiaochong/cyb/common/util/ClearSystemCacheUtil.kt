/*
 * Logs the user out by clearing the in-memory token and the saved session values (token, shop,
 * merchant, password flag), setting restartAPP to 1, and opening the login screen from the current
 * activity.
 */
package com.valretro.xiaochong.cyb.common.util

import com.valretro.library_base.ConsHttpUrl.UrlCons
import com.valretro.library_base.utils.ActivityUtil
import com.valretro.library_base.utils.SPUtil
import com.valretro.xiaochong.cyb.login.LoginActivity
import org.jetbrains.anko.startActivity

object ClearSystemCacheUtil {

     fun restartApp(){
         UrlCons.token = ""
         SPUtil.putString("token", "")
         SPUtil.putString("shopCode", "")
         SPUtil.putString("shopName", "")
         SPUtil.putString("merchantCode", "")
         SPUtil.putString("setPwd", "false")
         SPUtil.putInt("restartAPP",  1)
         ActivityUtil.getActivity().startActivity<LoginActivity>()
     }

}
