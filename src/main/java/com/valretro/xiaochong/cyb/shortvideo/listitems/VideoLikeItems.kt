/*
 * Binds one VideoData to a list row: it loads the cover image and sends the data and row position
 * to the listener given at construction when the row's clickable layout is tapped.
 */
package com.valretro.xiaochong.cyb.shortvideo.listitems

import android.widget.LinearLayout
import com.valretro.library_base.hiitem.HiItemData
import com.valretro.library_base.hiitem.HiViewHolder
import com.valretro.library_base.utils.loadUrl
import com.valretro.library_base.utils.onClick
import com.valretro.library_base.views.RoundImageView
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.shortvideo.bean.VideoData

class VideoLikeItems(val data: VideoData, val onListener: (VideoData, Int) -> Unit) :
    HiItemData<String, HiViewHolder>() {

    override fun onBindData(holder: HiViewHolder, position: Int) {

        holder.itemView.findViewById<RoundImageView>(R.id.img_ico)
            .loadUrl(data.coverUrl ?: "")

        holder.itemView.findViewById<LinearLayout>(R.id.ll_appclick).onClick {
            // The position is the one captured at bind time, so the listener gets the index this
            // row had when it was last bound.
            onListener(data, position)
        }

    }

    override fun getItemLayoutRes() = R.layout.items_video_like

}
