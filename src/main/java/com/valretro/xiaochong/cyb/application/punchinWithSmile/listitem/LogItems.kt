/*
 * Shows one photo record inside a date group that LogDateItems builds: the record's creation time
 * as text and its file URL loaded into an image, with a tap on the image handing that same URL
 * back through onListener.
 */
package com.valretro.xiaochong.cyb.application.punchinWithSmile.listitem

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.valretro.library_base.hiitem.HiItemData
import com.valretro.library_base.hiitem.HiViewHolder
import com.valretro.library_base.utils.loadUrl
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.punchinWithSmile.bean.PhotoRecordItemData

class LogItems(val context: Context, val data: PhotoRecordItemData, val onListener: (url:String) -> Unit):HiItemData<String,HiViewHolder>(){
    override fun onBindData(holder: HiViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.text_date).setText(data.createdTime.toString())
        // Both the image load and the click use fileUrl.toString(), so a null fileUrl would become
        // the text "null".
        holder.itemView.findViewById<ImageView>(R.id.img_ico).loadUrl(data.fileUrl.toString())
        holder.itemView.findViewById<ImageView>(R.id.img_ico).onClick {
            onListener(data.fileUrl.toString())
        }
    }

    override fun getItemLayoutRes(): Int {
        return R.layout.items_logitem_items
    }
}
