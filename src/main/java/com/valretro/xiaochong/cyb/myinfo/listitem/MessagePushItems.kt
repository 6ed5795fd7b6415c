package com.valretro.xiaochong.cyb.myinfo.listitem

import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.valretro.library_base.hiitem.HiItemData
import com.valretro.library_base.hiitem.HiViewHolder
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.message.bean.ConfigSwitch

/**
 * Status 0 shows the switch on. A null status or any other value shows it off.
 */
class MessagePushItems(val data: ConfigSwitch,
                       val onListener: (ConfigSwitch, Boolean) -> Unit) :
    HiItemData<String, HiViewHolder>() {
    override fun onBindData(holder: HiViewHolder, position: Int) {

        holder.itemView.findViewById<TextView>(R.id.txt_appName).text = data.menuName ?: ""
        holder.itemView.findViewById<SwitchCompat>(R.id.sc_show).isChecked = data.status?.let {
            it == 0
        } ?: false

        // Reports the switch's isChecked at the moment of the click, not the original status,
        // together with the unchanged bean. Not throttled: every toggle of the switch is sent.
        holder.itemView.findViewById<SwitchCompat>(R.id.sc_show).setOnClickListener {
            onListener.invoke(data, holder.itemView.findViewById<SwitchCompat>(R.id.sc_show).isChecked)
        }

    }

    override fun getItemLayoutRes(): Int {
        return R.layout.items_message_push
    }
}
