/*
 * Binds one MessageData into a home message row and reports a tap on the row through onListener
 * with the same item. The header depends on templateType: type 1 shows the message's own menu
 * image and menu name, and any other type, null included, shows the bundled logo and the template
 * type name. Content and send time are shown as given.
 */
package com.valretro.xiaochong.cyb.home.listitem

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valretro.library_base.hiitem.HiItemData
import com.valretro.library_base.hiitem.HiViewHolder
import com.valretro.library_base.utils.HiRes
import com.valretro.library_base.utils.loadUrl
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.message.bean.MessageData

class HomeMessageOneItems(val data: MessageData, val onListener: (MessageData) -> Unit
) :
    HiItemData<String, HiViewHolder>() {

    override fun getItemLayoutRes() = R.layout.items_messageone_home

    override fun onBindData(holder: HiViewHolder, position: Int) {
        // Names are trimmed before display, and a null name leaves the title empty because the
        // safe call yields null.
        when (data.templateType) {
            1 -> {
                holder.itemView.findViewById<ImageView>(R.id.img_app).loadUrl(data.menuImage)
                holder.itemView.findViewById<TextView>(R.id.txt_appName).text =
                    data.menuName?.trim()
            }
            else -> {
                holder.itemView.findViewById<ImageView>(R.id.img_app)
                    .setImageDrawable(HiRes.getDrawable(R.drawable.logo_icon))
                holder.itemView.findViewById<TextView>(R.id.txt_appName).text =
                    data.templateTypeName?.trim()
            }
        }
        holder.itemView.findViewById<TextView>(R.id.txt_content).text = data.messageContent
        holder.itemView.findViewById<TextView>(R.id.txt_time).text = data.sendTime
        // Only the ll_item container is clickable, not the whole item view.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_item).onClick {
            onListener(data)
        }
    }
}
