package com.valretro.xiaochong.cyb.application.webactivity

import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import kotlinx.android.synthetic.main.com_apptimecommon_webview.*

/**
 * H5 host for the pages with a date choice (invitations, return visits): a title bar with back and
 * date, as in AppTaskWebViewActivity, over the page and bridge of FullScreenWebViewActivity.
 */
class AppCommonTimeWebViewActivity : FullScreenWebViewActivity() {
    override fun getResource(): Int {
        return R.layout.com_apptimecommon_webview
    }

    override fun setStatusBar() {
        ImmersionBar.with(this).reset()
            .statusBarColor(R.color.app_web_title_bg)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }

    override fun startload(savedInstanceState: Bundle?) {
        super.startload(savedInstanceState)
        img_goback.onClick {
            web_view.evaluateJavascript("goBack()", null)
        }
        img_date.onClick {
            web_view.evaluateJavascript("clickTime()", null)
        }
    }
}
