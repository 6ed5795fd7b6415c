/*
 * Binds one menu group row by showing its name and filling a nested five-column grid with one
 * ApplicationTwoItems cell for each child app. A click on any cell passes its ChildApp up through
 * this row's onListener. The row also reads the cached login info to decide whether its bottom
 * layout is shown.
 */
package com.valretro.xiaochong.cyb.application.listitem

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.Gson
import com.valretro.library_base.hiitem.HiAdapter
import com.valretro.library_base.hiitem.HiItemData
import com.valretro.library_base.hiitem.HiViewHolder
import com.valretro.library_base.utils.SPUtil
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.login.bean.AppInfo
import com.valretro.xiaochong.cyb.login.bean.ChildApp
import com.valretro.xiaochong.cyb.login.bean.ShopBeanData
import kotlinx.android.synthetic.main.items_application_one.view.*

class ApplicationOneItems(val context: Context, val data: AppInfo, val onListener: (ChildApp) -> Unit):HiItemData<String, HiViewHolder>() {

    override fun getItemLayoutRes(): Int = R.layout.items_application_one

    @SuppressLint("SetTextI18n")
    override fun onBindData(holder: HiViewHolder, position: Int) {

        // Parses the "LoginUserInfo" JSON from SPUtil again on every bind. This local data shadows
        // the data property, which is why later lines use this.data.
        val data  : ShopBeanData? = Gson().fromJson(SPUtil.getJsontoAny("LoginUserInfo"),ShopBeanData::class.java)
        // Bottom layout shows only on the row whose position is the last index of the cached
        // appInfo list; a reused holder of any other row hides it again.
        if(data != null && data.appInfo != null && data.appInfo.isNotEmpty() && data.appInfo.size -1 == position) // 最后一项显示底部布局
            holder.itemView.rv_appitem_bottom.visibility = View.VISIBLE
        else
            holder.itemView.rv_appitem_bottom.visibility = View.GONE

        holder.itemView.txt_items_name.text = this.data.menuName ?: ""
        // A fresh layout manager and adapter are set on every bind, so a recycled holder never
        // keeps cells from the row it showed before.
        holder.itemView.rv_appitem.layoutManager = GridLayoutManager(context,5)
        holder.itemView.rv_appitem.adapter = HiAdapter(context)

        val adAdapter = holder.itemView.rv_appitem.adapter as HiAdapter
        // childList must not be null, because !! throws on a null list. An empty list leaves the
        // grid empty.
        val items = this.data.childList!!.map {
            newListItemInfo(it)
        }.toList()
        adAdapter.addItems(items, true)
    }

    // The cell's click callback forwards the ChildApp unchanged to this row's onListener.
    private fun newListItemInfo(datavalue: ChildApp):ApplicationTwoItems{
        return ApplicationTwoItems(datavalue) {
             onListener(it)
        }
    }
}
