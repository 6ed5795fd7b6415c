package com.valretro.xiaochong.cyb.application.webactivity

import com.valretro.xiaochong.cyb.R

/**
 * H5 host for the points page. The page, the settings and the "Android" bridge are those of FullScreenWebViewActivity.
 */
class MyPointsWebViewActivity : FullScreenWebViewActivity() {
    override fun getResource(): Int {
        return R.layout.com_mypoints_webview
    }
}
