/*
 * Binds one collapsible chapter whose lessons are shown in a nested RecyclerView. The expansion
 * state lives in the chapter bean's isUnfold field. onBindData reads it to set the list visibility
 * and the arrow icon, and the header click flips it, so the state outlives view recycling. Each
 * bind rebuilds the nested adapter from childList as ChapterNodesItems, and newChapterNodesItem
 * forwards a lesson's try-see tap to onListener together with its chapter.
 */
package com.valretro.xiaochong.cyb.application.studysection.listitem

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valretro.library_base.hiitem.HiAdapter
import com.valretro.library_base.hiitem.HiItemData
import com.valretro.library_base.hiitem.HiViewHolder
import com.valretro.library_base.utils.HiRes
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.studysection.bean.ChildNodes
import com.valretro.xiaochong.cyb.application.studysection.bean.CourseChapter

class CourseChapterItems(
        val context: Context,
        val data: CourseChapter,
        val onListener: (dataChapter: CourseChapter, dataItem: ChildNodes) -> Unit
) : HiItemData<String, HiViewHolder>() {
    override fun onBindData(holder: HiViewHolder, position: Int) {
        // A chapter with sort 1, name Basics and lessonNum 4 shows as "1.Basics" and "(4小节)".
        holder.itemView.findViewById<TextView>(R.id.txt_chapter_title).text = "${data.sort}.${data.name}"
        holder.itemView.findViewById<TextView>(R.id.txt_chapter_count).text = "(${data.lessonNum}小节)"

        if (data.isUnfold) {
            holder.itemView.findViewById<RecyclerView>(R.id.rv_nodes_list).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.img_ico).setImageDrawable(HiRes.getDrawable(com.valretro.library_base.R.drawable.dropup))
        } else {
            holder.itemView.findViewById<RecyclerView>(R.id.rv_nodes_list).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.img_ico).setImageDrawable(HiRes.getDrawable(com.valretro.library_base.R.drawable.dropdown))
        }
        holder.itemView.findViewById<LinearLayout>(R.id.ll_item).onClick {
            // The toggle writes to the bean first and then updates only this holder's views
            // directly, without asking the outer adapter to rebind.
            data.isUnfold = !data.isUnfold
            if (data.isUnfold) {
                holder.itemView.findViewById<RecyclerView>(R.id.rv_nodes_list).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.img_ico).setImageDrawable(HiRes.getDrawable(com.valretro.library_base.R.drawable.dropup))
            } else {
                holder.itemView.findViewById<RecyclerView>(R.id.rv_nodes_list).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.img_ico).setImageDrawable(HiRes.getDrawable(com.valretro.library_base.R.drawable.dropdown))
            }
        }

        //initNodeItemList
        holder.itemView.findViewById<RecyclerView>(R.id.rv_nodes_list).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // A new adapter and layout manager are set on every bind, so lesson items never carry over
        // from the chapter this holder showed before.
        holder.itemView.findViewById<RecyclerView>(R.id.rv_nodes_list).adapter = HiAdapter(context)
        (holder.itemView.findViewById<RecyclerView>(R.id.rv_nodes_list).adapter as HiAdapter).run {
            clearItems()
            // A null or empty childList adds nothing, which leaves the nested list empty.
            data.childList?.takeIf { it.isNotEmpty() }?.let {
                it.map { dataItem -> newChapterNodesItem(data, dataItem) }.run { addItems(this, true) }
            }
        }
    }

    private fun newChapterNodesItem(dataChapter: CourseChapter, dataItem: ChildNodes): ChapterNodesItems {
        // The lambda captures the chapter, so the caller learns which chapter the tapped lesson
        // belongs to.
        return ChapterNodesItems(dataChapter, dataItem) { onListener.invoke(dataChapter, it) }
    }


    override fun getItemLayoutRes(): Int {
        return R.layout.items_course_chapter_items
    }
}
