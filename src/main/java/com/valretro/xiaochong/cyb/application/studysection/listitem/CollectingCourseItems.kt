/*
 * Binds one entry of the user's collected courses. It shows the cover image, name, category and
 * learner count from a MyCollectData, and the whole row reports the entry to the listener when
 * tapped.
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
import com.valretro.xiaochong.cyb.application.studysection.bean.MyCollectData

class CollectingCourseItems(val data: MyCollectData,
                      val onListener: (data: MyCollectData) -> Unit
) : HiItemData<String,HiViewHolder> (){
    override fun onBindData(holder: HiViewHolder, position: Int) {
        // A null cover, name or category falls back to an empty string.
        holder.itemView.findViewById<ImageView>(R.id.img_ico).loadUrl(data.cover?:"")
        holder.itemView.findViewById<TextView>(R.id.txt_course_title).text = data.name?:""
        holder.itemView.findViewById<TextView>(R.id.txt_course_type).text = data.categoryName?:""
        // A null joinedNum is shown as 0, so 25 gives "25人学习" and null gives "0人学习".
        holder.itemView.findViewById<TextView>(R.id.txt_count).text = "${data.joinedNum?.toString()?:"0"}人学习"


        holder.itemView.findViewById<LinearLayout>(R.id.ll_item).onClick {
            onListener.invoke(data)
        }
    }

    override fun getItemLayoutRes(): Int {
        return R.layout.items_collecting_course_items
    }
}
