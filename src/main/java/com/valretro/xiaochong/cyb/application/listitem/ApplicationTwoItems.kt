/*
 * Renders one app cell in the grid: it loads the icon URL, shows the menu name and reports a click
 * on the cell area with its ChildApp.
 */
package com.valretro.xiaochong.cyb.application.listitem

import com.valretro.library_base.hiitem.HiItemData
import com.valretro.library_base.hiitem.HiViewHolder
import com.valretro.library_base.utils.loadUrl
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.login.bean.ChildApp
import kotlinx.android.synthetic.main.items_application_two.view.*

class ApplicationTwoItems(val data: ChildApp, val onListener: (ChildApp) -> Unit) : HiItemData<String, HiViewHolder>() {

    override fun getItemLayoutRes(): Int = R.layout.items_application_two

    override fun onBindData(holder: HiViewHolder, position: Int) {
        // A null icon or menu name is passed on as an empty string.
        holder.itemView.img_ico.loadUrl(data.icon ?: "")
        holder.itemView.txt_app_title.text = data.menuName ?: ""

        // The listener is set again on each bind, so a recycled holder reports the ChildApp it is
        // showing now.
        holder.itemView.ll_appclick.onClick {
            onListener(data)
        }
    }
}
