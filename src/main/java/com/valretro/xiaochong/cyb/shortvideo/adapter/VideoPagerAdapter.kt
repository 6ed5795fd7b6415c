/*
 * Builds one VideoPlayerFragment per VideoData, passing the item as the "VideoData" argument. It
 * keeps the caller's list itself, not a copy, so the page count follows that list.
 */
package com.valretro.xiaochong.cyb.shortvideo.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valretro.xiaochong.cyb.shortvideo.bean.VideoData
import com.valretro.xiaochong.cyb.shortvideo.videofragment.VideoPlayerFragment

class VideoPagerAdapter(fragmentActivity: FragmentActivity, private val videoUris: ArrayList<VideoData>) : FragmentStateAdapter(fragmentActivity){

    override fun getItemCount(): Int {
        return videoUris.size
    }

    override fun createFragment(position: Int): Fragment {
        val videoPlayerFragment = VideoPlayerFragment()
        val bundle = Bundle()
        bundle.putSerializable("VideoData", videoUris[position])
        videoPlayerFragment.arguments = bundle
        return videoPlayerFragment
    }
    /**
     * Appends to the backing list without notifying the pager.
     */
    fun addDataList(videos:ArrayList<VideoData>){
        videoUris.addAll(videos)
    }

    fun clearDataList() {
        videoUris.clear()
        // Tells the pager every page changed, so it drops the now-empty set.
        notifyDataSetChanged()
    }
}
