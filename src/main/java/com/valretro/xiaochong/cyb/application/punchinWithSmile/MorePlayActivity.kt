/*
 * Shows a menu screen whose back button closes it and whose three tiles each open another
 * activity. getResource names the layout, startload wires the click handlers through onClick, and
 * setStatusBar styles the status bar.
 */
package com.valretro.xiaochong.cyb.application.punchinWithSmile

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import com.gyf.immersionbar.ImmersionBar
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import org.jetbrains.anko.startActivity

/**
 * 更多欢乐
 */
class MorePlayActivity : BaseActivity() {

    override fun getResource(): Int {
        return R.layout.activity_smile_moreplay
    }

    override fun startload(savedInstanceState: Bundle?) {
        viewInit()
        onClick()
    }

    private fun onClick() {
        findViewById<ImageView>(R.id.iv_back).onClick {
            finish()
        }
        findViewById<LinearLayoutCompat>(R.id.ll_ninegrid).onClick {
            startActivity<NineGridActivity>()
        }
        findViewById<LinearLayoutCompat>(R.id.ll_theme).onClick {
            startActivity<ThemePunchActivity>()
        }
       findViewById<LinearLayoutCompat>(R.id.ll_bixin).onClick {
           startActivity<FingerHeartActivity>()
       }
    }

    private fun viewInit() {

    }

    /**设置状态栏 */
    override fun setStatusBar() {
        // Clears earlier bar settings, makes the status bar transparent with dark icons, and lets
        // content draw beneath it because window insets are not fitted.
        ImmersionBar.with(this)
            .reset()
            .transparentStatusBar()
            .fitsSystemWindows(false)
            .statusBarDarkFont(true).init()
    }
}
