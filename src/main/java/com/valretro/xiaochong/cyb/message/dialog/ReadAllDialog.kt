/*
 * Presents a fixed centered confirmation popup with confirm and cancel buttons, wired in onCreate
 * after the base popup is set up. Either tap first dismisses the popup and then calls the matching
 * listener method with no arguments, so the caller decides what the choice leads to.
 */
package com.valretro.xiaochong.cyb.message.dialog

import android.content.Context
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.message.inter.DialogListener

class ReadAllDialog (context: Context, private val listener: DialogListener): CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_readall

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
