/*
 * Renders one chapter row of the course player list, with a nested list of the chapter's lesson
 * nodes that can be folded away. Each bind fills the header from the CourseChapter and takes the
 * expanded state from data.isUnfold. It then rebuilds the nested RecyclerView with a new HiAdapter
 * that holds one ChapterPlayerNodesItems per child node. A tap on a node is passed to onListener
 * along with the chapter, that nested adapter and the node's position, so the caller knows which
 * chapter and list the node came from.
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

/**
 * 课程播放页章节项目
 * */
class CoursePlayerChapterItems(
    val context: Context,
    val data: CourseChapter,
    val onListener: (CourseChapter, ChildNodes, TextView, HiAdapter, position: Int) -> Unit
) : HiItemData<String, HiViewHolder>() {
    override fun onBindData(holder: HiViewHolder, position: Int) {
        // The title joins sort and name with a dot, e.g. sort 3 and name "Intro" give "3.Intro".
        holder.itemView.findViewById<TextView>(R.id.txt_chapter_title).text = data.sort.toString()+"."+data.name
        holder.itemView.findViewById<TextView>(R.id.txt_chapter_count).text = "(" + data.lessonNum.toString() + "小节)"
        // Visibility and the arrow icon are set from the bean on every bind, so a recycled view
        // shows the state stored for this chapter and not the one left from the previous chapter.
        holder.itemView.findViewById<RecyclerView>(R.id.rv_nodes_list).visibility = if (data.isUnfold) View.VISIBLE else View.GONE
        holder.itemView.findViewById<ImageView>(R.id.img_ico).setImageDrawable(HiRes.getDrawable(if (data.isUnfold) com.valretro.library_base.R.drawable.dropup else com.valretro.library_base.R.drawable.dropdown))

        // 点击章节时展开或收起小节列表
        holder.itemView.findViewById<LinearLayout>(R.id.ll_item).onClick{
            // The flag is flipped on the bean itself, so the state is still there when the row is
            // rebound. The views are changed in place, and the outer adapter is not notified.
            data.isUnfold = !(data.isUnfold)
            if (data.isUnfold) {
                holder.itemView.findViewById<RecyclerView>(R.id.rv_nodes_list).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.img_ico).setImageDrawable(
                    HiRes.getDrawable(
                        com.valretro.library_base.R.drawable.dropup))
            } else {
                holder.itemView.findViewById<RecyclerView>(R.id.rv_nodes_list).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.img_ico).setImageDrawable(
                    HiRes.getDrawable(
                        com.valretro.library_base.R.drawable.dropdown))
            }
        }


        holder.itemView.findViewById<RecyclerView>(R.id.rv_nodes_list).layoutManager = LinearLayoutManager(context,
            LinearLayoutManager.VERTICAL,false)
        // A fresh adapter is attached on each bind, so node items from a chapter that used this
        // recycled view before are not carried over.
        holder.itemView.findViewById<RecyclerView>(R.id.rv_nodes_list).adapter = HiAdapter(context)
        val adapter = holder.itemView.findViewById<RecyclerView>(R.id.rv_nodes_list).adapter as HiAdapter
        adapter.clearItems()
        // If childList is null or empty, the nested list stays empty.
        if(!data.childList.isNullOrEmpty()){
            val items = mutableListOf<ChapterPlayerNodesItems>()
            for (item in data.childList){
                items.add(newChapterNodesItem(data,item,adapter))
            }
            // Every node item is built first and then added in one call.
            adapter.addItems(items, true)
        }
    }

    /**
     * Turns the node item's three-argument callback into onListener's five arguments by adding the
     * chapter and the nested adapter that hold this node.
     */
    private fun newChapterNodesItem(dataChapter: CourseChapter,dataItem: ChildNodes, hiAdapter: HiAdapter): ChapterPlayerNodesItems {
            return ChapterPlayerNodesItems(dataChapter,dataItem)
            { dataNode,view,position ->
                onListener(dataChapter,dataNode,view,hiAdapter,position)
            }
        }

    override fun getItemLayoutRes(): Int {
        return R.layout.items_course_playerchapter_items
    }
}
