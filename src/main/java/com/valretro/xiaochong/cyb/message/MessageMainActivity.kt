/*
 * Shows the message groups from MessageViewModel in a HiAdapter list. Each load clears the rows,
 * refills them from msgSendLog, and then posts a sticky "update_message_notReadNum" event.
 * onResume starts a load. Both the read-all dialog and the per-row delete dialog send their
 * request to the view model and reload the list once it answers.
 */
package com.valretro.xiaochong.cyb.message

import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.valretro.library_base.hiitem.HiAdapter
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.HiDataBus
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.message.activity.MessageDetailActivity
import com.valretro.xiaochong.cyb.message.bean.MessageData
import com.valretro.xiaochong.cyb.message.dialog.LongOnClickDialog
import com.valretro.xiaochong.cyb.message.dialog.ReadAllDialog
import com.valretro.xiaochong.cyb.message.inter.DialogListener
import com.valretro.xiaochong.cyb.message.listitem.MessageOneItems
import com.valretro.xiaochong.cyb.message.viewmodel.MessageViewModel
import kotlinx.android.synthetic.main.fragment_message.*
import org.jetbrains.anko.startActivity

/**
 * 消息中心: one row per message group with its unread count. Tapping a row opens the group,
 * swiping it reveals delete, and the read icon marks everything read.
 */
class MessageMainActivity : BaseActivity() {

    /**
     * Scoped to this activity, so it lasts across rotation.
     */
    private val viewModel by viewModels<MessageViewModel>()

    override fun getResource(): Int = R.layout.fragment_message

    override fun startload(savedInstanceState: Bundle?) {
        // The list stays empty until the first load in onResume fills it.
        rv_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_list.adapter = HiAdapter(this)
        onClick()
    }

    override fun setStatusBar() {
        ImmersionBar.with(this).reset().statusBarColor(R.color.white).fitsSystemWindows(true).statusBarDarkFont(true).init()
    }

    /**
     * Reloaded on every resume, so counts read in a group are gone when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        getMessageList()
    }

    private fun onClick() {
        img_goback.onClick {
            finish()
        }
        img_ico_read.onClick {
            // Confirming marks every message as read; cancelling does nothing.
            XPopup.Builder(this).asCustom(ReadAllDialog(this, object : DialogListener {
                override fun OKListener() {
                    // The reply value isn't looked at; any answer triggers a reload.
                    viewModel.postMsgOperationall().observe(this@MessageMainActivity) {
                        getMessageList()
                    }
                }

                override fun CancelListener() {
                }
            })).show()
        }
    }

    private fun getMessageList() {
        // A null value means the request failed: the list is left empty and a toast is shown.
        viewModel.msgSendLog.observe(this) {
            val adapter = rv_list.adapter as HiAdapter
            // Cleared first so that a reload replaces the rows instead of adding to them.
            adapter.clearItems()
            if (it == null) {
                Toast.makeText(this, "获取消息失败！", Toast.LENGTH_SHORT).show()
            } else {
                // A null data list gives an empty list rather than an error.
                adapter.addItems(it.data?.map { data -> newMessageOneItems(data) } ?: listOf(), true)
            }
            // The home page and the tab badge re-read the unread count.
            HiDataBus.with<String>("update_message_notReadNum").postStickyData("")
        }
    }

    /**
     * The first lambda handles a tap on the row and the second one the delete action.
     */
    private fun newMessageOneItems(item: MessageData) = MessageOneItems(this, item, {
        // For template type 1 the title is the menu name, otherwise it is the type name; the same
        // keys are sent by MessageCourseDetailsActivity.
        startActivity<MessageDetailActivity>(
            "title" to if (it.templateType == 1) it.menuName else it.templateTypeName,
            "templateType" to it.templateType,
            "templateValue" to it.templateValue,
            "menuCode" to it.menuCode
        )
    }, {
        XPopup.Builder(this).asCustom(LongOnClickDialog(this, object : DialogListener {
            override fun OKListener() {
                // The three keys identify the group to delete, with the fixed operation value 1
                // sent alongside them.
                val params = HashMap<String, Any?>()
                params["templateType"] = it.templateType
                params["templateValue"] = it.templateValue
                params["menuCode"] = it.menuCode
                params["operation"] = 1
                // Reloads the list once the server has answered, so the deleted row disappears.
                viewModel.postMsgOperation(Gson().toJson(params)).observe(this@MessageMainActivity) {
                    getMessageList()
                }
            }

            override fun CancelListener() {
            }
        })).show()
    })
}
