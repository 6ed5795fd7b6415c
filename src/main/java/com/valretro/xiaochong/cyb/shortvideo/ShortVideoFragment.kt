/*
 * Shows a row of four category tabs above one container. Choosing a tab highlights it through
 * changeStyle and replaces the child fragment in video_framelayout, passing the category as an
 * argument. Categories 1 to 3 are shown in the fragment at index 0, and category 0 in the one at
 * index 1. The shared state is the current category and the last highlighted views. init calls
 * requireView, so it must run after the fragment's view exists.
 */
package com.valretro.xiaochong.cyb.shortvideo

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.gyf.immersionbar.ImmersionBar
import com.valretro.library_base.ui.BaseFragment
import com.valretro.library_base.utils.HiRes
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R

class ShortVideoFragment : BaseFragment() {

    /**
     * Holds the currently highlighted tab so that the next changeStyle call can un-highlight it.
     * It is null until the first selection.
     */
    private var lastLine: View? = null
    private var lastText: TextView? = null
    private val mFragments: MutableList<Fragment> = mutableListOf()
    private val mFragmentTags: MutableList<String> = mutableListOf()
    /**
     * Must stay in step with the highlighted tab, because the swipe handlers read it to find the
     * neighbouring tab.
     */
    private var category = 1 // 0:喜欢 1:伦理 2:职业 3:兴趣

    override fun getResourceId(): Int {
        return R.layout.fragment_shortvideo
    }

    override fun init() {

        // Listeners are attached before the default selection. Both steps use requireView.
        onClick()

        val text = requireView().findViewById<TextView>(R.id.txt_ethic)
        val line = requireView().findViewById<View>(R.id.view_ethic)
        changeStyle(text, line)

        category = 1
        switchFragment(0, 1)
    }

    /**
     * 左滑：下一页数据
     */
    private fun onSwipeLeft() {
        // Moves 1 to 2 and 2 to 3. From 3 or 0 nothing changes, so the like tab is never reached
        // by swiping.
        when (category) {
            1 -> {
                val text = requireView().findViewById<TextView>(R.id.txt_profession)
                val line = requireView().findViewById<View>(R.id.view_profession)
                changeStyle(text, line)

                category = 2
                switchFragment(0, 2)
            }

            2 -> {
                val text = requireView().findViewById<TextView>(R.id.txt_interest)
                val line = requireView().findViewById<View>(R.id.view_interest)
                changeStyle(text, line)

                category = 3
                switchFragment(0, 3)
            }
        }
    }

    /**
     * 右滑：上一页数据
     */
    private fun onSwipeRight() {
        // Moves 2 to 1 and 3 to 2. From 1 or 0 nothing changes.
        when (category) {
            2 -> {
                val text = requireView().findViewById<TextView>(R.id.txt_ethic)
                val line = requireView().findViewById<View>(R.id.view_ethic)
                changeStyle(text, line)

                category = 1
                switchFragment(0, 1)
            }

            3 -> {
                val text = requireView().findViewById<TextView>(R.id.txt_profession)
                val line = requireView().findViewById<View>(R.id.view_profession)
                changeStyle(text, line)

                category = 2
                switchFragment(0, 2)
            }
        }

    }

    override fun setStatusBar() {
        ImmersionBar.with(this).reset().fitsSystemWindows(true)
                .statusBarColor(R.color.black)
                .statusBarDarkFont(false).init()

    }

    private fun onClick() {
        requireView().findViewById<LinearLayout>(R.id.ll_ethic).onClick {

            val text = requireView().findViewById<TextView>(R.id.txt_ethic)
            val line = requireView().findViewById<View>(R.id.view_ethic)
            changeStyle(text, line)

            category = 1
            switchFragment(0, category)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_profession).onClick {

            val text = requireView().findViewById<TextView>(R.id.txt_profession)
            val line = requireView().findViewById<View>(R.id.view_profession)
            changeStyle(text, line)

            category = 2
            switchFragment(0, category)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_interest).onClick {

            val text = requireView().findViewById<TextView>(R.id.txt_interest)
            val line = requireView().findViewById<View>(R.id.view_interest)
            changeStyle(text, line)

            category = 3
            switchFragment(0, category)
        }

        // Only this tab uses fragment index 1, paired with category 0.
        requireView().findViewById<LinearLayout>(R.id.ll_like).onClick {
            val text = requireView().findViewById<TextView>(R.id.txt_like)
            val line = requireView().findViewById<View>(R.id.view_like)
            changeStyle(text, line)

            category = 0
            switchFragment(1, category)
        }
    }

    /**
     * 创建页面列表
     */
    private fun viewInit() {
        // Both lists are rebuilt on every switch, so each replace gets a fresh fragment instance.
        // The state of the previous instance is not kept.
        mFragments.clear()
        mFragmentTags.clear()

        val playFragment = VideoPlayFragment()
        mFragments.add(playFragment) // index == 0
        mFragmentTags.add("VideoPlayFragment")

        val likeFragment = VideoLikeFragment()
        mFragments.add(likeFragment) // index == 1
        mFragmentTags.add("VideoLikeFragment")

    }


    /**
     * index picks the slot (0 for the player, 1 for likes), and category is stored in the
     * arguments under the key "category".
     */
    private fun switchFragment(index: Int, category: Int) {
        viewInit()

        val fragmentManager = childFragmentManager
        val transaction = fragmentManager.beginTransaction()

        val fragment = mFragments[index]
        val data = Bundle()
        data.putInt("category", category)

        // The arguments are set before the transaction, while the new instance is not yet
        // attached.
        fragment.arguments = data

        transaction.replace(R.id.video_framelayout, fragment, mFragmentTags[index])
        // commit schedules the transaction instead of running it at once, so the new fragment
        // appears after this method returns.
        transaction.commit()
    }

    private fun changeStyle(text: TextView, line: View) {
        // On the first call both fields are null, so the safe calls skip the reset.
        lastLine?.visibility = View.GONE
        lastText?.setTextColor(HiRes.getColor(R.color.short_no_click))

        line.visibility = View.VISIBLE
        text.setTextColor(HiRes.getColor(R.color.white))

        // Remembering these views lets the next selection restore their inactive colour and hide
        // the line.
        lastLine = line
        lastText = text
    }

}
