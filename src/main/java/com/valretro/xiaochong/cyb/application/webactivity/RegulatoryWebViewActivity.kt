package com.valretro.xiaochong.cyb.application.webactivity

import com.valretro.xiaochong.cyb.R

/**
 * H5 host for the rules and regulations page. The page, the settings and the "Android" bridge are those of FullScreenWebViewActivity.
 */
class RegulatoryWebViewActivity : FullScreenWebViewActivity() {
    override fun getResource(): Int {
        return R.layout.com_regulatory_webview
    }
}
