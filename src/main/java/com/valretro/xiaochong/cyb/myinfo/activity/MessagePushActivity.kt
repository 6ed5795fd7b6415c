/*
 * Shows the user's push-notification switches in two vertical lists and posts a status update
 * whenever one is toggled. On start it wires the back button, gives each RecyclerView a layout
 * manager and a HiAdapter, then observes the view model's configSwitch data. Entries under other
 * fill the system list and entries under app fill the app list. Each section's container is made
 * visible only when its list is non-empty. Each row carries a callback that sends that switch's
 * code and new status as JSON.
 */
package com.valretro.xiaochong.cyb.myinfo.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.valretro.library_base.hiitem.HiAdapter
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.message.bean.ConfigSwitch
import com.valretro.xiaochong.cyb.message.viewmodel.MessageViewModel
import com.valretro.xiaochong.cyb.myinfo.listitem.MessagePushItems
import kotlinx.android.synthetic.main.activity_messagepush.*

class MessagePushActivity : BaseActivity() {

    private val viewModel: MessageViewModel by viewModels()

    override fun getResource(): Int = R.layout.activity_messagepush

    // Order matters: viewInit must set the adapters before getConfigSwitchList casts them to
    // HiAdapter.
    override fun startload(savedInstanceState: Bundle?) {
        onClick()
        viewInit()
        getConfigSwitchList()
    }

    override fun setStatusBar() {
        ImmersionBar.with(this).reset().statusBarColor(R.color.white).fitsSystemWindows(true).statusBarDarkFont(true).init()
    }

    private fun viewInit() {
        rv_message_push_syslist.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_message_push_syslist.adapter = HiAdapter(this)
        rv_message_push_applist.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_message_push_applist.adapter = HiAdapter(this)
    }

    private fun onClick() {
        img_goback.onClick {
            finish()
        }
    }

    private fun getConfigSwitchList() {
        // Both casts depend on viewInit having run; the adapters are taken once here and captured
        // by the observer.
        val sysAdapter = rv_message_push_syslist.adapter as HiAdapter
        val appAdapter = rv_message_push_applist.adapter as HiAdapter
        viewModel.configSwitch.observe(this) {
            // A null emission shows the failure toast, while a non-null response with null data
            // shows nothing and leaves both sections hidden or unchanged.
            it?.let {
                if (it.data != null) {
                    if (it.data!!.`other` != null && it.data!!.`other`!!.isNotEmpty()) {
                        ll_sys.visibility = View.VISIBLE
                        val list = ArrayList<MessagePushItems>()
                        it.data!!.`other`!!.forEach {
                            list.add(newMessagePushItems(it))
                        }
                        sysAdapter.addItems(list, true)
                    }
                    if (it.data!!.`app` != null && it.data!!.`app`!!.isNotEmpty()) {
                        ll_app.visibility = View.VISIBLE
                        val list = ArrayList<MessagePushItems>()
                        it.data!!.`app`!!.forEach {
                            list.add(newMessagePushItems(it))
                        }
                        appAdapter.addItems(list, true)
                    }
                }
            } ?: run {
                Toast.makeText(this, "获取列表失败！", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Wraps one switch in a list item whose callback receives the switch and its checked state.
    // Checked maps to status 0 and unchecked to 1, so turning on a switch with code X posts
    // {"code":"X","status":0}.
    private fun newMessagePushItems(data: ConfigSwitch): MessagePushItems {
        return MessagePushItems(data, { it, check ->
            val map: HashMap<String, Any> = HashMap()
            map.put("code", "${it.code}")
            if (check) {
                map.put("status", 0)
            } else {
                map.put("status", 1)
            }
            viewModel.postUpdatePmtConfigSwitch(Gson().toJson(map)).observe(this) {

            }
        })
    }
}
