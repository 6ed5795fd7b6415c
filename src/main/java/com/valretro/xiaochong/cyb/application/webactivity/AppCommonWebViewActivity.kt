package com.valretro.xiaochong.cyb.application.webactivity

import com.valretro.xiaochong.cyb.R

/**
 * H5 host for the common pages (salary, commission, nursing, invitations, return visits). The page, the settings and the "Android" bridge are those of FullScreenWebViewActivity.
 */
class AppCommonWebViewActivity : FullScreenWebViewActivity() {
    override fun getResource(): Int {
        return R.layout.com_appcommon_webview
    }
}
