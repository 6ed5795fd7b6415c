/*
 * Shows one course's chapters and their nodes in a list, for the course passed in the
 * "courseDescriptionData" argument. init reads that argument and sets up the list, then asks the
 * view model for the content, sending the course code as a JSON body. The observer passes non-null
 * data to setView, which rebuilds the rows. A course with a single chapter is shown as that
 * chapter's node rows, and a course with several chapters as one row per chapter. Tapping a node
 * in either layout opens the trial playback screen with that node.
 */
package com.valretro.xiaochong.cyb.application.studysection.fragment

import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.valretro.library_base.hiitem.HiAdapter
import com.valretro.library_base.ui.BaseFragment
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.studysection.CourseTrySeeActivity
import com.valretro.xiaochong.cyb.application.studysection.bean.ChildNodes
import com.valretro.xiaochong.cyb.application.studysection.bean.CourseChapter
import com.valretro.xiaochong.cyb.application.studysection.bean.CourseContentData
import com.valretro.xiaochong.cyb.application.studysection.bean.CourseDescriptionData
import com.valretro.xiaochong.cyb.application.studysection.listitem.ChapterNodesItems
import com.valretro.xiaochong.cyb.application.studysection.listitem.CourseChapterItems
import com.valretro.xiaochong.cyb.application.studysection.viewmodel.StudySectionViewModel
import org.jetbrains.anko.startActivity

class CourseContentFragment : BaseFragment() {
    private val viewModel: StudySectionViewModel by viewModels()

    private lateinit var courseDescriptionData: CourseDescriptionData

    override fun setStatusBar() {
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_course_content
    }

    override fun init() {
        // The fragment must be created with this argument holding a CourseDescriptionData; if it
        // is absent, the cast to a non-null type throws.
        courseDescriptionData =
            arguments?.getSerializable("courseDescriptionData") as CourseDescriptionData
        viewInit()
        onClick()
        queryCourseList(courseDescriptionData.code.toString())
    }

    private fun viewInit() {
        requireView().findViewById<RecyclerView>(R.id.rv_course_details).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_course_details).adapter =
            HiAdapter(requireContext())
    }

    private fun onClick() {
    }

    /**
     * The request body is a JSON object with the single key "code".
     */
    private fun queryCourseList(code: String) {
        val map = HashMap<String, Any>()
        map["code"] = code

        getCourseContentList(Gson().toJson(map))
    }

    private fun getCourseContentList(
        toJson: String
    ) {
        viewModel.getCourseContentList(toJson).observe(this,
            Observer { response ->
                if (response != null) {
                    // When the response or its data is null, only a toast is shown, and the list
                    // keeps whatever rows it already had.
                    if (response.data != null) {
                        setView(response.data!!)
                    } else {
                        Toast.makeText(requireContext(), "获取课程内容为空！", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(requireContext(), "获取课程内容失败！", Toast.LENGTH_SHORT).show()
                }
            })
    }

    private fun setView(data: CourseContentData) {
        val adapter =
            (requireView().findViewById<RecyclerView>(R.id.rv_course_details).adapter as HiAdapter)
        // Clearing first means that any later answer replaces the rows instead of appending to
        // them; a null or empty chapter list leaves the list empty.
        adapter.clearItems()
        if (!data.childList.isNullOrEmpty()) {
            // For example, one chapter with 5 nodes gives 5 node rows, and 3 chapters give 3
            // chapter rows. A single chapter with a null node list adds nothing.
            if (data.childList!!.size == 1) {
                val items = ArrayList<ChapterNodesItems>()
                if (data.childList!![0].childList != null) {
                    data.childList!![0].childList!!.forEach {
                        // Each node row also carries its chapter, since no chapter row is shown
                        // above it in this layout.
                        items.add(newChapterNodesItem(data.childList!![0], it))
                    }
                }
                adapter.addItems(items, true)
            } else {
                val items = ArrayList<CourseChapterItems>()
                data.childList!!.forEach {
                    items.add(newCourseChapterItem(it))
                }
                adapter.addItems(items, true)
            }
        }
    }

    private fun newChapterNodesItem(
        dataChapter: CourseChapter,
        dataItem: ChildNodes
    ): ChapterNodesItems {
        // The click callback receives the node, and that node is passed to the playback screen
        // under the "childNodes" key.
        return ChapterNodesItems(
            dataChapter,
            dataItem
        ) {
            //章节目录试看播放页面
            requireContext().startActivity<CourseTrySeeActivity>("childNodes" to it)
        }
    }

    private fun newCourseChapterItem(data: CourseChapter): CourseChapterItems {

        // The chapter row's callback passes two values; the first is ignored, and the node is sent
        // to the playback screen under the same "childNodes" key as in the single-chapter layout.
        return CourseChapterItems(requireContext(), data) { _, childNodes ->
            //章节目录试看播放页面
            requireContext().startActivity<CourseTrySeeActivity>("childNodes" to childNodes)
        }
    }
}
