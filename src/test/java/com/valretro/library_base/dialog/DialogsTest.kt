/*
 * Robolectric tests for the library's dialogs, all shown over one FragmentActivity made for each
 * test instance. The message and prompt dialogs are driven through their builders and button
 * clicks. PayDialog's confirm callback and row listeners are checked after the amount is edited.
 * BluetoothDialog is shown through XPopup and fed adapter broadcasts to walk through discovery,
 * found devices, a rescan and a bond change. broadcast idles the main looper after each send so
 * receivers have run before the next assertion. row lays a RecyclerView out at a fixed size so its
 * first child exists.
 */
package com.valretro.library_base.dialog

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import com.valretro.library_base.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DialogsTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun messageDialogShowsItsTextsUntilSure() {
        val dialog = MessageDialog.Builder(activity).title("提示").subTitle("已保存").create()
        dialog.show()
        assertEquals("提示", dialog.findViewById<TextView>(R.id.tv_message_title).text.toString())
        assertEquals("已保存", dialog.findViewById<TextView>(R.id.tv_message_subtitle).text.toString())
        // The sure button closes the dialog.
        dialog.findViewById<View>(R.id.tv_sure_message).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun promptDialogCallsTheListenerOfTheButtonAfterClosing() {
        val calls = mutableListOf<String>()
        // The sure listener records whether the dialog was still showing and the which it got; the
        // expected entry says hidden and 0.
        val dialog = PromptDialog.Builder(activity).title("删除").message("确定删除吗？")
            .sureListener { d, which -> calls.add("sure ${(d as PromptDialog).isShowing} $which") }
            .cancleListener { _, _ -> calls.add("cancel") }
            .create()
        dialog.show()
        assertEquals("确定删除吗？", dialog.findViewById<TextView>(R.id.tv_dialog_message).text.toString())
        dialog.findViewById<View>(R.id.tv_delete_sure).performClick()
        // Shown again because the sure click closed it.
        dialog.show()
        dialog.findViewById<View>(R.id.tv_delete_cancel).performClick()
        // Each listener ran once, in click order.
        assertEquals(listOf("sure false 0", "cancel"), calls)
    }

    @Test
    fun payDialogReportsMoneyEditsAndEachPayRow() {
        val money = mutableListOf<String>()
        val rows = mutableListOf<Int>()
        // onConfirmClicked receives the money text; the expected calls are "10" from the preset
        // amount and then "25.5" from the edit.
        val dialog = PayDialog.Builder(activity, object : PayDialog.CustomDialogCallback {
            override fun onConfirmClicked(text: String) {
                money.add(text)
            }
        }).title("充值").money("10")
            .wechat0Listener { _, _ -> rows.add(0) }
            .wechat1Listener { _, _ -> rows.add(1) }
            .create()
        dialog.show()
        dialog.findViewById<EditText>(R.id.ed_Money).setText("25.5")
        // Rows are clicked 1 then 0, and the recorded order must match.
        dialog.findViewById<View>(R.id.ll_pay_wechat1).performClick()
        dialog.findViewById<View>(R.id.ll_pay_wechat0).performClick()
        assertEquals(listOf("10", "25.5"), money)
        assertEquals(listOf(1, 0), rows)
        // Row clicks do not close the dialog.
        assertTrue(dialog.isShowing)
    }

    @Test
    fun bluetoothDialogListsPairedAndFoundDevicesAndShowsPairing() {
        // Both permissions are granted, so bonded devices can be listed and discovery can start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN
        )
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val printer = device(adapter, "00:11:22:33:44:55", "Printer")
        val scale = device(adapter, "00:11:22:33:44:66", "Scale")
        // An address that never gets a name.
        val nameless = adapter.getRemoteDevice("00:11:22:33:44:77")
        // Only the printer is bonded at first.
        shadowOf(adapter).setBondedDevices(setOf(printer))
        val chosen = mutableListOf<String>()
        val popup = XPopup.Builder(activity).asCustom(BluetoothDialog(activity, object : BluetoothDialog.BluetoothBack {
            override fun bluetooth(bluetoothDevice: BluetoothDevice, name: String, address: String) {
                chosen.add("$name $address")
            }
        })).show()
        val paired = popup.findViewById<RecyclerView>(R.id.dialog_bluetooth_pair_true)
        val found = popup.findViewById<RecyclerView>(R.id.dialog_bluetooth_pair_new)
        val state = popup.findViewById<TextView>(R.id.dialog_bluetooth_start_tv)
        // Showing the dialog has already started discovery.
        assertTrue(adapter.isDiscovering)

        broadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED))
        assertEquals("开始扫描...", state.text.toString())
        // scale is sent twice, printer is already paired and nameless has no name, so the found
        // list must end with one row, scale, beside the one paired row.
        for (d in listOf(scale, printer, nameless, scale)) {
            broadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d))
        }
        assertEquals(1, paired.adapter!!.itemCount)
        assertEquals(1, found.adapter!!.itemCount)
        // Paired rows label their button "打印".
        assertEquals("打印", row(paired).findViewById<TextView>(R.id.item_print).text.toString())
        // Found rows show the name and the address on two lines.
        assertEquals("Scale\n00:11:22:33:44:66", row(found).findViewById<TextView>(R.id.item_bluetooth_name).text.toString())
        // Clicking a found row's button passes its name and address to the BluetoothBack callback.
        row(found).findViewById<View>(R.id.item_print).performClick()
        assertEquals(listOf("Scale 00:11:22:33:44:66"), chosen)

        broadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
        assertEquals("重新扫描", state.text.toString())
        state.performClick()
        // The rescan click clears the found list.
        assertEquals(0, found.adapter!!.itemCount)

        shadowOf(scale).setBondState(BluetoothDevice.BOND_BONDED)
        shadowOf(adapter).setBondedDevices(setOf(printer, scale))
        // After scale is bonded, the bond-state broadcast marks pairing done and the paired list
        // reloads from the adapter, now with two devices.
        broadcast(Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, scale))
        assertEquals("完成配对", state.text.toString())
        assertEquals(2, paired.adapter!!.itemCount)

        popup.findViewById<View>(R.id.dialog_bluetooth_cancel).performClick()
        // Cancel stops discovery.
        assertFalse(adapter.isDiscovering)
    }

    @Test
    fun bluetoothDialogListsAPairedDeviceWhoseNameIsNotKnown() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice("00:11:22:33:44:88")))
        val popup = XPopup.Builder(activity).asCustom(BluetoothDialog(activity, null)).show()
        assertEquals(1, popup.findViewById<RecyclerView>(R.id.dialog_bluetooth_pair_true).adapter!!.itemCount)
    }

    @Test
    fun bluetoothDialogOpensOnADeviceWithoutBluetooth() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false)
        val popup = XPopup.Builder(activity).asCustom(BluetoothDialog(activity, null)).show()
        assertEquals(0, popup.findViewById<RecyclerView>(R.id.dialog_bluetooth_pair_true).adapter!!.itemCount)
    }

    /**
     * Returns the remote device for address, with its name set through the shadow.
     */
    private fun device(adapter: BluetoothAdapter, address: String, name: String) =
        adapter.getRemoteDevice(address).also { shadowOf(it).setName(name) }

    private fun broadcast(intent: Intent) {
        activity.sendBroadcast(intent)
        ShadowLooper.idleMainLooper()
    }

    /**
     * Measures and lays out the list at 480 by 800 so it creates its rows; without layout it has
     * no children.
     */
    private fun row(list: RecyclerView): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        return list.getChildAt(0)
    }
}
