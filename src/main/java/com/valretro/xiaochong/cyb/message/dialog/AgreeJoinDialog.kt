/*
 * Shows a centered confirmation popup whose heading embeds the given title and reports the user's
 * choice through the listener. onCreate fills the heading and then wires both buttons. Each button
 * calls dismiss() before its listener method, so the callback runs after dismissal has started.
 */
package com.valretro.xiaochong.cyb.message.dialog

import android.content.Context
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.message.inter.DialogListener

class AgreeJoinDialog(context: Context,private val title: String,
                      private val listener: DialogListener): CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_agreejoin

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.txt_title).text = "确定加入($title)吗？"
        onClick()
    }

    private fun onClick(){
        findViewById<TextView>(R.id.txt_ok).onClick{
            dismiss()
            listener.OKListener()
        }
        findViewById<TextView>(R.id.txt_cancel).onClick{
            dismiss()
            listener.CancelListener()
        }
    }
}
