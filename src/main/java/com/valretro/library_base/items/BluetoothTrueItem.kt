/*
 * Adapter for devices that can be printed to. Rows use the same layout and the same
 * name-over-address text as BluetoothNewItem; only the action label differs, reading "打印" (print).
 */
package com.valretro.library_base.items

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valretro.library_base.R
import com.valretro.library_base.dialog.BluetoothDialog

class BluetoothTrueItem(data: ArrayList<BluetoothDialog.BluetoothData>) :
    BaseQuickAdapter<BluetoothDialog.BluetoothData, BaseViewHolder>(
        R.layout.item_bluetooth,
        data
    ) {
    override fun convert(helper: BaseViewHolder, item: BluetoothDialog.BluetoothData) {
        helper.setText(R.id.item_bluetooth_name, item.name+ "\n" + item.address)
        helper.setText(R.id.item_print,"打印")
    }
}
