/*
 * Shows a study home screen with a one-image banner, a horizontal row of course zone tabs and a
 * vertical, paged list of courses for the selected zone. viewInit sets up the banner, both lists
 * and the refresh layout, then requests the zones. After the zones arrive, the first tab is
 * clicked after a delay. That click highlights the tab, resets pageNum and loads page one of that
 * zone's courses. Pull-to-refresh reloads page one of the current zone, and load-more asks for the
 * next page only while haveMore is set. pageNum, zoneCode, haveMore and listRound are shared by
 * the tab clicks, the refresh callbacks and the course observer.
 */
package com.valretro.xiaochong.cyb.application.studysection.fragment

import android.app.Activity
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.valretro.library_base.hiitem.HiAdapter
import com.valretro.library_base.ui.BaseFragment
import com.valretro.library_base.utils.ActivityUtil
import com.valretro.library_base.utils.HiRes
import com.valretro.library_base.utils.onClick
import com.valretro.library_base.views.EmptyView
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.studysection.CourseDetailsActivity
import com.valretro.xiaochong.cyb.application.studysection.StudySearchActivity
import com.valretro.xiaochong.cyb.application.studysection.bean.CourseData
import com.valretro.xiaochong.cyb.application.studysection.bean.CourseZoneData
import com.valretro.xiaochong.cyb.application.studysection.listitem.HomeCourseItems
import com.valretro.xiaochong.cyb.application.studysection.listitem.HomeTitleItems
import com.valretro.xiaochong.cyb.application.studysection.viewmodel.StudySectionViewModel
import com.valretro.xiaochong.cyb.common.banner.BannerSimpleAdapter
import com.valretro.xiaochong.cyb.home.bean.ImageBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.zhpan.bannerview.BannerViewPager

import org.jetbrains.anko.startActivity

class StudyHomeFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener {
    private val viewModel by viewModels<StudySectionViewModel>()

    /**
     * One-based page sent with each course query; set to 1 on a tab click or refresh and
     * incremented on load-more.
     */
    private var pageNum = 1
    private var pageSize = 10
    /**
     * Code of the selected zone, reused by refresh and load-more; it keeps its initial value until
     * a tab is clicked.
     */
    private var zoneCode = ""
    /**
     * Set by each course answer: true only when that page came back full, e.g. 10 items with
     * pageSize 10 allows another page, 7 does not.
     */
    private var haveMore = false
    /**
     * Counts the times the course list was cleared for a new first page; an answer to a request
     * made before the latest clear is dropped.
     */
    private var listRound = 0


    private lateinit var mViewPager: BannerViewPager<ImageBean>
    /**
     * The same single local image is passed to both create and refreshData.
     */
    private val imageResIds = listOf<ImageBean>(ImageBean(R.drawable.study_home_banner))

    override fun getResourceId(): Int {
        return R.layout.fragment_study_home
    }

    override fun init() {
        viewInit()
        onClick()
    }

    private fun onClick() {
        requireView().findViewById<AppCompatTextView>(R.id.txt_search)
            .onClick {
                requireContext().startActivity<StudySearchActivity>()
            }

        requireView().findViewById<ImageView>(R.id.img_goback)
            .onClick {
                ActivityUtil.finish(requireContext() as Activity)
            }
    }

    fun viewInit() {
        mViewPager = requireView().findViewById(R.id.banner_view_pager)
        mViewPager.apply {
            setAdapter(BannerSimpleAdapter())
            setLifecycleRegistry(lifecycle)
            setIndicatorVisibility(View.VISIBLE)
            // Time in milliseconds between automatic page turns of the banner.
            setInterval(3000)
            create(imageResIds)
            refreshData(imageResIds)
        }

        requireView().findViewById<RecyclerView>(R.id.rv_study_home_title).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            // Both lists get a HiAdapter because later code casts each RecyclerView's adapter back
            // to HiAdapter.
            adapter = HiAdapter(requireContext())
        }

        requireView().findViewById<RecyclerView>(R.id.rv_study_home_details).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = HiAdapter(requireContext())
        }

        // The fragment itself handles both pull-to-refresh and load-more.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setOnLoadMoreListener(this)

        queryCourseZoneList()
    }

    /**
     * Builds a JSON body with a single name field and passes it to getCourseZoneList.
     */
    private fun queryCourseZoneList() {
        val paramsMap = HashMap<String, String>().apply {
            put("name", "")
        }
        val req = Gson().toJson(paramsMap)
        getCourseZoneList(req)
    }

    private fun getCourseZoneList(req: String) {
        val adapter = requireView().findViewById<RecyclerView>(R.id.rv_study_home_title).adapter as HiAdapter
        // Tabs are cleared before each request so a repeated call does not duplicate them.
        adapter.clearItems()

        // The owner here is the fragment itself, while the course list observer uses
        // viewLifecycleOwner.
        viewModel.getCourseZoneList(req).observe(this) { resp ->
            if (resp != null) {
                // If data is null, the response msg is shown as a toast when present; if data is a
                // non-null empty list, nothing is shown.
                resp.data?.let { data ->
                    if (data.isNotEmpty()) {
                        val items = ArrayList<HomeTitleItems>()
                        for (it in data) {
                            items.add(newHomeItem(it))
                        }
                        adapter.addItems(items, true)

                        // select the first zone once the list has been laid out
                        requireView().findViewById<RecyclerView>(R.id.rv_study_home_title)?.postDelayed({
                            try {
                                if (requireView().findViewById<RecyclerView>(R.id.rv_study_home_title).childCount > 0) {

                                    val child = requireView().findViewById<RecyclerView>(R.id.rv_study_home_title).getChildAt(0)
                                    child?.performClick() ?: run {
                                        // fallback: if view not available, click position 0 through the adapter
                                        if (adapter.itemCount > 0) {
                                            adapter.onItemClick(0)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                // Exceptions are printed and dropped, e.g. requireView throws
                                // IllegalStateException if the view is gone before the delay ends.
                                e.printStackTrace()
                            }
                        }, 800)
                    }
                } ?: resp.msg?.let { msg ->
                    context?.let {
                        Toast.makeText(it, msg, Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                context?.let {
                    Toast.makeText(it, "获取专区列表失败！", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // 标题
    private var lastView: TextView? = null
    private var lastImgView: ImageView? = null
    /**
     * A tab click highlights this tab, resets paging, stores the zone code (null becomes an empty
     * string) and reloads the list from the first page with clearing.
     */
    private fun newHomeItem(data: CourseZoneData): HomeTitleItems {
         return HomeTitleItems(data){ _, txtView, imgView ->
            changeStyle(txtView, imgView)
            pageNum = 1
            zoneCode = data.code?:""
            queryCourseList(zoneCode, true)
        }
    }

    /**
     * pageNum is read from the field, so callers must set it before calling.
     */
    private fun queryCourseList(zoneCode: String, isRefresh: Boolean) {
        val paramsMap = HashMap<String, Any>().apply {
            put("zoneCode", zoneCode)
            put("pageNum", pageNum)
            put("pageSize", pageSize)
        }
        getCourseList(Gson().toJson(paramsMap), isRefresh)
    }


    /**
     * A refresh clears the list and starts a new round; a load-more keeps the items and the round.
     */
    private fun getCourseList(request: String, isRefresh: Boolean) {
        val adapter =
            requireView().findViewById<RecyclerView>(R.id.rv_study_home_details).adapter as HiAdapter
        if (isRefresh) {
            adapter.clearItems()
            listRound++
        }
        // Example: tab A is clicked (round 1), then tab B (round 2); A's late answer still carries
        // round 1 and is ignored.
        val round = listRound

        // Each call adds a new observer on the LiveData returned for that request.
        viewModel.getCourseList(request).observe(viewLifecycleOwner) {
            // An earlier zone's (or page's) answer that comes after the list was cleared would be
            // added to the new list.
            if (round != listRound) return@observe
            if (it != null) {
                if (it.data != null && it.data!!.isNotEmpty()){
                    val  items = arrayListOf<HomeCourseItems>()
                    for (i in it.data!!){
                        items.add(newCourseItem(i))
                    }

                    // Items are appended, so load-more pages build on the earlier ones.
                    adapter.addItems(items, true)

                    haveMore = items.size>= pageSize
                    setListAndEmptyVisibility(View.VISIBLE, View.GONE)
                }else{
                    haveMore = false
                    if (isRefresh){
                        setListAndEmptyVisibility(View.GONE, View.VISIBLE)
                    }else{
                        setListAndEmptyVisibility(View.VISIBLE, View.GONE)
                    }
                }
            }else{
                // A null answer ends paging, shows a toast and uses the same visibility rule as an
                // empty page.
                haveMore = false
                context?.let { it1 -> Toast.makeText(it1,"获取列表失败！",Toast.LENGTH_SHORT).show() }
                if (isRefresh){
                    setListAndEmptyVisibility(View.GONE, View.VISIBLE)
                }else{
                    setListAndEmptyVisibility(View.VISIBLE, View.GONE)
                }
            }
        }
    }

    /**
     * rl is the visibility of the refresh layout that holds the list, em that of the empty view.
     */
    private fun setListAndEmptyVisibility(rl: Int, em: Int) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setVisibility(rl)
        requireView().findViewById<EmptyView>(R.id.empty_view).setVisibility(em)
    }

    private fun newCourseItem(data: CourseData): HomeCourseItems {
        return HomeCourseItems(data) {
            requireContext().startActivity<CourseDetailsActivity>("courseCode" to data.code)
        }
    }

    /**
     * Only one tab stays highlighted: the previous one is restyled and its indicator hidden.
     * Clicking the same tab again changes no style, but the caller still reloads.
     */
    private fun changeStyle(textView: TextView, imageView: ImageView) {
        if (lastView != textView){
            lastView?.setTextColor(HiRes.getColor(R.color.logoin_edit))
            lastView?.typeface = Typeface.DEFAULT
            lastImgView?.setVisibility(View.GONE)
            textView.setTextColor(HiRes.getColor(R.color.black))
            textView.typeface = Typeface.DEFAULT_BOLD
            imageView.setVisibility(View.VISIBLE)

            lastView = textView
            lastImgView = imageView
        }

    }

    override fun setStatusBar() {

    }

    /**
     * finishRefresh runs right after the request is sent, so the spinner stops before the data
     * arrives.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        queryCourseList(zoneCode, true)

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
    }

    /**
     * Example: with haveMore true and pageNum 1, page 2 is requested; either way the load-more
     * animation ends at once.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (haveMore){
            pageNum++
            queryCourseList(zoneCode, false)

            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
        }else{
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
        }
    }
}
