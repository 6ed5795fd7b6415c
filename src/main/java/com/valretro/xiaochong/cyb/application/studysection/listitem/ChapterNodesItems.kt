/*
 * Binds one lesson row of a chapter's expandable list. onBindData writes the numbered title, sets
 * the try-see and icon views from the lesson's free flag, fills the type and the duration or page
 * count from the resource type, and wires the try-see label to the listener. CourseChapterItems
 * builds one item per lesson and passes the parent chapter, which is used here only for numbering.
 */
package com.valretro.xiaochong.cyb.application.studysection.listitem

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.valretro.library_base.hiitem.HiItemData
import com.valretro.library_base.hiitem.HiViewHolder
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.studysection.bean.ChildNodes
import com.valretro.xiaochong.cyb.application.studysection.bean.CourseChapter

class ChapterNodesItems(val dataChapter: CourseChapter,
                        val data: ChildNodes,
                        val onListener: (data: ChildNodes) -> Unit
        ) : HiItemData<String,HiViewHolder> (){
    override fun onBindData(holder: HiViewHolder, position: Int) {
        // The chapter and lesson sort numbers are joined with a dot, and the name follows with no
        // separator, so chapter sort 2, lesson sort 3 and name Intro give "2.3Intro".
        holder.itemView.findViewById<TextView>(R.id.txt_node_title).text = "${dataChapter.sort}.${data.sort}${data.name}"
        // When free is null the block is skipped, and the three views keep whatever visibility
        // they already have.
        data.free?.let {
            // Value 0 shows both try-see views and hides img_ico, 1 hides them and shows img_ico,
            // and any other value hides all three.
            when (it) {
                0 -> {
                    holder.itemView.findViewById<TextView>(R.id.txt_istrysee).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.txt_start_trysee).visibility = View.VISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.img_ico).visibility = View.GONE
                }
                1 -> {
                    holder.itemView.findViewById<TextView>(R.id.txt_istrysee).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.txt_start_trysee).visibility = View.GONE
                    holder.itemView.findViewById<ImageView>(R.id.img_ico).visibility = View.VISIBLE
                }
                else -> {
                    holder.itemView.findViewById<TextView>(R.id.txt_istrysee).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.txt_start_trysee).visibility = View.GONE
                    holder.itemView.findViewById<ImageView>(R.id.img_ico).visibility = View.GONE
                }
            }
        }
        // Only the three literal descriptions are matched. Video and audio show durationDesc after
        // the duration label, documents show pageNum between the page labels, and any other value
        // leaves both text views unchanged.
        when(data.resourceTypeDesc){
            "视频"->{
                holder.itemView.findViewById<TextView>(R.id.txt_node_type).text = "视频"
                holder.itemView.findViewById<TextView>(R.id.txt_node_duration).text = "时长:${data.durationDesc}"
            }
            "音频"->{
                holder.itemView.findViewById<TextView>(R.id.txt_node_type).text = "音频"
                holder.itemView.findViewById<TextView>(R.id.txt_node_duration).text = "时长:${data.durationDesc}"
            }
            "文档"->{
                holder.itemView.findViewById<TextView>(R.id.txt_node_type).text = "文档"
                holder.itemView.findViewById<TextView>(R.id.txt_node_duration).text = "页数:${data.pageNum}页"
            }
        }


        // Only the try-see label gets a click handler, and it hands back the bound lesson.
        holder.itemView.findViewById<TextView>(R.id.txt_start_trysee).onClick {
            onListener.invoke(data)
        }
    }

    override fun getItemLayoutRes(): Int {
        return R.layout.items_chapter_nodes_items
    }
}
