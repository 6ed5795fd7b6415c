/*
 * Hosts a three-tab home screen that swaps child fragments into one container when a tab row is
 * tapped. init builds the fragment list and wires the click handlers. When no shopCode is stored,
 * it hides the two dynamics tabs. It then highlights the first tab and shows fragment 0. Each tab
 * click rebuilds all three fragments through viewInit, so every switch puts a fresh instance in
 * the container. mFragments and mFragmentTags stay aligned by index, and changeStyle remembers the
 * last highlighted title and icon so only one tab looks selected.
 */
package com.valretro.xiaochong.cyb.home

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.valretro.library_base.ui.BaseFragment
import com.valretro.library_base.utils.HiDataBus
import com.valretro.library_base.utils.HiRes
import com.valretro.library_base.utils.SPUtil
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.home.fragment.DynamicsAllFragment
import com.valretro.xiaochong.cyb.home.fragment.DynamicsMyFragment
import com.valretro.xiaochong.cyb.home.fragment.HomePageFragment

class HomeFragment : BaseFragment() {

    /**
     * Index 0, 1 and 2 map to the home page, all dynamics and my dynamics fragments, filled by
     * viewInit.
     */
    private val mFragments = ArrayList<Fragment>()
    /**
     * Tags parallel to mFragments by index, passed as the fragment tag in the replace transaction.
     */
    private val mFragmentTags = ArrayList<String>()

    /**
     * 设置布局
     */
    override fun getResourceId(): Int {
        return R.layout.fragment_home;
    }

    override fun init() {
        // viewInit must run before switchFragment, which indexes into the lists it fills.
        viewInit()
        onClick()

        var shopCode = SPUtil.getString("shopCode")

        // Both a null and an empty shopCode hide the dynamics tab, its badge and the my dynamics
        // tab. The home tab always stays.
        if (shopCode.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll_item_dynamics).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.img_dynamics).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_item_mydynamics).visibility = View.GONE
        }

        var txt_title = requireView().findViewById<TextView>(R.id.txt_title_home)
        var img_ico = requireView().findViewById<ImageView>(R.id.img_ico_home)

        changeStyle(txt_title,img_ico)
        switchFragment(0)
    }

    private fun onClick() {
        requireView().findViewById<LinearLayout>(R.id.ll_item_home).onClick(){
            // Rebuilding the lists means each tap creates new fragment instances rather than
            // reusing earlier ones.
            viewInit()
            var txt_title = requireView().findViewById<TextView>(R.id.txt_title_home)
            var img_ico = requireView().findViewById<ImageView>(R.id.img_ico_home)

            changeStyle(txt_title,img_ico)
            switchFragment(0)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_item_dynamics).onClick(){
            viewInit()
            var txt_title = requireView().findViewById<TextView>(R.id.txt_title_dynamics)
            var img_ico = requireView().findViewById<ImageView>(R.id.img_ico_dynamics)
            changeStyle(txt_title,img_ico)
            switchFragment(1)
            // Opening the dynamics tab clears its badge, and the bus observer below shows it again
            // on a new event.
            requireView().findViewById<ImageView>(R.id.img_dynamics).visibility = View.GONE
        }

        requireView().findViewById<LinearLayout>(R.id.ll_item_mydynamics).onClick(){
            viewInit()
            var txt_title = requireView().findViewById<TextView>(R.id.txt_title_mydynamics)
            var img_ico = requireView().findViewById<ImageView>(R.id.img_ico_mydynamics)
            changeStyle(txt_title,img_ico)
            switchFragment(2)
        }

        // Any event on this key makes the dynamics badge visible, and the payload string is
        // ignored.
        HiDataBus.with<String>("update_message_homepage_dynamicsall")
            .observeSticky(this,true,{
                requireView().findViewById<ImageView>(R.id.img_dynamics).visibility = View.VISIBLE
            })
    }

    override fun setStatusBar() {
        ImmersionBar.with(this)
            .reset()
            .transparentStatusBar().fitsSystemWindows(false).statusBarDarkFont(true)
            .init();
    }

    private fun viewInit() {
        mFragments.clear()
        mFragmentTags.clear()

        var homePageFragment = HomePageFragment()
        mFragments.add(homePageFragment)
        mFragmentTags.add("HomePageFragment")

        var dynamicsAllFragment = DynamicsAllFragment()
        mFragments.add(dynamicsAllFragment)
        mFragmentTags.add("DynamicsAllFragment")

        var dynamicsMyFragment = DynamicsMyFragment()
        mFragments.add(dynamicsMyFragment)
        mFragmentTags.add("DynamicsMyFragment")
    }

    private fun switchFragment(position: Int) {
        var fragmentManager = childFragmentManager
        var transaction = fragmentManager.beginTransaction()
        var targetFragment = mFragments.get(position)
        // replace removes whatever child fragment is in the container before adding the target, so
        // only one tab's fragment is attached at a time.
        transaction.replace(R.id.home_item_framelayout, targetFragment, mFragmentTags.get(position))
        // commit is asynchronous, so the switch is applied on a later main-thread pass.
        transaction.commit()
    }

    /**
     * Remembers the currently highlighted tab title and icon, and stays null until the first
     * changeStyle call.
     */
    private var lastView: TextView? = null
    private var lastImgView: ImageView? = null
    private fun changeStyle(tv: TextView,img:ImageView) {
        //避免多次点击切换
        if (lastView != tv) {
            lastView?.setTextColor(HiRes.getColor(R.color.logoin_edit))
            // Restores normal weight from the previous typeface. On the first call lastView is
            // null, so these safe calls do nothing.
            lastView?.setTypeface(Typeface.create(lastView?.getTypeface(), Typeface.NORMAL))
            lastImgView?.visibility = View.INVISIBLE
            tv.setTextColor(HiRes.getColor(R.color.black))
            // Applies bold on top of the title's current typeface.
            tv.setTypeface(tv.getTypeface(), Typeface.BOLD)
            img.visibility = View.VISIBLE
            lastView = tv
            lastImgView = img
        }
    }
}
