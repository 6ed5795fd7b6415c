/*
 * Lists the user's course learning records behind three filter buttons: all, learning and
 * completed. Every onResume rebuilds the adapter, resets the filter to all and binds the clicks
 * again. Each filter change turns its status into a JSON body and asks StudySectionViewModel for
 * the list. The listRound counter is shared by every request, so only the newest answer fills the
 * list. Tapping a row opens CourseDetailsActivity for that course.
 */
package com.valretro.xiaochong.cyb.application.studysection.fragment

import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.valretro.library_base.hiitem.HiAdapter
import com.valretro.library_base.ui.BaseFragment
import com.valretro.library_base.utils.HiRes
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.studysection.CourseDetailsActivity
import com.valretro.xiaochong.cyb.application.studysection.bean.LearnRecordData
import com.valretro.xiaochong.cyb.application.studysection.listitem.LearningRecordItems
import com.valretro.xiaochong.cyb.application.studysection.viewmodel.StudySectionViewModel
import kotlinx.android.synthetic.main.fragment_learning_record.*
import org.jetbrains.anko.startActivity

/**
 * description 学习记录
 */
class LearningRecordFragment : BaseFragment() {
    private val viewModel: StudySectionViewModel by viewModels()
    /**
     * An empty string asks for every record.
     */
    private var learnStatus: String = ""//0已学 1学完
    /**
     * The filter button that is currently highlighted; changeStyle restores it to the plain style
     * before marking another one.
     */
    private var lastView: TextView? = null
    /**
     * Counts the list requests; an answer to any but the latest is dropped.
     */
    private var listRound = 0

    override fun getResourceId(): Int {
        return R.layout.fragment_learning_record
    }

    override fun init() {

    }

    override fun onResume() {
        super.onResume()
        viewInit()
        onClick()
    }

    private fun viewInit() {
        rv_learning_record.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        rv_learning_record.adapter = HiAdapter(requireContext())
        // Resuming always starts from the all filter, whichever one was chosen before.
        learnStatus = ""
        changeStyle(txt_all)
        queryCourseList(learnStatus)
    }

    private fun onClick() {
        txt_all.onClick {
            //0已学 1学完
            learnStatus = ""
            changeStyle(it as TextView)
            queryCourseList(learnStatus)
        }

        txt_learning.onClick {
            //0已学 1学完
            learnStatus = "0"
            changeStyle(it as TextView)
            queryCourseList(learnStatus)
        }

        txt_complete.onClick {
            //0已学 1学完
            learnStatus = "1"
            changeStyle(it as TextView)
            queryCourseList(learnStatus)
        }
    }

    private fun queryCourseList(learnStatus: String) {
        val params = hashMapOf(
                "learnStatus" to learnStatus
        )

        // For the learning filter this gives {"learnStatus":"0"}, and for all it gives
        // {"learnStatus":""}.
        val toJson = Gson().toJson(params)

        getCourseList(toJson)
    }

    private fun getCourseList(toJson: String) {
        val adapter = rv_learning_record.adapter as HiAdapter

        // Old rows are removed at once, so a previous filter's records are not shown while the new
        // request waits.
        adapter.clearItems()
        val round = ++listRound

        // Each call registers a new lifecycle-bound observer on the returned LiveData, so earlier
        // observers may still fire; the round check inside keeps them from touching the list.
        viewModel.getLearnRecordList(toJson).observe(this, Observer { response ->
            // An earlier filter's answer that comes after a newer request would mix its rows in.
            if (round != listRound) return@Observer
            // A null response means the request failed and also shows a toast; a null or empty
            // data list only swaps in the empty view.
            if (response != null) {
                if (response.data != null) {
                    if (response.data.isNotEmpty()) {
                        val learningRecordItems = mutableListOf<LearningRecordItems>()

                        response.data.forEach {
                            learningRecordItems.add(newLearningRecordItems(it))
                        }

                        adapter.addItems(learningRecordItems, true)
                        rv_learning_record.visibility = View.VISIBLE
                        empty_view.visibility = View.GONE
                    } else {
                        rv_learning_record.visibility = View.GONE
                        empty_view.visibility = View.VISIBLE
                    }
                } else {
                    rv_learning_record.visibility = View.GONE
                    empty_view.visibility = View.VISIBLE
                }
            } else {
                Toast.makeText(requireContext(), "获取学习列表失败！", Toast.LENGTH_SHORT).show()
                rv_learning_record.visibility = View.GONE
                empty_view.visibility = View.VISIBLE
            }
        })
    }

    /**
     * The row's click callback captures this record's courseCode and passes it to
     * CourseDetailsActivity as the "courseCode" extra.
     */
    private fun newLearningRecordItems(data: LearnRecordData) = LearningRecordItems(data) {
        requireContext().startActivity<CourseDetailsActivity>("courseCode" to data.courseCode)
    }

    //切换样式
    private fun changeStyle(textView: TextView) {
        // Tapping the button that is already highlighted changes nothing; on the first call
        // lastView is null, so only the new button is styled.
        if (lastView != textView) {
            //不是相同按钮
            lastView?.setBackgroundResource(R.drawable.linearlayout_5_white)
            lastView?.setTextColor(HiRes.getColor(R.color.black))

            textView.setBackgroundResource(R.drawable.btn_skin_5dp)
            textView.setTextColor(HiRes.getColor(R.color.white))

            lastView = textView
        }
    }

    //设置状态栏
    override fun setStatusBar() {
    }
}
