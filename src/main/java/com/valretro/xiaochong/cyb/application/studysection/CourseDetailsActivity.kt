/*
 * Shows one course's detail screen: it reads a course code from the launching intent, asks the
 * view model for the course description, and fills the header, collect button, study button and
 * trial label from the reply. Three tabs (introduction, content, lecturer) each put a freshly
 * built fragment into one container, passing the loaded description as a serializable argument.
 * Tab clicks only work once the description has arrived, and the collect and study buttons get
 * their click handlers only then. Before each tab switch the fragment lists are rebuilt, and
 * changeStyle tracks the highlighted tab through lastView and lastImgView.
 */
package com.valretro.xiaochong.cyb.application.studysection

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.gson.Gson
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.HiRes
import com.valretro.library_base.utils.loadUrl
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.studysection.bean.CourseDescriptionData
import com.valretro.xiaochong.cyb.application.studysection.fragment.CourseContentFragment
import com.valretro.xiaochong.cyb.application.studysection.fragment.CourseDescriptionFragment
import com.valretro.xiaochong.cyb.application.studysection.fragment.LecturerInformationFragment
import com.valretro.xiaochong.cyb.application.studysection.viewmodel.StudySectionViewModel
import org.jetbrains.anko.startActivity
import java.util.ArrayList
import java.util.HashMap

/**
 *课程详情页面
 */
class CourseDetailsActivity : BaseActivity() {

    private val viewModel by viewModels<StudySectionViewModel>()
    lateinit var courseCode: String
    /**
     * Parallel to mFragmentTags. Index 0 is the introduction, 1 the content and 2 the lecturer
     * tab, and switchFragment reads both lists at the same position.
     */
    private val  mFragments: MutableList<Fragment> = ArrayList()
    private val mFragmentTags: MutableList<String> = ArrayList()

    /**
     * The title and icon of the highlighted tab. Both are null until the first changeStyle call.
     */
    private var lastView : TextView?=null
    private var lastImgView : ImageView?=null

    /**
     * Stays null until the initData observer gets non-null data. The tab handlers check it before
     * switching.
     */
    private var courseDescriptionData : CourseDescriptionData?=null

    override fun getResource(): Int {

        return R.layout.activity_study_course_details
    }

    /**
     * initData only starts the request. viewInit fills the fragment lists before the reply can
     * reach setViewData, which then calls switchFragment(0).
     */
    override fun startload(savedInstanceState: Bundle?) {

        // If the extra is absent, toString on the null value stores the text "null" as the course
        // code.
        courseCode=intent.getStringExtra("courseCode").toString()

        initData()

        onClick()

        viewInit()

        var tvIntroduce = findViewById<TextView>(R.id.txt_title_introduce)
        var imgIntroduce = findViewById<ImageView>(R.id.img_ico_introduce)
        // Highlights the introduction tab right away, matching the switchFragment(0) that
        // setViewData issues once data arrives.
        changeStyle(tvIntroduce,imgIntroduce)
    }

    private fun onClick(){

        var imgGoBack = findViewById<ImageView>(R.id.img_goback)
        imgGoBack.onClick {
            finish()
        }

        var linearIntroduce = findViewById<LinearLayout>(R.id.ll_item_introduce)
        linearIntroduce.onClick {
            if (courseDescriptionData!=null){
                // Creates new fragment instances, so switchFragment sets arguments on a fragment
                // that has not been added yet.
                viewInit()

                var tv = findViewById<TextView>(R.id.txt_title_introduce)
                var img = findViewById<ImageView>(R.id.img_ico_introduce)
                changeStyle(tv,img)
                switchFragment(0)
            }else{
                Toast.makeText(this,"获取课程详情失败！",Toast.LENGTH_SHORT).show()
            }
        }

        var linearcontent = findViewById<LinearLayout>(R.id.ll_item_content)
        linearcontent.onClick {
            if (courseDescriptionData!=null){
                viewInit()
                var tv = findViewById<TextView>(R.id.txt_title_content)
                var img = findViewById<ImageView>(R.id.img_ico_content)
                changeStyle(tv,img)
                switchFragment(1)
            }else{
                Toast.makeText(this,"获取课程详情失败！",Toast.LENGTH_SHORT).show()
            }
        }

        var linearlecturer = findViewById<LinearLayout>(R.id.ll_item_lecturer)
        linearlecturer.onClick {
            if (courseDescriptionData!=null){
                viewInit()
                var tv = findViewById<TextView>(R.id.txt_title_lecturer)
                var img = findViewById<ImageView>(R.id.img_ico_lecturer)
                changeStyle(tv,img)
                switchFragment(2)
            }else{
                Toast.makeText(this,"获取课程详情失败！",Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun initData(){
        var map =HashMap<String,String>()
        map.put("code",courseCode)
        // The observer is tied to this activity's lifecycle. A null reply gives the failure toast,
        // a reply with null data gives the empty toast, and only non-null data reaches
        // setViewData.
        viewModel.getCourseIntroduce(Gson().toJson(map)).observe(this){
            if (it!=null){

                if (it.data!=null){
                    setViewData(it.data)
                }else{
                    Toast.makeText(this,"获取课程详情为空！",Toast.LENGTH_SHORT).show()
                }

            }else{
                Toast.makeText(this,"获取课程详情失败！",Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun setViewData(data : CourseDescriptionData){
        findViewById<TextView>(R.id.txt_course_title).text=data.name
        findViewById<TextView>(R.id.txt_course_title1).text=data.name
        findViewById<TextView>(R.id.txt_title_item).text="总时长:"+data.durationDesc

        var imgIco = findViewById<ImageView>(R.id.img_ico)
        imgIco.loadUrl(data.cover)

        // A value of 1 or more shows the not-collected icon and text, and 0 shows collected; for
        // example, 2 shows "收藏". Null also means not collected, and a negative value leaves the
        // views unchanged.
        if (data.isCollect!=null){
            if (data.isCollect>=1){
                findViewById<ImageView>(R.id.img_collect).setImageResource(R.drawable.ico_not_collect)
                findViewById<TextView>(R.id.txt_course_collect).text="收藏"
            }else if (data.isCollect==0){
                findViewById<ImageView>(R.id.img_collect).setImageResource(R.drawable.ico_yes_collect)
                findViewById<TextView>(R.id.txt_course_collect).text="已收藏"
            }
        }else{
            findViewById<ImageView>(R.id.img_collect).setImageResource(R.drawable.ico_not_collect)
            findViewById<TextView>(R.id.txt_course_collect).text="收藏"
        }

        // joinStatus sets the button label and badge: 0 join plus free badge, 1 offline consulting
        // with no badge, 2 join plus unlocked badge, 3 continue with no badge, 4 continue plus
        // locked badge. Null only sets the label, and any other value changes nothing.
        when(data.joinStatus){
            0  ->  {
                findViewById<TextView>(R.id.txt_xuexi).text="加入学习"
                findViewById<TextView>(R.id.txt_isfree).text="免费"
                findViewById<TextView>(R.id.txt_isfree).visibility=View.VISIBLE
            }
            1 -> {
                findViewById<TextView>(R.id.txt_xuexi).text="线下咨询"
                findViewById<TextView>(R.id.txt_isfree).visibility=View.GONE
            }
            2 -> {
                findViewById<TextView>(R.id.txt_xuexi).text="加入学习"
                findViewById<TextView>(R.id.txt_isfree).text="已解锁"
                findViewById<TextView>(R.id.txt_isfree).visibility=View.VISIBLE
            }
            3 ->{
                findViewById<TextView>(R.id.txt_xuexi).text="继续学习"
                findViewById<TextView>(R.id.txt_isfree).visibility=View.GONE
            }
            4 -> {
                findViewById<TextView>(R.id.txt_xuexi).text="继续学习"
                findViewById<TextView>(R.id.txt_isfree).text="锁定"
                findViewById<TextView>(R.id.txt_isfree).visibility=View.VISIBLE
            }
            null -> findViewById<TextView>(R.id.txt_xuexi).text="加入学习"

        }

        // Only 0 shows the trial label. 1 or null hides it but keeps its space, and other values
        // leave it as it is.
        when(data.isTrySee){
            0 -> {
                findViewById<TextView>(R.id.txt_audition).visibility=View.VISIBLE}
            1 -> {
                findViewById<TextView>(R.id.txt_audition).visibility=View.INVISIBLE}
            null -> {
                findViewById<TextView>(R.id.txt_audition).visibility=View.INVISIBLE
            }
        }


        // The lecturer tab is hidden for both a null and an empty lecturer code.
        if (data.lecturerCode.isNullOrEmpty()){
            findViewById<LinearLayout>(R.id.ll_item_lecturer).visibility=View.GONE
        }else{
            findViewById<LinearLayout>(R.id.ll_item_lecturer).visibility=View.VISIBLE
        }

        // Stored before switchFragment(0) below, so the first fragment's arguments carry the
        // description.
        courseDescriptionData = data

        //收藏点击
        var linearCollect = findViewById<LinearLayout>(R.id.ll_collect)
        // The collect reply uses the same encoding as isCollect: 0 means collected, 1 or more
        // means not collected.
        linearCollect.onClick {

            var map =HashMap<String,String>()
            map.put("courseCode",courseCode)

            viewModel.postCoursecollect(Gson().toJson(map)).observe(this){

                // A non-200 code shows the server message and leaves the icon alone. A 200 with
                // null data resets to not collected and shows the failure toast.
                if (it.code==200){
                    if (it.data!=null){
                        when{
                            it.data==0 -> {
                                findViewById<ImageView>(R.id.img_collect).setImageResource(R.drawable.ico_yes_collect)
                                findViewById<TextView>(R.id.txt_course_collect).text="已收藏"
                            }
                            it.data>=1 -> {
                                findViewById<ImageView>(R.id.img_collect).setImageResource(R.drawable.ico_not_collect)
                                findViewById<TextView>(R.id.txt_course_collect).text="收藏"
                            }
                        }
                    }else{
                        findViewById<ImageView>(R.id.img_collect).setImageResource(R.drawable.ico_not_collect)
                        findViewById<TextView>(R.id.txt_course_collect).text="收藏"
                        Toast.makeText(this,"收藏失败！",Toast.LENGTH_SHORT).show()
                    }
                } else{
                    Toast.makeText(this,it.msg.toString(),Toast.LENGTH_SHORT).show()
                }
            }
        }

        //加入学习
        var linearXueXi = findViewById<LinearLayout>(R.id.ll_xuexi)
        // The handler uses the joinStatus of the data captured when setViewData ran. Status 0 or 2
        // first registers the user, sending that status as refSource, and opens the player only if
        // the reply code is 200. Status 3 opens the player directly, 4 shows the locked toast, and
        // any other value, such as 1, shows the offline consulting toast.
        linearXueXi.onClick {

            if (data.joinStatus!=null){

                when(data.joinStatus){
                    0,2 ->{
                        //进行服务器相关信息
                        var map =HashMap<String,Any>()
                        map.put("courseCode",courseCode)
                        map.put("refSource",data.joinStatus)
                        viewModel.postinsertPmtCourseRefUser(Gson().toJson(map)).observe(this){
                            if (it.code==200){
                                startActivity<CoursePlayerActivity>("courseCode" to courseCode)
                            }
                        }
                    }
                    3 ->{
                        startActivity<CoursePlayerActivity>("courseCode" to courseCode)
                    }
                    4 -> {
                        //已锁定
                        Toast.makeText(this,"已锁定！",Toast.LENGTH_SHORT).show()
                    }
                    else -> {
                        //线下咨询
                        Toast.makeText(this,"请线下咨询平台！",Toast.LENGTH_SHORT).show()
                    }

                }

            }else{
                Toast.makeText(this,"请线下咨询！",Toast.LENGTH_SHORT).show()
            }
        }

        // Shows the introduction fragment as soon as the data is applied.
        switchFragment(0)
    }

    ///----fragment相关
    private  fun viewInit() {

        // Clearing first keeps exactly three entries in a fixed order, however often this runs.
        mFragments.clear()
        mFragmentTags.clear()

        mFragments.add(CourseDescriptionFragment())
        mFragmentTags.add("CourseDescriptionFragment")

        mFragments.add(CourseContentFragment())
        mFragmentTags.add("CourseContentFragment")

        mFragments.add(LecturerInformationFragment())
        mFragmentTags.add("LecturerInformationFragment")
    }

    /**
     * position must be 0 to 2, and viewInit must have filled the lists, or the indexing throws.
     * replace removes whatever fragment the container holds and registers the new one under its
     * tag. commit schedules the change instead of running it at once.
     */
    private fun switchFragment(position: Int) {

        var manager: FragmentManager = supportFragmentManager
        var transaction : FragmentTransaction = manager.beginTransaction()
        //取出对应的Fragment
        var fragment = mFragments[position]
        //切换Fragment
        var bundle: Bundle = Bundle()
        // This call only accepts CourseDescriptionData because that type is Serializable. Null is
        // stored until the description loads.
        bundle.putSerializable("courseDescriptionData",courseDescriptionData)
        fragment.arguments=bundle

        transaction.replace(R.id.course_detail_framelayout,fragment,mFragmentTags[position])
        transaction.commit()
    }

    /**
     * Clicking the tab that is already highlighted does nothing. Otherwise the previous title
     * turns to the logoin_edit colour, its icon is hidden, and the new tab turns black with its
     * icon shown. On the first call the safe calls skip the null previous views.
     */
    private fun changeStyle(textView: TextView,imageView: ImageView){

        if (lastView!=textView){

            lastView?.setTextColor(HiRes.getColor(R.color.logoin_edit))
            lastImgView?.visibility=View.INVISIBLE


            textView.setTextColor(HiRes.getColor(R.color.black))
            imageView.visibility=View.VISIBLE

            lastView=textView
            lastImgView=imageView

        }
    }

    /**
     * Left empty, so this screen applies no status bar change of its own.
     */
    override fun setStatusBar() {

    }
}
