package com.valretro.xiaochong.cyb.main

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.valretro.library_base.ui.BaseFragment
import com.valretro.library_base.utils.HiDataBus
import com.valretro.library_base.utils.HiRes
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.ApplicationFragment
import com.valretro.xiaochong.cyb.home.HomeFragment
import com.valretro.xiaochong.cyb.myinfo.MyInfoFragment
import com.valretro.xiaochong.cyb.shortvideo.ShortVideoFragment
import kotlinx.android.synthetic.main.fragment_main_two.*

/**
 * Bottom-tab shell of MainActivity: home, application, short video and me. Each tab sets its own
 * status bar when its view is created, so a tap always builds a new fragment for the tab.
 */
class MainTwoFragment : BaseFragment() {

    // Parallel to mFragmentTags: index i pairs a fragment with its tag.
    private val mFragments = ArrayList<Fragment>()
    private val mFragmentTags = ArrayList<String>()

    override fun getResourceId(): Int {
        return R.layout.fragment_main_two
    }

    override fun init() {
        setInit()
        img_home.setImageDrawable(HiRes.getDrawable(R.drawable.homepage_check))
        txt_home.setTextColor(HiRes.getColor(R.color.black))
        switchFragment(0)
        click()

        // Unread count posted by HomePageFragment: hidden at 0, "99+" past 99.
        HiDataBus.with<String>("message_num").observeSticky(this, true, {
            val num = it?.toIntOrNull() ?: 0
            txt_message_count.visibility = if (num > 0) View.VISIBLE else View.GONE
            txt_message_count.text = if (num > 99) "99+" else num.toString()
        })
    }

    /**
     * Left empty: each tab's fragment sets the status bar it needs.
     */
    override fun setStatusBar() {}

    private fun click() {
        ll_home.onClick {
            setInit()
            img_home.setImageDrawable(HiRes.getDrawable(R.drawable.homepage_check))
            txt_home.setTextColor(HiRes.getColor(R.color.black))
            switchFragment(0)
        }
        ll_app.onClick {
            setInit()
            img_application.setImageDrawable(HiRes.getDrawable(R.drawable.application_check))
            txt_app.setTextColor(HiRes.getColor(R.color.black))
            switchFragment(1)
        }
        ll_shortvideo.onClick {
            setInit()
            img_shortvideo.setImageDrawable(HiRes.getDrawable(R.drawable.shortvideo_check))
            txt_shortvideo.setTextColor(HiRes.getColor(R.color.black))
            switchFragment(2)
        }
        ll_me.onClick {
            setInit()
            img_me.setImageDrawable(HiRes.getDrawable(R.drawable.me_check))
            txt_me.setTextColor(HiRes.getColor(R.color.black))
            switchFragment(3)
        }
    }

    /**
     * Resets all four tabs to unselected and builds new tab fragments in tab order.
     */
    private fun setInit() {
        img_home.setImageDrawable(HiRes.getDrawable(R.drawable.homepage_nocheck))
        txt_home.setTextColor(HiRes.getColor(R.color.homenocheck))
        img_application.setImageDrawable(HiRes.getDrawable(R.drawable.ico_app_nocheck))
        txt_app.setTextColor(HiRes.getColor(R.color.homenocheck))
        img_shortvideo.setImageDrawable(HiRes.getDrawable(R.drawable.shortvideo_nocheck))
        txt_shortvideo.setTextColor(HiRes.getColor(R.color.homenocheck))
        img_me.setImageDrawable(HiRes.getDrawable(R.drawable.me_nocheck))
        txt_me.setTextColor(HiRes.getColor(R.color.homenocheck))

        mFragments.clear()
        mFragmentTags.clear()
        mFragments.add(HomeFragment())
        mFragmentTags.add("HomeFragment")
        mFragments.add(ApplicationFragment())
        mFragmentTags.add("ApplicationFragment")
        mFragments.add(ShortVideoFragment())
        mFragmentTags.add("ShortVideoFragment")
        mFragments.add(MyInfoFragment())
        mFragmentTags.add("MyInfoFragment")
    }

    /*根据index切换fragment*/
    private fun switchFragment(index: Int) {
        val fragmentManager: FragmentManager = childFragmentManager
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()
        // replace removes the current tab, so only one tab's fragment is attached at a time.
        transaction.replace(R.id.main_framelayout_two, mFragments[index], mFragmentTags[index])
        transaction.commit()
    }
}
