/*
 * Shows a splash layout for two seconds, then closes itself. With no stored token it opens
 * LoginActivity; otherwise it copies the stored token into UrlCons.token and opens MainActivity.
 * setStatusBar hides the navigation bar while the splash is visible.
 */
package com.valretro.xiaochong.cyb

import android.os.Bundle
import android.os.Handler
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.valretro.library_base.ConsHttpUrl.UrlCons
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.SPUtil
import com.valretro.xiaochong.cyb.login.LoginActivity
import org.jetbrains.anko.startActivity

class WelComeActivity : BaseActivity() {

    override fun getResource(): Int {
        return R.layout.activity_wecome
    }

    override fun startload(savedInstanceState: Bundle?) {
        Handler().postDelayed(Runnable {
            // Finishing before starting the next screen removes the splash from the back stack, so
            // Back from the next screen does not return here.
            finish()
            if (SPUtil.getString("token").isNullOrEmpty())
                startActivity<LoginActivity>()
            else{
                // Set before MainActivity starts, because MainActivity reads UrlCons.token in its
                // startload.
                UrlCons.token = SPUtil.getString("token");
                startActivity<MainActivity>()
            }


        }, 2000)

    }

    override fun setStatusBar() {
        ImmersionBar.with(this)
            .reset()
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            .init();
    }





}
