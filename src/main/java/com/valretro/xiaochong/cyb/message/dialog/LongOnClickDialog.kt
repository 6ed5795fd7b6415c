/*
 * Shows a centered two-button popup with fixed content and forwards the choice to the listener.
 * Once onCreate has done the base setup, the confirm button calls dismiss() and then OKListener,
 * and the cancel button calls dismiss() and then CancelListener. Nothing is passed back.
 */
package com.valretro.xiaochong.cyb.message.dialog

import android.content.Context
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.message.inter.DialogListener

class LongOnClickDialog(context: Context,private val listener: DialogListener): CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_longonclick_message

    override fun onCreate() {
        super.onCreate()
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
