/*
 * Builds a study profile page with a header (avatar, name, weekly rank, days joined) and three
 * tabs that swap a child fragment into one frame. init sets up the click handlers, builds fresh
 * child fragments, highlights the first tab and shows its page. Each tab click repeats those last
 * three steps with its own index. onResume fetches the header data from the view model and either
 * fills the header or shows a toast. The index passed to switchFragment must match the order in
 * which viewInit adds fragments and tags.
 */
package com.valretro.xiaochong.cyb.application.studysection.fragment

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.valretro.library_base.ui.BaseFragment
import com.valretro.library_base.utils.ActivityUtil
import com.valretro.library_base.utils.HiRes
import com.valretro.library_base.utils.loadUrl
import com.valretro.library_base.utils.onClick
import com.valretro.library_base.views.RoundImageView
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.studysection.bean.MyInfoHeaderData
import com.valretro.xiaochong.cyb.application.studysection.viewmodel.StudySectionViewModel
import java.util.ArrayList

class StudyMyinfoFragment :BaseFragment() {
    override fun getResourceId(): Int {
        return R.layout.fragment_study_myinfo
    }

    override fun setStatusBar() {
    }

    private val viewModel: StudySectionViewModel by viewModels()
    override fun init() {
        onClick()
        viewInit()
        // lastView is still null here, so only the first tab is restyled and no earlier tab is
        // reset.
        changeStyle(requireView().findViewById(R.id.txt_title_learningrecord),requireView().findViewById(R.id.img_ico_learningrecord))
        switchFragment(0)
    }
    override fun onResume() {
        super.onResume()
        // There are three outcomes: data present fills the header, null data shows the server
        // message, and a null bean shows a fixed failure toast.
        viewModel.getLearnCenterHeadVo().observe(this) { bean ->
            if (bean != null) {
                if(bean.data!=null){
                    setHeadView(bean.data)
                }else{
                    // If msg is null as well, the page shows nothing.
                    val errorMessage = bean.msg
                    errorMessage?.let {
                        context?.let {
                            val toast = Toast.makeText(
                                it,
                                errorMessage,
                                Toast.LENGTH_SHORT
                            )
                            toast.show()
                        }
                    }
                }
            } else {
                context?.let {
                    Toast.makeText(it, "获取个人信息失败！", Toast.LENGTH_SHORT).show()
                }
            }
        }

    }
    private fun setHeadView(data: MyInfoHeaderData) {
        // A null headImg is passed to loadUrl as an empty string.
        requireView().findViewById<RoundImageView>(R.id.img_head).loadUrl(data.headImg?:"")
        requireView().findViewById<TextView>(R.id.tv_nick_name).text = data.userName.toString()
        // The text reads "ranked N this week", and the next line reads "joined N days".
        requireView().findViewById<TextView>(R.id.tv_rank_num).text = "本周第${data.ranking}名"
        requireView().findViewById<TextView>(R.id.tv_rank_des).text = "已加入${data.joinedDays}天"


    }

    /**
     * 全局页面点击事件
     */
    private fun onClick() {
        requireView().findViewById<ImageView>(R.id.img_goback).onClick {
            // The cast needs the fragment to be hosted by an Activity context.
            ActivityUtil.finish(requireContext() as Activity)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_item_learningrecord).onClick {
            // Each click builds new child instances, so a tab's page state is not kept when it is
            // shown again.
            viewInit()
            changeStyle(requireView().findViewById(R.id.txt_title_learningrecord),requireView().findViewById(R.id.img_ico_learningrecord))
            switchFragment(0)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_item_statistics).onClick {
            viewInit()
            changeStyle(requireView().findViewById(R.id.txt_title_statistics),requireView().findViewById(R.id.img_ico_statistics))
            switchFragment(1)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_item_collect).onClick {
            viewInit()
            changeStyle(requireView().findViewById(R.id.txt_title_collect),requireView().findViewById(R.id.img_ico_collect))
            switchFragment(2)
        }
    }
    //初始化view
    private fun viewInit() {
        //重新创建所有子页面及其标签
        mFragments.clear()
        // Both lists are cleared and refilled together so that fragment and tag at the same index
        // always belong together.
        mFragmentTags.clear()

        var fragment: Fragment
        fragment = LearningRecordFragment()
        mFragments.add(fragment)
        mFragmentTags.add("LearningRecordFragment")
        fragment = LearningStatisticsFragment()
        mFragments.add(fragment)
        mFragmentTags.add("LearningStatisticsFragment")
        fragment = CollectingCourseFragment()
        mFragments.add(fragment)
        mFragmentTags.add("CollectingCourseFragment")
    }

    /**
     * position indexes both lists: 0 is learning record, 1 is statistics, 2 is collected courses.
     */
    private fun switchFragment(position: Int) {
        val fragmentManager = childFragmentManager
        val transaction = fragmentManager.beginTransaction()
        val currentFragment = mFragments[position]
        // replace removes whatever fragment is in the frame, and the tag lets the child manager
        // find this one by name.
        transaction.replace(R.id.course_learn_framelayout,currentFragment,mFragmentTags[position])
        transaction.commit()
    }

    /**上一次点击的控件 */
    private var lastView: TextView? = null
    private var lastImgView:ImageView? = null
    /**
     * If the learning-record tab is active and statistics is tapped, the record text turns grey,
     * its icon hides, and the statistics text turns black with its icon shown. Tapping the active
     * tab again changes nothing.
     */
    private fun changeStyle(view: TextView,imgView:ImageView) {
        if (lastView != view) {
            if (lastView != null) {
                lastView!!.setTextColor(HiRes.getColor(R.color.logoin_edit))
            }
            if(lastImgView != null){
                lastImgView!!.visibility = View.INVISIBLE
            }

            view.setTextColor(HiRes.getColor(R.color.black))
            imgView.visibility = View.VISIBLE
            lastView = view
            lastImgView = imgView
        }
    }
    /**
     * Both lists are created at construction, so they exist before init first calls viewInit.
     */
    private val mFragments: MutableList<Fragment> = ArrayList()
    private val mFragmentTags: MutableList<String> = ArrayList()
}
