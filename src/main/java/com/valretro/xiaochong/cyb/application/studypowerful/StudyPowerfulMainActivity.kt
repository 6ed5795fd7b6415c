/*
 * Runs a study-points screen with a looping banner of four drawable images, a points area, and
 * links to the exchange and history screens. startload builds the banner and sets up the click
 * handlers once. Each onResume checks the stored "shopCode" to show or hide the points area, then
 * asks the view model for the score. The go button opens an external app through a custom URI
 * scheme and falls back to a market search.
 */
package com.valretro.xiaochong.cyb.application.studypowerful

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import com.gyf.immersionbar.ImmersionBar
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.SPUtil
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.studypowerful.viewmodel.StudyPowerfulViewModel
import com.valretro.xiaochong.cyb.common.banner.BannerSimpleAdapter
import com.valretro.xiaochong.cyb.home.bean.ImageBean
import com.zhpan.bannerview.BannerViewPager
import org.jetbrains.anko.startActivity

class StudyPowerfulMainActivity : BaseActivity() {
    /**
     * The same list goes to both create and refreshData, so the banner pages follow this order.
     */
    private val imageResIds = listOf(
        ImageBean(R.drawable.study_banner1),
        ImageBean(R.drawable.study_banner2),
        ImageBean(R.drawable.study_banner3),
        ImageBean(R.drawable.study_banner4)
    )

    /**
     * Assigned only in viewInit, so using it before startload throws.
     */
    private lateinit var mViewPager: BannerViewPager<ImageBean>

    override fun getResource(): Int {
        return R.layout.activity_study_powerful_main
    }

    private val viewModel: StudyPowerfulViewModel by viewModels()

    override fun startload(savedInstanceState: Bundle?) {
        viewInit()
        onClick()
    }

    override fun onResume() {
        super.onResume()
        // A missing value and an empty string are treated the same: both hide both points
        // sections.
        if (SPUtil.getString("shopCode").isNullOrEmpty()){
            findViewById<LinearLayout>(R.id.ll_jf).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_jf_operation).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_jf).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_jf_operation).visibility = View.VISIBLE
        }


        // A null result and a result with null data each show their own toast. Only non-null data
        // is written as text.
        viewModel.getPoliticalLogNew().observe(this) {
            if (it != null){
                if (it.data != null){
                    findViewById<TextView>(R.id.txt_jf).text = it.data.toString()
                } else {
                    Toast.makeText(this,"获取分数为空！",Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this,"获取分数失败！",Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun viewInit() {
        mViewPager = findViewById(R.id.banner_view_pager)
        mViewPager.apply {
            adapter = BannerSimpleAdapter()
            // Ties the banner's auto-scroll to this activity's lifecycle.
            setLifecycleRegistry(lifecycle)
            setIndicatorVisibility(View.VISIBLE)
            // The interval is in milliseconds, so 3000 moves to the next page every three seconds.
            setInterval(3000)
            create(imageResIds)
        }
        mViewPager.refreshData(imageResIds)
    }

    private fun onClick() {
        findViewById<ImageView>(R.id.img_goback).onClick {
            finish()
        }

        findViewById<LinearLayout>(R.id.ll_exchange).onClick {
            startActivity<StudyPowerfulSecondActivity>()
        }

        findViewById<LinearLayout>(R.id.ll_history).onClick {
            startActivity<StudyPowerfulHistoryActivity>()
        }

        findViewById<TextView>(R.id.tv_go).onClick {
            // Open the external app; if it can't be opened, point the user to the app market
            try {
                val uri: Uri =
                    Uri.parse("dtxuexi://appclient/page/study_feeds")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // When no installed app handles the dtxuexi scheme, this throws
                // ActivityNotFoundException, which the surrounding catch handles.
                startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(this, "请先下载安装学习强国APP！", Toast.LENGTH_SHORT).show()
                try {
                    // This has its own catch, so a device with no market app does not crash here.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=学习强国")))
                } catch (e: ActivityNotFoundException) {
                    // No app market either: the toast above is all the user gets.
                }
            }
        }

    }

    /**
     * Sets a red status bar with light icons. fitsSystemWindows keeps the layout below the bar.
     */
    override fun setStatusBar() {
        ImmersionBar.with(this).reset().statusBarColor(R.color.color_red).fitsSystemWindows(true)
            .statusBarDarkFont(false).init()
    }
}
