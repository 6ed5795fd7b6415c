/*
 * Runs a two-tab screen that swaps a home fragment and a "me" fragment inside
 * study_main_framelayout. startload builds the fragment list, shows the home tab and then wires
 * the tab clicks. Each click first resets both tabs to their unselected icon and colour through
 * setInit. It then highlights the tapped tab and calls switchFragment with that tab's index, so
 * the list order fixes which tab maps to which fragment.
 */
package com.valretro.xiaochong.cyb.application.studysection

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.gyf.immersionbar.ImmersionBar
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.onClick
import com.valretro.library_base.utils.HiRes
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.studysection.fragment.StudyHomeFragment
import com.valretro.xiaochong.cyb.application.studysection.fragment.StudyMyinfoFragment
import kotlinx.android.synthetic.main.activity_study_section_main.*

class StudySectionMainActivity : BaseActivity() {

    // mFragments and mFragmentTags are parallel lists, and switchFragment reads both at the same
    // index. For example, index 1 yields StudyMyinfoFragment with tag "StudyMyinfoFragment".
    private val mFragments = ArrayList<Fragment>()
    private val mFragmentTags = ArrayList<String>()

    override fun getResource(): Int {
        return R.layout.activity_study_section_main
    }

    override fun startload(savedInstanceState: Bundle?) {
        // viewInit must run before initView, because initView calls switchFragment(0), and an
        // empty mFragments would throw IndexOutOfBoundsException.
        viewInit()
        initView()
        click()
    }



    override fun setStatusBar() {
        ImmersionBar.with(this).reset()
            .statusBarColor(R.color.white)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .init()
    }

    private fun viewInit() {
        // Clearing first keeps the lists at exactly two entries if viewInit runs again.
        mFragments.clear()
        mFragmentTags.clear()
        var fragment:Fragment
        fragment = StudyHomeFragment()
        mFragments.add(fragment)
        mFragmentTags.add("StudyHomeFragment")

        fragment = StudyMyinfoFragment()
        mFragments.add(fragment)
        mFragmentTags.add("StudyMyinfoFragment")

    }

    private fun initView() {
        img_home.setImageDrawable(HiRes.getDrawable(R.drawable.homepage_check))
        txt_home.setTextColor(HiRes.getColor(R.color.black))
        switchFragment(0)
    }

    private fun click() {
        ll_home.onClick {
            // Resetting both tabs before highlighting one leaves only the tapped tab styled as
            // selected.
            setInit()
            img_home.setImageDrawable(HiRes.getDrawable(R.drawable.homepage_check))
            txt_home.setTextColor(HiRes.getColor(R.color.black))
            switchFragment(0)
        }

        ll_me.onClick {
            setInit()
            img_me.setImageDrawable(HiRes.getDrawable(R.drawable.study_center_click))
            txt_me.setTextColor(HiRes.getColor(R.color.black))
            switchFragment(1)
        }
    }

    private fun setInit() {
        img_home.setImageDrawable(HiRes.getDrawable(R.drawable.homepage_nocheck))
        txt_home.setTextColor(HiRes.getColor(R.color.homenocheck))
        img_me.setImageDrawable(HiRes.getDrawable(R.drawable.study_center))
        txt_me.setTextColor(HiRes.getColor(R.color.homenocheck))
    }

    /*根据index切换fragment*/
    private fun switchFragment(index: Int) {
        val fragmentManager: FragmentManager = supportFragmentManager
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()
        var fragment = mFragments[index]
        // The instances in mFragments are created once and reused, so each tap puts the same
        // fragment object back into the container.
        transaction.replace(R.id.study_main_framelayout, fragment,mFragmentTags[index])
        transaction.commit()
    }

}
