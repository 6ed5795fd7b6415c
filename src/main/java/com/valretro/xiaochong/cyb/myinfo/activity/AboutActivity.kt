/*
 * Shows the app's About screen. startload writes the version name from SystemUtil into the header,
 * then registers the row handlers. The agreement and privacy rows open FullScreenWebViewActivity
 * with a "url" extra. The help row uses HelpWebViewActivity instead. The rating row hands a market
 * search link to gotoAppStore, which opens an installed store app.
 */
package com.valretro.xiaochong.cyb.myinfo.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.valretro.library_base.ConsHttpUrl.HwebUrlCons
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.SystemUtil
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.webactivity.FullScreenWebViewActivity
import kotlinx.android.synthetic.main.activity_about.*
import org.jetbrains.anko.startActivity

class AboutActivity : BaseActivity() {
    override fun getResource() = R.layout.activity_about

    override fun startload(savedInstanceState: Bundle?) {
        tv_app_versionName.text = SystemUtil.getVersionName()
        onClick()
        viewInit()
    }

    override fun setStatusBar() {
        ImmersionBar.with(this)
            .reset()
            .statusBarColor(R.color.white)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .init()
    }

    private fun onClick() {
        img_goback.onClick {
            finish()
        }

        cl_xieyi.onClick {
            startActivity<FullScreenWebViewActivity>("url" to HwebUrlCons.userInterest)
        }
        cl_ys.onClick {
            startActivity<FullScreenWebViewActivity>("url" to HwebUrlCons.privacypolicy)
        }
        cl_bzsc.onClick {
            startActivity<HelpWebViewActivity>("url" to HwebUrlCons.yonghuyaoqing)

        }
        cl_pf.onClick {
            // This activity is passed as both the context used to start the store and the activity
            // whose packageManager resolves the intent.
            gotoAppStore(this,this,"market://search?q=com.valretro.xiaochong.cyb")
        }
    }

    /**
     * 打开应用市场
     *
     * @param url
     * market:// 链接，包名取自最后一个 "=" 之后
     */
    private fun gotoAppStore(context: Context,mActivity: Activity,url: String ) {
        val pkg = url.substring(url.lastIndexOf("=")+1)

        if (url.indexOf("market://") == 0) {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // When resolveActivity finds no app for the original link, the fallback builds a plain
            // market search for pkg. If no store app exists, starting that intent throws
            // ActivityNotFoundException, which is caught and only printed.
            try {
                if (intent.resolveActivity(mActivity.packageManager) != null) {
                    context.startActivity(intent)
                } else {
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=$pkg"))
                    )
                }
            } catch (e: ActivityNotFoundException) {

                e.printStackTrace()
            }
        }
    }


    private fun viewInit() {
    }
}
