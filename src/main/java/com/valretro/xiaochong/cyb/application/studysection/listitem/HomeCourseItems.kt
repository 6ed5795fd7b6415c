/*
 * Binds one course card from a CourseData: cover, name, category and learner count. When the row
 * is tapped, it passes that same CourseData to onListener.
 */
package com.valretro.xiaochong.cyb.application.studysection.listitem

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valretro.library_base.hiitem.HiItemData
import com.valretro.library_base.hiitem.HiViewHolder
import com.valretro.library_base.utils.loadUrl
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.studysection.bean.CourseData

/**
 * 专区详情
 * */
class HomeCourseItems(
    val data: CourseData,
    val onListener:(CourseData)->Unit)
    : HiItemData<String, HiViewHolder>() {

    override fun onBindData(holder: HiViewHolder, position: Int) {
        // A null cover, name or category falls back to an empty string, so loadUrl and the text
        // views are given "" instead of null.
        holder.itemView.findViewById<ImageView>(R.id.img_ico).loadUrl(data.cover?:"")
        holder.itemView.findViewById<TextView>(R.id.txt_course_title).text = data.name?:""
        holder.itemView.findViewById<TextView>(R.id.txt_course_type).text = data.categoryName?:""
        // A null joinedNum shows as 0. Otherwise the value is printed before "人学习", e.g. 25 gives
        // "25人学习".
        holder.itemView.findViewById<TextView>(R.id.txt_count).text = (if (data.joinedNum==null) "0" else  {data.joinedNum}).toString()+"人学习"

        // The whole ll_item row is the click target.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_item).onClick{
            onListener.invoke(data)
        }
    }

    override fun getItemLayoutRes(): Int {
        return R.layout.items_home_course_items
    }

}
