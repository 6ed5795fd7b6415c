package com.valretro.xiaochong.cyb.home

import android.os.Bundle
import com.valretro.xiaochong.cyb.myinfo.activity.HelpWebViewActivity
import kotlinx.android.synthetic.main.com_helpscreen_webview.*

/**
 * An H5 application from the home grid: "jumpLink" is loaded in the WebView, "name" is the title.
 */
class HomeTestActivity : HelpWebViewActivity() {

    override fun startload(savedInstanceState: Bundle?) {
        txt_title.text = intent.getStringExtra("name") ?: ""
        super.startload(savedInstanceState)
    }

    override fun url(): String = intent.getStringExtra("jumpLink").toString()
}
