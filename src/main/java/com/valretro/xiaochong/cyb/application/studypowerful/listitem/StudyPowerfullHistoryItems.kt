/*
 * Binds one StudyPowerfulData record into a history list row, showing its score with a points
 * suffix and its creation time, and passes the record back to the supplied listener when the row
 * is tapped.
 */
package com.valretro.xiaochong.cyb.application.studypowerful.listitem

import android.widget.LinearLayout
import android.widget.TextView

import com.valretro.library_base.hiitem.HiItemData
import com.valretro.library_base.hiitem.HiViewHolder
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.studypowerful.bean.StudyPowerfulData

class StudyPowerfullHistoryItems(val data:StudyPowerfulData,val onListener:(StudyPowerfulData)->Unit): HiItemData<String, HiViewHolder>() {
    override fun getItemLayoutRes(): Int {
        return R.layout.items_studypower_history_items
    }

    override fun onBindData(holder: HiViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.txt_jfcount).text = "${data.score}积分"
        // A null createdTime falls back to an empty string, so the label shows blank text instead
        // of the word null.
        holder.itemView.findViewById<TextView>(R.id.txt_time).text = data.createdTime?:""

        holder.itemView.findViewById<LinearLayout>(R.id.ll_item).onClick{
            onListener(data)
        }
    }
}
