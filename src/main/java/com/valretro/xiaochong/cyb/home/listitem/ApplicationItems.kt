/*
 * Binds one DefaultApp into an application list row: the icon is loaded from its url, the name is
 * shown, and a tap on the row container hands the same DefaultApp back to the caller's onListener.
 * A null icon or name becomes an empty string before binding.
 */
package com.valretro.xiaochong.cyb.home.listitem

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valretro.library_base.hiitem.HiItemData
import com.valretro.library_base.hiitem.HiViewHolder
import com.valretro.library_base.utils.loadUrl
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.login.bean.DefaultApp

class ApplicationItems(val data: DefaultApp, val onListener: (DefaultApp) -> Unit
) :
    HiItemData<String, HiViewHolder>() {

    override fun getItemLayoutRes() = R.layout.items_application_two

    override fun onBindData(holder: HiViewHolder, position: Int) {
       holder.itemView.findViewById<ImageView>(R.id.img_ico).loadUrl(data.icon ?: "")
        holder.itemView.findViewById<TextView>(R.id.txt_app_title).text = data.name ?: ""
        // The click area is the LinearLayout, not the whole item view.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_appclick).onClick {
            onListener(data)
        }
    }
}
