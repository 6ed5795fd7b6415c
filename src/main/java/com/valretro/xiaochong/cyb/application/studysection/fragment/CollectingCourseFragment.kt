/*
 * Shows the user's collected courses as a paged list inside a pull-to-refresh layout, and reloads
 * page one each time the fragment resumes. onResume and onRefresh set pageNum back to 1 and ask
 * for a refresh, which clears the adapter and bumps listRound. onLoadMore moves to the next page
 * only while the previous page came back full. Each request sends pageNum and pageSize to the view
 * model as a JSON body and observes the result, whose observer adds rows, updates haveMore and
 * switches between the list and the empty view. Tapping a row opens the course details screen.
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
import com.valretro.library_base.views.EmptyView
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.studysection.CourseDetailsActivity
import com.valretro.xiaochong.cyb.application.studysection.bean.MyCollectData
import com.valretro.xiaochong.cyb.application.studysection.listitem.CollectingCourseItems
import com.valretro.xiaochong.cyb.application.studysection.viewmodel.StudySectionViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.jetbrains.anko.startActivity

class CollectingCourseFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener {

    private val viewModel: StudySectionViewModel by viewModels()
    private var pageNum = 1
    private var pageSize = 10
    /**
     * True only after a non-empty page brought at least pageSize items; onLoadMore reads it to
     * decide whether another page is requested.
     */
    private var haveMore = false
    /**
     * Counts the times the list was cleared for a new first page; an answer to a request made
     * before the latest clear is dropped.
     */
    private var listRound = 0

    override fun setStatusBar() {
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_collecting_course
    }

    override fun init() {
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the RecyclerView gets a new, empty HiAdapter and the listeners
        // are set again before page one is fetched.
        viewInit()
        pageNum = 1
        queryCourseList(true)
    }

    private fun viewInit() {
        requireView().findViewById<RecyclerView>(R.id.rv_collecting_course).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_collecting_course).adapter =
            HiAdapter(requireContext())
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener(this)
    }

    /**
     * Reads pageNum at call time, so callers set it first; for example, after one load-more the
     * body holds pageNum 2 and pageSize 10.
     */
    private fun queryCourseList(isRefresh: Boolean) {
        val map = HashMap<String, Any>()
        map["pageNum"] = pageNum
        map["pageSize"] = pageSize

        getCourseList(Gson().toJson(map), isRefresh)
    }

    private fun getCourseList(
        toJson: String,
        refresh: Boolean
    ) {
        val adapter =
            (requireView().findViewById<RecyclerView>(R.id.rv_collecting_course).adapter as HiAdapter)
        // Clearing happens when the request is sent, not when its answer arrives, so the list
        // stays empty while the first page loads.
        if (refresh) {
            adapter.clearItems()
            listRound++
        }
        // Each observer keeps the round of its own request, to compare with listRound when its
        // answer comes.
        val round = listRound

        viewModel.getMyCollectPage(toJson).observe(this,
            Observer { response ->
                // An earlier page's answer that comes after the list was cleared would be added
                // to the new list.
                if (round != listRound) return@Observer
                if (response != null) {
                    if (response.data != null) {
                        if (!response.data.isNullOrEmpty()) {
                            val items = ArrayList<CollectingCourseItems>()
                            response.data!!.forEach {
                                items.add(newCourseItem(it)
                                )
                            }
                            adapter.addItems(items, true)
                            // With pageSize 10, a page of 10 items sets haveMore, and the next
                            // pull asks for page 2; a page of 7 ends paging. An exactly full last
                            // page costs one more request that comes back empty.
                            this.haveMore = items.size >= pageSize
                            setListAndEmptyVisibility(RecyclerView.VISIBLE, RecyclerView.GONE)
                        } else {
                            // An empty first page shows the empty view; an empty later page keeps
                            // the rows already loaded on screen.
                            haveMore = false
                            if (refresh) setListAndEmptyVisibility(RecyclerView.GONE, RecyclerView.VISIBLE)
                            else setListAndEmptyVisibility(RecyclerView.VISIBLE, RecyclerView.GONE)
                        }
                    } else {
                        haveMore = false
                        if (refresh) setListAndEmptyVisibility(RecyclerView.GONE, RecyclerView.VISIBLE)
                        else setListAndEmptyVisibility(RecyclerView.VISIBLE, RecyclerView.GONE)
                    }
                } else {
                    // A null response is treated as a failure: paging stops, a toast is shown, and
                    // the same list-or-empty choice is made as for an empty page.
                    haveMore = false
                    Toast.makeText(requireContext(), "获取收藏列表失败！", Toast.LENGTH_SHORT).show()
                    if (refresh) setListAndEmptyVisibility(RecyclerView.GONE, RecyclerView.VISIBLE)
                    else setListAndEmptyVisibility(RecyclerView.VISIBLE, RecyclerView.GONE)
                }
            })
    }

    /**
     * rl sets the visibility of the refresh layout, which holds the list, and em sets the
     * visibility of the empty view.
     */
    private fun setListAndEmptyVisibility(rl: Int, em: Int) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).visibility = rl
        requireView().findViewById<EmptyView>(R.id.empty_view).visibility = em
    }

    private fun newCourseItem(data: MyCollectData): CollectingCourseItems {
        return CollectingCourseItems(data) {
            // The clicked row's course code goes to the details screen under the "courseCode" key.
            requireContext().startActivity<CourseDetailsActivity>("courseCode" to data.code)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        queryCourseList(true)
        // finishRefresh is called as soon as the request is sent, so the refresh indicator stops
        // before the new data appears.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // pageNum is raised before the query reads it; with haveMore false no request is made, and
        // only the load-more indicator is ended.
        if (haveMore) {
            pageNum++
            queryCourseList(false)
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
        } else requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
    }
}
