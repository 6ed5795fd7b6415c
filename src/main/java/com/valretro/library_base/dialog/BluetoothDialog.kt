/*
 * Shows a centered popup with two lists: devices already paired, and devices found by Bluetooth
 * discovery. Tapping a row's item_print view passes that device to BluetoothBack. onCreate wires
 * the cancel button, takes the default adapter, registers a broadcast receiver, builds both lists
 * and then starts discovery. The receiver then fills the found list, rebuilds both lists when a
 * bond completes or is removed, and updates the status text. The two ArrayLists are shared by the
 * RecyclerView adapters and the receiver, which changes them in place. onDismiss stops discovery
 * and unregisters the receiver that onCreate registered.
 */
package com.valretro.library_base.dialog

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.CenterPopupView
import com.valretro.library_base.R
import com.valretro.library_base.items.BluetoothNewItem
import com.valretro.library_base.items.BluetoothTrueItem
import com.valretro.library_base.utils.LoadingUtil
import com.valretro.library_base.utils.LogUtils

/**
 * 蓝牙配对编辑窗口
 */
class BluetoothDialog(context: Context,val bluetoothBack: BluetoothBack?):CenterPopupView(context)
{
    /**
     * Stays null when the device has no Bluetooth; every use goes through ?., so the paired list
     * is then empty and discovery never starts.
     */
    private var bluetoothAdapter: BluetoothAdapter? = null //蓝牙适配器
    /**
     * Kept as a field so the receiver can notify it after adding a found device; getBluetoothData
     * replaces it on every call.
     */
    private var deviceAdapter: BluetoothNewItem? = null //未配对设备列表适配器

    /**
     * Devices found by discovery. The same list object is given to BluetoothNewItem, so it is only
     * cleared or appended to, never reassigned.
     */
    private val deviceList= ArrayList<BluetoothData>()
    /**
     * Paired devices backing BluetoothTrueItem; it also keeps an already paired device out of the
     * found list.
     */
    private val deviceListisconnt= ArrayList<BluetoothData>()
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_bluetooth
    }
    /**
     * Order matters: the adapters exist before discovery starts, so the first ACTION_FOUND can
     * notify deviceAdapter; the receiver is registered before startDiscovery, so
     * ACTION_DISCOVERY_STARTED is caught.
     */
    override fun onCreate() {
        super.onCreate()
        deviceList.clear()
        deviceListisconnt.clear()
        onClick()
        initBluetooth()
        registerBluetoothScan()
        getBluetoothData()
        bluetoothAdapter?.startDiscovery()
    }
    private fun onClick():Unit{
        findViewById<TextView>(R.id.dialog_bluetooth_cancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * 初始化蓝牙适配器
     */
    private fun initBluetooth() {
        // getDefaultAdapter returns null without Bluetooth hardware; the early return leaves
        // bluetoothAdapter null.
        val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
            ?: // 设备不支持蓝牙
            return
        bluetoothAdapter = defaultAdapter
    }

    /**
     * 刷新配对列表
     */
    private fun getBluetoothData() {
        @SuppressLint("MissingPermission")
        val pairedDevices = bluetoothAdapter?.bondedDevices ?: emptySet()
        deviceListisconnt.clear()
        for (device in pairedDevices) {
            // A device with no name is stored with an empty name so it still appears in the paired
            // list.
            deviceListisconnt.add(BluetoothData(device,device.name ?: "",device.address))// 遍历已配对蓝牙设备
        }
        // Every call sets a new layout manager and a new adapter on both RecyclerViews, bound to
        // the same list objects; bond changes call this again to refresh the display.
        findViewById<RecyclerView>(R.id.dialog_bluetooth_pair_true).layoutManager = LinearLayoutManager(context,RecyclerView.VERTICAL,false)
        val adapter = BluetoothTrueItem(deviceListisconnt)
        adapter.addChildClickViewIds(R.id.item_print)
        findViewById<RecyclerView>(R.id.dialog_bluetooth_pair_true).adapter= adapter
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.item_print->{
                    // position indexes deviceListisconnt directly because this adapter was built
                    // on that same list.
                    bluetoothBack?.bluetooth(deviceListisconnt[position].bluetoothDevice,deviceListisconnt[position].name,deviceListisconnt[position].address)
                }
            }
        }
        findViewById<RecyclerView>(R.id.dialog_bluetooth_pair_new).layoutManager = LinearLayoutManager(context,RecyclerView.VERTICAL,false)
        deviceAdapter= BluetoothNewItem(deviceList)
        deviceAdapter?.addChildClickViewIds(R.id.item_print)
        findViewById<RecyclerView>(R.id.dialog_bluetooth_pair_new).adapter= deviceAdapter
        deviceAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.item_print->{
                    bluetoothBack?.bluetooth(deviceList[position].bluetoothDevice,deviceList[position].name,deviceList[position].address)
                }
            }
        }
    }

    /**
     * 注册广播
     */
    @SuppressLint("MissingPermission")
    private fun registerBluetoothScan() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND) // 发现设备
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED) // 设备配对状态改变
        intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED) // 设备可检测性改变
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED) // 设备搜索开始
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED) // 设备搜索结束
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED) // 蓝牙开关状态改变
        // Registered on the dialog's context; onDismiss unregisters it, so each show pairs one
        // registration with one removal.
        context.registerReceiver(bluetoothScanBroadcastReceiver, intentFilter)
    }


    @SuppressLint("SetTextI18n")
    private val bluetoothScanBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                when (intent.action) {
                    BluetoothDevice.ACTION_FOUND -> {
                        when (val device =
                            intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)) {
                            null -> {}
                            else->{
                                // Duplicates are found through BluetoothData equality, which
                                // compares device, name and address together. A device reported
                                // twice with the same name is added once, and an already paired
                                // one is never added. Devices without a name are skipped. When the
                                // list is empty, the contains check on it is skipped.
                                if (deviceList.isEmpty()){
                                    if (device.name!=null&&!deviceListisconnt.contains(
                                            BluetoothData(device,device.name,device.address))){
                                        deviceList.add(BluetoothData(device,device.name,device.address))
                                        deviceAdapter?.notifyDataSetChanged()
                                    }
                                }else {
                                    if (device.name!=null&&!deviceList.contains(BluetoothData(device,device.name,device.address))
                                        &&!deviceListisconnt.contains(BluetoothData(device,device.name,device.address))){
                                        deviceList.add(BluetoothData(device,device.name,device.address))
                                        deviceAdapter?.notifyDataSetChanged()
                                    }
                                }
                            }
                        }
                    }
                    BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                        when (val device =
                            intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)) {
                            null -> {}
                            else->{
                                // A bond ending in BOND_NONE or BOND_BONDED reloads the paired set
                                // and restarts discovery. A newly paired device therefore moves
                                // from the found list into the paired list. BOND_BONDING only
                                // shows the loading indicator, which the two end states dismiss.
                                when (device.bondState) {
                                    BluetoothDevice.BOND_NONE -> {
                                        findViewById<TextView>(R.id.dialog_bluetooth_start_tv).text="取消配对......"
                                        LoadingUtil.dismiss(context!!)
                                        bluetoothAdapter?.startDiscovery()
                                        deviceList.clear()
                                        deviceListisconnt.clear()
                                        getBluetoothData()
                                    }
                                    BluetoothDevice.BOND_BONDING -> {
                                        findViewById<TextView>(R.id.dialog_bluetooth_start_tv).text="正在配对......"
                                        LoadingUtil.show(context!!)
                                    }
                                    BluetoothDevice.BOND_BONDED -> {
                                        findViewById<TextView>(R.id.dialog_bluetooth_start_tv).text="完成配对"
                                        LoadingUtil.dismiss(context!!)
                                        bluetoothAdapter?.startDiscovery()
                                        deviceList.clear()
                                        deviceListisconnt.clear()
                                        getBluetoothData()
                                    }
                                }
                            }
                        }
                    }
                    BluetoothAdapter.ACTION_DISCOVERY_STARTED -> {
                        findViewById<TextView>(R.id.dialog_bluetooth_start_tv).text="开始扫描..."
                    }
                    BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                        // Once discovery ends, the status text becomes a rescan button; a new
                        // click listener replaces the old one each time discovery finishes.
                        findViewById<TextView>(R.id.dialog_bluetooth_start_tv).text="重新扫描"
                        findViewById<TextView>(R.id.dialog_bluetooth_start_tv).setOnClickListener {
                            // The text is checked at click time, so taps are ignored while it
                            // reads "开始扫描..." or "正在配对......".
                            if (findViewById<TextView>(R.id.dialog_bluetooth_start_tv).text.toString()=="重新扫描"||
                                findViewById<TextView>(R.id.dialog_bluetooth_start_tv).text.toString()=="完成配对"){
                                deviceList.clear()
                                deviceAdapter?.notifyDataSetChanged()
                                // Any running discovery is cancelled before a new one starts, and
                                // the found list is emptied first so results are not mixed.
                                if (bluetoothAdapter!=null&&bluetoothAdapter!!.isDiscovering) {
                                    println("关闭扫描的适配器！")
                                    bluetoothAdapter?.cancelDiscovery()
                                }
                                bluetoothAdapter?.startDiscovery()
                            }
                        }
                    }
                    else -> {
                        // ACTION_SCAN_MODE_CHANGED and ACTION_STATE_CHANGED fall through to here
                        // and are only logged.
                        LogUtils.d("Bluetooth", "其他")
                    }
                }
            }
        }
    }
    override fun onDismiss() {
        deviceList.clear()
        deviceListisconnt.clear()
        // Discovery is stopped before the receiver is removed, so no scan keeps running after the
        // popup closes.
        if (bluetoothAdapter!=null&&bluetoothAdapter!!.isDiscovering) {
            println("关闭扫描的适配器！")
            bluetoothAdapter?.cancelDiscovery()
        }
        context.unregisterReceiver(bluetoothScanBroadcastReceiver)
        super.onDismiss()
    }
    /**
     * Receives the device, name and address of the row tapped in either list.
     */
    interface BluetoothBack{
        fun bluetooth(bluetoothDevice: BluetoothDevice,name:String,address:String)
    }
    /**
     * Data class equality is what the contains checks in the receiver rely on.
     */
    data class BluetoothData(val bluetoothDevice: BluetoothDevice,val name:String,val address:String)
}
