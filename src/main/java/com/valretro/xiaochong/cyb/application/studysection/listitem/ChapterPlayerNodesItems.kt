/*
 * Binds one lesson row in the player's chapter list. It fills the same numbered title and the same
 * type and duration or page text as ChapterNodesItems, and adds the learning progress description.
 * Unlike that item, the whole row is clickable, and the listener also receives the title view and
 * the adapter position.
 */
package com.valretro.xiaochong.cyb.application.studysection.listitem

import android.widget.LinearLayout
import android.widget.TextView

import com.valretro.library_base.hiitem.HiItemData
import com.valretro.library_base.hiitem.HiViewHolder
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.studysection.bean.ChildNodes
import com.valretro.xiaochong.cyb.application.studysection.bean.CourseChapter

class ChapterPlayerNodesItems(val dataChapter: CourseChapter,
                        val data: ChildNodes,
                        val onListener: (data: ChildNodes,view: TextView, position: Int) -> Unit
        ) : HiItemData<String,HiViewHolder> (){
    override fun onBindData(holder: HiViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.txt_node_title).text = "${dataChapter.sort}.${data.sort}${data.name}"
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

        // learnProgressDesc is assigned as it is, with no fallback text.
        holder.itemView.findViewById<TextView>(R.id.txt_node_learnprogressdesc).text = data.learnProgressDesc

        // The click passes the title TextView found on this holder and the position given to this
        // bind, so the caller can act on the exact row that was tapped.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_item).onClick {
            onListener.invoke(data, holder.itemView.findViewById<TextView>(R.id.txt_node_title), position)
        }
    }

    override fun getItemLayoutRes(): Int {
        return R.layout.items_chapterplayer_nodes_items
    }
}
