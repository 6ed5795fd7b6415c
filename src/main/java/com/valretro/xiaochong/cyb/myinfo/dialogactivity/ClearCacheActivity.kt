/*
 * An activity laid out as a full-screen dialog that reports the app's total cache size and clears
 * it on request. startload stretches the window, fills in the size from CacheMessageUtil and wires
 * the buttons. The clean button clears the cache, re-reads the size, shows a toast and closes,
 * while the close icon just finishes.
 */
package com.valretro.xiaochong.cyb.myinfo.dialogactivity

import android.os.Bundle
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.gyf.immersionbar.ImmersionBar
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.CacheMessageUtil
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R

class ClearCacheActivity : BaseActivity() {
    override fun getResource(): Int {
        return R.layout.dialogactivity_clearcache
    }

    override fun startload(savedInstanceState: Bundle?) {
        // The attributes are read, set to MATCH_PARENT in both directions and assigned back; only
        // the assignment applies them. With a null window every step is skipped.
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = params
        findViewById<TextView>(R.id.txt_cachevalue).text = CacheMessageUtil.getTotalCacheSize(this)
        onClick()
    }

    override fun setStatusBar() {
        ImmersionBar.with(this)
            .reset()
            .statusBarColor(R.color.myinfo_bg)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .init()
    }

    private fun onClick() {
        findViewById<Button>(R.id.btn_clean).onClick {
            CacheMessageUtil.clearAllCache(this)
            // The size is re-read only after clearAllCache returns, so it reflects what was
            // removed.
            findViewById<TextView>(R.id.txt_cachevalue).text = CacheMessageUtil.getTotalCacheSize(this)
            Toast.makeText(this, "清除成功！", Toast.LENGTH_SHORT).show()
            finish()
        }
        // Closing here leaves the cache untouched.
        findViewById<ImageView>(R.id.img_close).onClick {
            finish()
        }
    }
}
