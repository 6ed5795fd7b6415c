/*
 * Drop-down popup from the XPopup library that lists strings in a vertical RecyclerView anchored
 * to a view. The lateinit anchor and listener are set only by the secondary constructor, so that
 * constructor must be used before the popup is created. onCreate runs click(), which sizes the
 * list from the anchor and hands one ListItem per string to a HiAdapter.
 */
package com.valretro.library_base.views

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lxj.xpopup.core.AttachPopupView
import com.valretro.library_base.R
import com.valretro.library_base.hiitem.HiAdapter
import com.valretro.library_base.hiitem.HiDataItem
import com.valretro.library_base.items.ListItem

class TextViewDropDown(context: Context) : AttachPopupView(context) {

    private var list = mutableListOf<String>()
    private lateinit var view: View
    private lateinit var ItemListener: (String) -> Unit

    constructor(
        view: View,
        context: Context,
        list: List<String>,
        ItemListener: (String) -> Unit
    ) : this(context) {
        this.view = view
        // The given list is cast rather than copied, so this popup and the caller share the same
        // list object.
        this.list = list as MutableList<String>
        this.ItemListener = ItemListener
    }

    override fun getImplLayoutId(): Int {
        return R.layout.textview_dropdown
    }

    override fun onCreate() {
        super.onCreate()
        click()
    }

    fun click() {
        findViewById<RecyclerView>(R.id.rv_text_dropdown).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_text_dropdown).adapter = HiAdapter(context)
        // Width follows the anchor and height is at least four anchor heights; for example, a 48px
        // anchor gives a minimum of 192px.
        findViewById<RecyclerView>(R.id.rv_text_dropdown).minimumWidth = view.width
        findViewById<RecyclerView>(R.id.rv_text_dropdown).minimumHeight = view.height * 4
        val mAdapter = findViewById<RecyclerView>(R.id.rv_text_dropdown).adapter as HiAdapter
        val listItem: MutableList<HiDataItem<*, out RecyclerView.ViewHolder>> = mutableListOf()
        for (i in list)
            // Every item gets this popup and the same listener.
            listItem.add(ListItem(context, i, this, ItemListener))
        mAdapter.addItems(listItem, true)
    }
}
