/*
 * Binds one message-detail row. The icon source depends on templateType, the text fields are
 * copied straight from the data, and an action button is shown only for a fixed set of
 * templateValue codes. The button's click handler is attached on every bind and passes the bound
 * item to onListener, so visibility alone decides whether it can be reached.
 */
package com.valretro.xiaochong.cyb.message.listitem

import android.view.View
import android.widget.Button
import com.valretro.library_base.hiitem.HiItemData
import com.valretro.library_base.hiitem.HiViewHolder
import com.valretro.library_base.utils.HiRes
import com.valretro.library_base.utils.loadUrl
import com.valretro.library_base.utils.onClick
import com.valretro.library_base.views.RoundImageView
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.message.bean.MessageDetailData
import android.widget.TextView

class MessageTwoItems(val data: MessageDetailData, val onListener:(MessageDetailData)->Unit) :HiItemData<String, HiViewHolder>() {
    override fun onBindData(holder: HiViewHolder, position: Int) {
        // Type 1 loads the remote menu image and every other value uses the bundled logo. The name
        // text comes from templateName either way.
        when(data.templateType){
            1->{
                holder.itemView.findViewById<RoundImageView>(R.id.img_app).loadUrl(data.menuImage)
            }
            else->{
                holder.itemView.findViewById<RoundImageView>(R.id.img_app).setImageDrawable(HiRes.getDrawable(R.drawable.logo_about))
            }
        }
        holder.itemView.findViewById<TextView>(R.id.txt_appName).text = data.templateName
        holder.itemView.findViewById<TextView>(R.id.txt_content).text = data.messageContent
        holder.itemView.findViewById<TextView>(R.id.txt_time).text = data.sendTime
        // The value is turned into a string and trimmed before matching, so a null value becomes
        // "null" and hides the button, while surrounding spaces as in " 10301 " still match. The
        // twenty listed codes show the button and anything else sets GONE. Because every branch
        // sets visibility, a holder bound earlier never keeps its old state.
        when("${data.templateValue}".trim()){
            "10101"-> holder.itemView.findViewById<Button>(R.id.btn_go).visibility = View.VISIBLE
            "10201"-> holder.itemView.findViewById<Button>(R.id.btn_go).visibility = View.VISIBLE
            "10301"-> holder.itemView.findViewById<Button>(R.id.btn_go).visibility = View.VISIBLE
            "10401"-> holder.itemView.findViewById<Button>(R.id.btn_go).visibility = View.VISIBLE
            "10501"-> holder.itemView.findViewById<Button>(R.id.btn_go).visibility = View.VISIBLE
            "10601"-> holder.itemView.findViewById<Button>(R.id.btn_go).visibility = View.VISIBLE
            "10701"-> holder.itemView.findViewById<Button>(R.id.btn_go).visibility = View.VISIBLE
            "10801"-> holder.itemView.findViewById<Button>(R.id.btn_go).visibility = View.VISIBLE
            "10901"-> holder.itemView.findViewById<Button>(R.id.btn_go).visibility = View.VISIBLE
            "11001"-> holder.itemView.findViewById<Button>(R.id.btn_go).visibility = View.VISIBLE
            "11101"-> holder.itemView.findViewById<Button>(R.id.btn_go).visibility = View.VISIBLE
            "11201"-> holder.itemView.findViewById<Button>(R.id.btn_go).visibility = View.VISIBLE
            "11301"-> holder.itemView.findViewById<Button>(R.id.btn_go).visibility = View.VISIBLE
            "11401"-> holder.itemView.findViewById<Button>(R.id.btn_go).visibility = View.VISIBLE
            "11501"-> holder.itemView.findViewById<Button>(R.id.btn_go).visibility = View.VISIBLE
            "11601"-> holder.itemView.findViewById<Button>(R.id.btn_go).visibility = View.VISIBLE
            "11701"-> holder.itemView.findViewById<Button>(R.id.btn_go).visibility = View.VISIBLE
            "11801"-> holder.itemView.findViewById<Button>(R.id.btn_go).visibility = View.VISIBLE
            "11901"-> holder.itemView.findViewById<Button>(R.id.btn_go).visibility = View.VISIBLE
            "20101"-> holder.itemView.findViewById<Button>(R.id.btn_go).visibility = View.VISIBLE
            else-> holder.itemView.findViewById<Button>(R.id.btn_go).visibility = View.GONE
        }
        // Attached whatever the visibility is. A GONE button receives no taps, so only rows with a
        // listed code can trigger onListener.
        holder.itemView.findViewById<Button>(R.id.btn_go).onClick{
            onListener(data)
        }
    }

    override fun getItemLayoutRes(): Int = R.layout.items_messagetwo
}
