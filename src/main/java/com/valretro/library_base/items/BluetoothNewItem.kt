/*
 * Adapter that lists Bluetooth devices not yet paired. Each row shows the device name above its
 * address, plus an action label reading "进行配对" (pair). It uses the same item_bluetooth layout as
 * BluetoothTrueItem.
 */
package com.valretro.library_base.items

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valretro.library_base.R
import com.valretro.library_base.dialog.BluetoothDialog

class BluetoothNewItem(data: ArrayList<BluetoothDialog.BluetoothData>) :
    BaseQuickAdapter<BluetoothDialog.BluetoothData, BaseViewHolder>(R.layout.item_bluetooth, data) {
    override fun convert(helper: BaseViewHolder, item: BluetoothDialog.BluetoothData) {
        helper.setText(R.id.item_bluetooth_name, item.name+ "\n" + item.address)
        helper.setText(R.id.item_print,"进行配对")
    }
}
