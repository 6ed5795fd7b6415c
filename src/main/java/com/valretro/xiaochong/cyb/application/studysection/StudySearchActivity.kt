/*
 * Lists courses by name, with pull-to-refresh and load-more paging; each row opens
 * CourseDetailsActivity with its course code. queryCourseList packs name, pageNum and pageSize
 * into JSON and passes it to getCourseList. getCourseList clears the list on a refresh, then
 * observes the view model's answer, appending rows and setting haveMore. All callers share
 * pageNum, haveMore and listRound: refresh paths reset pageNum to 1, load-more raises it only
 * while haveMore holds, and listRound drops answers from searches replaced by a later clear. The
 * screen opens with an empty-name search.
 */
package com.valretro.xiaochong.cyb.application.studysection

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.valretro.library_base.hiitem.HiAdapter
import com.valretro.library_base.hiitem.HiDataItem
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.onClick
import com.valretro.library_base.utils.setAddOnFocusChangeListener
import com.valretro.library_base.views.EmptyView
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.studysection.bean.CourseDescData
import com.valretro.xiaochong.cyb.application.studysection.listitem.SearchCourseItems
import com.valretro.xiaochong.cyb.application.studysection.viewmodel.StudySectionViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.jetbrains.anko.startActivity

class StudySearchActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener{
    override fun getResource(): Int = R.layout.activity_study_search

    /**
     * Scoped to this activity, so it keeps its state across configuration changes.
     */
    private val viewModel by viewModels<StudySectionViewModel>()
    override fun startload(savedInstanceState: Bundle?) {
        viewInit()
        onClick()
        // pageNum is still 1 here, so this loads the first page with an empty name.
        queryCourseList("",true)
    }

    override fun setStatusBar() {

    }
    private fun viewInit(){
        findViewById<RecyclerView>(R.id.rv_course_list).layoutManager=LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        // One HiAdapter serves the whole screen. getCourseList reads it back from the view instead
        // of holding a field.
        findViewById<RecyclerView>(R.id.rv_course_list).adapter=HiAdapter(this)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener(this)
    }
    private fun onClick(){

        findViewById<ImageView>(R.id.img_goback).onClick{
            finish()
        }
        findViewById<EditText>(R.id.ed_search).setAddOnFocusChangeListener {
                // A new search from the box always starts at the first page and clears the list.
                pageNum=1
                queryCourseList(it,true)
        }
    }


    /**
     * 通过搜索栏查询课程列表
     */
    private var pageNum=1
    /**
     * Rows asked for per page. It is also the threshold for deciding whether another page exists.
     */
    private val pageSize=10
    /**
     * Set only from the latest answer. onLoadMore requests nothing while it is false, which is
     * also its value before the first answer.
     */
    private var haveMore=false
    /**
     * Counts the times the list was cleared for a new search; an answer to a request made before
     * the latest clear is dropped.
     */
    private var listRound=0
    private fun queryCourseList(name:String,isRefresh:Boolean){
        val searchMap=HashMap<String,Any>()
        searchMap["name"]=name
        searchMap["pageNum"]=pageNum
        searchMap["pageSize"]=pageSize

        // The query is sent as this JSON string, for example name "", pageNum 1 and pageSize 10
        // for the opening search.
        val json= Gson().toJson(searchMap)
        getCourseList(json,isRefresh)
    }

    private fun getCourseList(argu: String,refresh: Boolean) {
        val listAdapter=findViewById<RecyclerView>(R.id.rv_course_list).adapter as HiAdapter
        // The list is cleared before the request, so a refresh shows an empty list until its
        // answer arrives.
        if(refresh){
            listAdapter.clearItems()
            listRound++
        }
        // Captured for each request so the observer can compare it with listRound when the answer
        // comes.
        val round=listRound
        viewModel.getCourseDescList(argu).observe(this) { data ->
            // An earlier search's answer that comes after a newer one was asked would mix in.
            if(round!=listRound) return@observe
            if(data!=null){
                if(data.data!=null){
                    if (data.data.isNotEmpty()){
                        val items= mutableListOf<HiDataItem<*, out RecyclerView.ViewHolder>>()
                        data.data.forEach {
                            items.add(newCourseItem(it))
                        }
                        listAdapter.addItems(items,true)
                        // A full page suggests more may follow: 10 rows gives true, 7 gives false.
                        // A last page of exactly 10 leaves it true, and the next load returns
                        // empty.
                        haveMore = items.size >= pageSize
                        setListAndEmptyVisibility(View.VISIBLE,View.GONE)
                    }else{
                        haveMore=false
                        // On a refresh the list was cleared, so finding nothing shows the empty
                        // view. On load-more the earlier rows stay visible.
                        if(refresh)
                        setListAndEmptyVisibility(View.GONE,View.VISIBLE)
                        else
                            setListAndEmptyVisibility(View.VISIBLE,View.GONE)
                    }
                }else{
                    haveMore=false
                    if(refresh)
                        setListAndEmptyVisibility(View.GONE,View.VISIBLE)
                    else
                        setListAndEmptyVisibility(View.VISIBLE,View.GONE)
                }
            }else{
                // A null answer is treated as a failure: it shows a toast, stops further pages,
                // and makes the same visibility choice as an empty result.
                haveMore=false
                Toast.makeText(this,
                    "获取列表失败！",Toast.LENGTH_SHORT
                ).show()
                if(refresh)
                    setListAndEmptyVisibility(View.GONE,View.VISIBLE)
                else
                    setListAndEmptyVisibility(View.VISIBLE,View.GONE)
            }
        }
    }
    /**
     * The first argument is for the refresh layout that holds the list, the second for the empty
     * view.
     */
    private fun setListAndEmptyVisibility(rl:Int,em:Int){
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).visibility=rl
        findViewById<EmptyView>(R.id.empty_view).visibility=em
    }

    private fun newCourseItem(data: CourseDescData): SearchCourseItems {
        return SearchCourseItems(data){
            // Each row captures its own data, so a tap opens details for that row's course code.
            startActivity<CourseDetailsActivity>("courseCode" to  data.code)
        }
    }

    /**
     * 下拉刷新回调
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum=1
        val et=findViewById<EditText>(R.id.ed_search).text.toString()
        queryCourseList(et,true)
        // Ends the refresh animation at once, before the answer arrives.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
    }

    /**
     * 上拉加载回调
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // pageNum is raised only when another page is expected, so a failed or short page never
        // advances it.
        if (haveMore) {
            ++pageNum
            val et=findViewById<EditText>(R.id.ed_search).text.toString()
            queryCourseList(et,false)
            findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
        } else {
            findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
        }
    }
}
