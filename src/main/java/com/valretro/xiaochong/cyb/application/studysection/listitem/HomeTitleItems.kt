/*
 * Shows one category title from a CourseZoneData. On a tap, it hands the data to onListener
 * together with this row's title TextView and icon ImageView.
 */
package com.valretro.xiaochong.cyb.application.studysection.listitem

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valretro.library_base.hiitem.HiItemData
import com.valretro.library_base.hiitem.HiViewHolder
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.studysection.bean.CourseZoneData

/**
 * @intro: 首页分类项目
 */
class HomeTitleItems(val data: CourseZoneData,
                     val onListener:(CourseZoneData,TextView,ImageView)->Unit)
    : HiItemData<String, HiViewHolder>() {

    override fun onBindData(holder: HiViewHolder, position: Int) {
        // A null name shows as an empty title.
        holder.itemView.findViewById<TextView>(R.id.txt_title_item).text = data.name?:""
        holder.itemView.findViewById<LinearLayout>(R.id.ll_item).onClick{
            // The views are looked up from the holder when the click happens, so the listener gets
            // the title and icon of the row that was tapped and can change them directly.
            onListener.invoke(data,holder.itemView.findViewById<TextView>(R.id.txt_title_item),
                holder.itemView.findViewById<ImageView>(R.id.img_ico))
        }
    }

    override fun getItemLayoutRes(): Int {
        return R.layout.items_home_title_items
    }

}
