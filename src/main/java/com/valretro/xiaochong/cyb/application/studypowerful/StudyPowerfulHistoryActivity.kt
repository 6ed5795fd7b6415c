/*
 * Shows a paged list of study history records with pull-to-refresh and load-more, and opens a
 * detail screen when a record is tapped. Startup wires the list and refresh listeners, then asks
 * for page 1. Each request sends pageNum and pageSize as a JSON body to the view model and renders
 * the observed result. That result also sets haveMore, which decides whether the next load-more
 * request is made.
 */
package com.valretro.xiaochong.cyb.application.studypowerful

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.valretro.library_base.hiitem.HiAdapter
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.onClick
import com.valretro.library_base.views.EmptyView
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.studypowerful.bean.StudyPowerfulData
import com.valretro.xiaochong.cyb.application.studypowerful.listitem.StudyPowerfullHistoryItems
import com.valretro.xiaochong.cyb.application.studypowerful.viewmodel.StudyPowerfulViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.jetbrains.anko.startActivity

class StudyPowerfulHistoryActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener {
    private val viewModel: StudyPowerfulViewModel by viewModels()
    /**
     * Set after each response: true only when a full page came back, so load-more asks for the
     * next page only after a full one.
     */
    private var haveMore: Boolean = false
    /**
     * Page index starts at 1, is reset to 1 on refresh and is incremented before each load-more
     * request.
     */
    private var pageNum = 1
    private var pageSize = 10
    override fun getResource(): Int = R.layout.activity_study_powerful_history

    override fun startload(savedInstanceState: Bundle?) {
        viewInit()
        onClick()
        // The first load counts as a refresh, so the list is cleared and an empty result shows the
        // empty view.
        queryHistoryList(true)
    }

    private fun viewInit() {
        findViewById<RecyclerView>(R.id.rv_history_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_history_list).adapter = HiAdapter(this)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener(this)
    }

    private fun onClick() {
        findViewById<ImageView>(R.id.img_goback).onClick {
            finish()
        }
    }

    /**
     * 查询列表
     */
    private fun queryHistoryList(isRefresh: Boolean) {

        // Builds a body such as {"pageNum":2,"pageSize":10} from the current paging fields, so
        // pageNum must be updated before this is called.
        val map = HashMap<String, Any>()
        map["pageNum"] = pageNum
        map["pageSize"] = pageSize
        val json = Gson().toJson(map)
        getHistoryList(json, isRefresh)
    }

    /**
     * 获取历史记录数据
     */
    private fun getHistoryList(json: String, isRefresh: Boolean) {
        val hiAdapter = findViewById<RecyclerView>(R.id.rv_history_list).adapter as HiAdapter
        // On refresh the old rows are cleared before the request, so new results replace the list
        // rather than being appended to it.
        if (isRefresh) {
            hiAdapter.clearItems()
        }
        viewModel.getQueryPoliticalLogPage(json).observe(this) { bean ->
            bean?.let {
                it.data?.let { list ->
                    if (list.isNotEmpty()) {
                        val items = ArrayList<StudyPowerfullHistoryItems>()
                        list.forEach {
                            items.add(newStudyPowerfullHistoryItems(it))
                        }
                        hiAdapter.addItems(items, true)
                        // A page as long as pageSize means more may follow: with pageSize 10, 10
                        // rows give true and 7 rows give false.
                        haveMore = items.size >= pageSize
                        setListAndEmptyVisibility(View.VISIBLE, View.GONE)
                    } else {
                        haveMore = false
                        // An empty page on refresh means there is no data, so the empty view is
                        // shown; an empty page on load-more keeps the rows already shown.
                        if (isRefresh) {
                            setListAndEmptyVisibility(View.GONE, View.VISIBLE)
                        } else {
                            setListAndEmptyVisibility(View.VISIBLE, View.GONE)
                        }
                    }
                } ?: run {
                    haveMore = false
                    if (isRefresh) {
                        setListAndEmptyVisibility(View.GONE, View.VISIBLE)
                    } else {
                        setListAndEmptyVisibility(View.VISIBLE, View.GONE)
                    }
                }
            } ?: run {
                // A null response is treated as a failure: paging stops, a toast is shown, and the
                // screen falls back to the same visibility rules as an empty page.
                haveMore = false
                Toast.makeText(this, "获取列表失败！", Toast.LENGTH_SHORT).show()
                if (isRefresh) {
                    setListAndEmptyVisibility(View.GONE, View.VISIBLE)
                } else {
                    setListAndEmptyVisibility(View.VISIBLE, View.GONE)
                }
            }
        }
    }

    /**
     * 数据展示
     */
    private fun setListAndEmptyVisibility(visibilityRL: Int, visibilityEM: Int) {
        // The refresh layout and the empty view are shown in alternation, so callers pass opposite
        // values.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).visibility = visibilityRL
        findViewById<EmptyView>(R.id.empty_view).visibility = visibilityEM
    }

    /**
     * Each row carries its record and, when tapped, opens the detail screen with the record under
     * the extra key "studyPowerfulData".
     */
    private fun newStudyPowerfullHistoryItems(
        bean: StudyPowerfulData,
    ) = StudyPowerfullHistoryItems(bean) {
        startActivity<StudyPowerfulHistoryItemActivity>(
            "studyPowerfulData" to bean
        )
    }

    override fun setStatusBar() {
        ImmersionBar.with(this).reset()
            .statusBarColor(R.color.color_red)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false).init()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        queryHistoryList(true)
        // The refresh indicator is stopped as soon as the request is issued, without waiting for
        // the observer.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Without more data the page number stays the same and only the load-more indicator is
        // closed.
        if (haveMore) {
            pageNum += 1
            queryHistoryList(false)
            findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
        } else {
            findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
        }
    }
}
