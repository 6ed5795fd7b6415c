package com.valretro.xiaochong.cyb.application.punchinWithSmile.listitem

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valretro.library_base.hiitem.HiAdapter
import com.valretro.library_base.hiitem.HiItemData
import com.valretro.library_base.hiitem.HiViewHolder
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.punchinWithSmile.bean.PhotoRecordData
import com.valretro.xiaochong.cyb.application.punchinWithSmile.bean.PhotoRecordItemData

/**
 * One row per date: shows the date and a nested vertical list with one LogItems per record. A
 * tapped image's URL is passed up to onImgListener.
 */
class LogDateItems(val context: Context, val data:PhotoRecordData,val onImgListener: (url:String) -> Unit):HiItemData<String,HiViewHolder>(){
    override fun onBindData(holder: HiViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.text_date).setText(data.date.toString())
        holder.itemView.findViewById<RecyclerView>(R.id.rv_nodes_list).layoutManager=
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false)
        // Every bind attaches a new HiAdapter, so a recycled holder never shows the previous
        // date's records.
        holder.itemView.findViewById<RecyclerView>(R.id.rv_nodes_list).adapter = HiAdapter(context)
        (holder.itemView.findViewById<RecyclerView>(R.id.rv_nodes_list).adapter as HiAdapter).run {
            clearItems()
            val list = data.list
            // A null or empty list leaves the nested list with no rows, but the date text is still
            // shown.
            if(list!=null&&list.isNotEmpty()){
                val newList= arrayListOf<LogItems>()
                list.forEach {
                    newList.add(newItem(it))
                }
                addItems(newList,true)
            }
        }
        //获取端点高度
        // The listener reads only this holder's views, so each holder gets one: a rebind while
        // scrolling adds no further listener.
        if (holder.itemView.getTag(R.id.view_line) != null) return
        holder.itemView.setTag(R.id.view_line, true)
        holder.itemView.findViewById<RecyclerView>(R.id.rv_nodes_list).viewTreeObserver.addOnGlobalLayoutListener {
            var h = holder.itemView.findViewById<RecyclerView>(R.id.rv_nodes_list).height
            // The cast requires view_line's parent to be a LinearLayout, or it throws
            // ClassCastException. A layout pass that finds another height sets the line's height
            // to the nested list's height (setting it always would lay out again, without end).
            var params=holder.itemView.findViewById<View>(R.id.view_line).layoutParams as LinearLayout.LayoutParams
            if (params.height == h) return@addOnGlobalLayoutListener
            params.height=h
            holder.itemView.findViewById<View>(R.id.view_line).layoutParams=params
        }
    }

    override fun getItemLayoutRes(): Int {
        return R.layout.items_logdate_items
    }

    private fun newItem(dataItem: PhotoRecordItemData): LogItems {
        val childItem= LogItems(context,dataItem) {
            onImgListener(it)
        }
        return  childItem
    }


}
