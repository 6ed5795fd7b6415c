/*
 * Plays a vertically swiped feed of random short videos for the category passed in the fragment
 * arguments. Batches come from ShortVideoViewModel.getQueryRandomList and are mapped to VideoData
 * by setVideoData, and selecting the last page requests another batch. A pull-to-refresh drops the
 * adapter and videoUris, so the next batch starts a new adapter. Playback is paused in onPause and
 * all players are released in onDestroy through GSYVideoManager.
 */
package com.valretro.xiaochong.cyb.shortvideo

import android.widget.Toast

import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2

import com.valretro.library_base.ui.BaseFragment
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.shortvideo.adapter.VideoPagerAdapter
import com.valretro.xiaochong.cyb.shortvideo.bean.ShortVideoData
import com.valretro.xiaochong.cyb.shortvideo.bean.VideoData
import com.valretro.xiaochong.cyb.shortvideo.viewmodel.ShortVideoViewModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.shuyu.gsyvideoplayer.GSYVideoManager

import kotlinx.android.synthetic.main.fragment_videoplay.*

class VideoPlayFragment : BaseFragment(), OnRefreshListener {

    private val viewModel: ShortVideoViewModel by viewModels()
    private var category = 0
    private val videoUris = ArrayList<VideoData>()

    override fun getResourceId(): Int {
        return R.layout.fragment_videoplay
    }

    override fun init() {
        // Requires arguments to be set; a missing category key falls back to 0.
        category = this.arguments!!.getInt("category", 0)
        view_pager2.orientation = ViewPager2.ORIENTATION_VERTICAL
        view_pager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val count = view_pager2.adapter?.itemCount
                // Reaching the last page loads another batch
                if (position == count!! - 1) {
                    loadInitData()
                }
            }
        })
        refresh_layout.setOnRefreshListener(this)
        loadInitData()
    }

    override fun setStatusBar() {
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is detached when the view goes away, so a recreated view starts with a new
        // one from setVideoData.
        view_pager2.adapter = null
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Clearing the adapter makes setVideoData build a fresh VideoPagerAdapter over the emptied
        // videoUris.
        view_pager2.adapter = null
        videoUris.clear()
        loadInitData()
        refresh_layout.finishRefresh()
    }

    private fun loadInitData() {
            viewModel.getQueryRandomList(category).observe(this) {
                // A null response and null data each show their own toast; only a non-null list
                // reaches setVideoData.
                if (it != null) {
                    if (it.data != null) setVideoData(it.data!!) else Toast.makeText(requireContext(), "获取视频列表为空！", Toast.LENGTH_SHORT).show()
                } else Toast.makeText(requireContext(), "获取视频列表错误！", Toast.LENGTH_SHORT).show()
            }
    }

    private fun setVideoData(videoData : List<ShortVideoData>){
        val videos = ArrayList<VideoData>()
        for (e in videoData){
            val video = VideoData()
            video.code = e.code
            video.content = e.content
            video.coverUrl = e.coverUrl
            // A null isLike counts as not liked, and a missing duration becomes 0.
            video.isLike = e.isLike == true
            video.fileUrl = e.fileUrl
            if (e.audioVideoDuration != null) video.fileAllTime = e.audioVideoDuration else video.fileAllTime = 0
            videos.add(video)
        }

        // The first batch sets an adapter over videoUris; later batches are added to it, so the
        // pager stays on the current video.
        val adapter = view_pager2.adapter as VideoPagerAdapter? ?: VideoPagerAdapter(requireActivity(),videoUris)
        adapter.addDataList(videos)
        // Only the first batch after init or a refresh attaches the adapter; notifyDataSetChanged
        // then redraws every page.
        if (view_pager2.adapter == null) view_pager2.adapter = adapter
        adapter.notifyDataSetChanged()
    }
}
