/*
 * Shows the user's liked videos in a three-column grid, loaded a page at a time through
 * ShortVideoViewModel.getMyLikePage, with pull-to-refresh and load-more. onResume and onRefresh
 * reset pageNum to 1 and clear videoUris before calling queryList(true). onLoadMore advances
 * pageNum and calls queryList(false), but only while haveMore is set. getVideoList turns each
 * returned entry into a VideoData and adds it to both videoUris and the grid rows in the same
 * loop, so an item's position also indexes the list handed to VideoPlayLikeActivity.
 */
package com.valretro.xiaochong.cyb.shortvideo

import android.view.View
import android.widget.Toast

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.Gson
import com.valretro.library_base.hiitem.HiAdapter
import com.valretro.library_base.ui.BaseFragment
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.shortvideo.bean.VideoData
import com.valretro.xiaochong.cyb.shortvideo.listitems.VideoLikeItems
import com.valretro.xiaochong.cyb.shortvideo.viewmodel.ShortVideoViewModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.fragment_videolike.*

import org.jetbrains.anko.startActivity

class VideoLikeFragment : BaseFragment(),OnRefreshListener,OnLoadMoreListener {

    private val viewModel: ShortVideoViewModel by viewModels()
    /**
     * Set from the last response: true only when it returned a full page, which lets onLoadMore
     * request the next one.
     */
    private var haveMore = false    //是否还有分页数据
    private var pageNum = 1         //物品分页展示的首页
    private var pageSize = 18       //一页最多显示18个
    /**
     * Every VideoData loaded since the last reset, in load order; it is passed whole to the player
     * screen.
     */
    private val videoUris = ArrayList<VideoData>()

    override fun getResourceId(): Int {
        return R.layout.fragment_videolike
    }

    override fun init() {
        viewInit()
    }

    override fun onResume() {
        super.onResume()
        // Each resume restarts from page 1 and drops earlier entries; queryList(true) also clears
        // the adapter rows.
        pageNum = 1
        videoUris.clear()
        queryList(true)
    }

    private fun viewInit(){
        rcv_imageall_list.layoutManager = GridLayoutManager(context, 3)
        val adapter = HiAdapter(requireContext())
        rcv_imageall_list.adapter = adapter
        refresh_layout.setOnRefreshListener(this)
        refresh_layout.setOnLoadMoreListener(this)
    }

    private fun queryList(isRefresh : Boolean){
        // Sent to the view model as a JSON object holding both keys, for example pageNum 2 and
        // pageSize 18.
        val param = HashMap<String, Int>()
        param["pageNum"] = pageNum
        param["pageSize"] = pageSize
        val paramJson = Gson().toJson(param)
        getVideoList(paramJson, isRefresh)
    }

    private fun getVideoList( jsonData : String, refresh : Boolean){
        val adapter = rcv_imageall_list.adapter as HiAdapter
        // A refresh clears the rows before the request so the result replaces them, while
        // load-more keeps the existing rows and appends.
        if (refresh) {
            adapter.clearItems()
        }
        viewModel.getMyLikePage(jsonData).observe(viewLifecycleOwner) {
            if (it != null) {
                if (it.data != null) {
                    if (it.data!!.isNotEmpty()){
                        val items: MutableList<VideoLikeItems> = ArrayList()
                        for (e in it.data!!){
                            val videoData = VideoData()
                            videoData.code = e.videoCode
                            videoData.content = e.content
                            videoData.coverUrl = e.coverUrl
                            // A null isLike counts as not liked.
                            videoData.isLike = e.isLike == true
                            videoData.fileUrl = e.fileUrl
                            // A missing duration becomes 0.
                            if (e.audioVideoDuration != null) videoData.fileAllTime = e.audioVideoDuration else videoData.fileAllTime = 0
                            val hiitem = newItemInfo(videoData)
                            items.add(hiitem)
                            videoUris.add(videoData)
                        }
                        adapter.addItems(items, true)
                        // A full page (18 of 18) keeps load-more enabled, while 12 items means the
                        // last page was reached.
                        haveMore = items.size >= pageSize
                        setListAndEmptyVisibility(View.VISIBLE,View.GONE)
                    } else {
                        haveMore = false
                        // On a refresh an empty result shows the empty view; on load-more the rows
                        // already loaded stay visible.
                        if (refresh){
                           setListAndEmptyVisibility(View.GONE,View.VISIBLE)
                        } else {
                            setListAndEmptyVisibility(View.VISIBLE,View.GONE)
                        }
                    }
                } else {
                    haveMore = false
                    // Null data with a server message shows that message, then picks the same list
                    // or empty view as above.
                    val message = it.msg
                    if (message != null) context?.let { c -> Toast.makeText(c, message, Toast.LENGTH_SHORT).show() }
                    if (refresh){
                        setListAndEmptyVisibility(View.GONE,View.VISIBLE)
                    } else {
                        setListAndEmptyVisibility(View.VISIBLE,View.GONE)
                    }
                }
            } else {
                // No response at all: paging stops and a fixed failure toast is shown.
                haveMore = false
                if (refresh){
                    setListAndEmptyVisibility(View.GONE,View.VISIBLE)
                } else {
                    setListAndEmptyVisibility(View.VISIBLE,View.GONE)
                }
                context?.let { c -> Toast.makeText(c, "获取列表失败！", Toast.LENGTH_SHORT).show() }
            }
        }
    }

    private fun newItemInfo(bean : VideoData) : VideoLikeItems{
        // The click opens the player with the full videoUris list and the clicked item's position
        // as the start index.
        return VideoLikeItems(bean) { data, position ->
            requireContext().startActivity<VideoPlayLikeActivity>("videoList" to videoUris, "position" to position)
        }
    }

    /**
     * Takes View visibility values. For example, (View.VISIBLE,View.GONE) shows the list
     * and hides the empty view.
     */
    private fun setListAndEmptyVisibility(rl : Int,em : Int){
        refresh_layout.visibility = rl
        empty_view.visibility = em
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Same reset as onResume, triggered by the pull gesture.
        pageNum = 1
        videoUris.clear()
        queryList(true)
        refresh_layout.finishRefresh()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Without more pages the request is skipped, but the load-more indicator is still
        // finished.
        if (haveMore){
            pageNum++
            queryList(false)
            refresh_layout.finishLoadMore()
        } else {
            refresh_layout.finishLoadMore()
        }
    }

    override fun setStatusBar() {
    }
}
