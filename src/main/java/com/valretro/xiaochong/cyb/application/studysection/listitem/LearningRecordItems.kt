/*
 * Binds one learning-record row from a LearnRecordData: cover, course name, progress description,
 * a progress bar and a percent label. When the row is tapped, it passes that record to onListener.
 */
package com.valretro.xiaochong.cyb.application.studysection.listitem

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.valretro.library_base.hiitem.HiItemData
import com.valretro.library_base.hiitem.HiViewHolder
import com.valretro.library_base.utils.loadUrl
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.studysection.bean.LearnRecordData

/**
 * 学习记录项目
 * */
class LearningRecordItems(val data:LearnRecordData,
                          val onListener:(LearnRecordData)->Unit)
    : HiItemData<String, HiViewHolder>() {


    override fun onBindData(holder: HiViewHolder, position: Int) {
        // A null cover, name or description falls back to an empty string.
        holder.itemView.findViewById<ImageView>(R.id.img_ico).loadUrl(data.cover?:"")
        holder.itemView.findViewById<TextView>(R.id.txt_course_title).text = data.name ?: ""
        holder.itemView.findViewById<TextView>(R.id.txt_learning_progress).text = data.learnProcessDesc?:""
        // learnProcess is read with a non-null assertion, so the record must carry a progress
        // value before it is bound. ProgressBar keeps the value within the bar's range.
        holder.itemView.findViewById<ProgressBar>(R.id.progressBar).progress = data.learnProcess!!
        // The label prints the same value with a percent sign, e.g. 40 gives "40%". It reads the
        // bean and not the bar, so it shows the raw number even when the bar limits it.
        holder.itemView.findViewById<TextView>(R.id.txt_progress).text = data.learnProcess.toString()+"%"

        holder.itemView.findViewById<LinearLayout>(R.id.ll_item).onClick{
            onListener.invoke(data)
        }
    }

    override fun getItemLayoutRes(): Int {
        return R.layout.items_learning_record_items
    }

}
