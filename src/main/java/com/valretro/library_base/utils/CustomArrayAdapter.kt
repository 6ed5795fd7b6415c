/*
 * A string adapter that can draw the item at selectedItem in gray and every other item in black,
 * both in the closed view and in the drop-down rows. Coloring happens only when isgreyout is true;
 * null or false leaves the layout's own text color. The adapter starts with no items.
 */
package com.valretro.library_base.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

//自定义ArrayAdapter
internal class CustomArrayAdapter @SuppressLint("ResourceType") constructor(context: Context,
                                                                            resource: Int,
                                                                            private val isgreyout: Boolean? = null) :
    ArrayAdapter<String>(context, resource) {
    /**
     * Position painted gray; it starts at the first item.
     */
    private var selectedItem = 0

    @SuppressLint("ResourceType")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The cast requires the root of the resource layout to be a TextView. Both branches set a
        // color because recycled views keep the color they were last given.
        val view = super.getView(position, convertView, parent) as TextView
        // 选中项文本设置为灰色，其余为黑色
        isgreyout?.let {
            if (it) {
                if (position == selectedItem) {
                    view.setTextColor(Color.GRAY)
                } else {
                    view.setTextColor(Color.BLACK)
                }
            }
        }
        return view
    }

    @SuppressLint("ResourceType")
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent) as TextView
        // 选中项文本设置为灰色，其余为黑色
        isgreyout?.let {
            if (it) {
                if (position == selectedItem) {
                    view.setTextColor(Color.GRAY)
                } else {
                    view.setTextColor(Color.BLACK)
                }
            }
        }
        return view
    }
}
