/*
 * Shows a message in a full-width dialog pinned to the top of the screen, sized from the system
 * status bar height. The constructor inflates the layout, sets the text, then edits the window
 * attributes.
 */
package com.valretro.xiaochong.cyb.getui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.valretro.xiaochong.cyb.R

class TopDialog(context: Context, message: String) : Dialog(context, android.R.style.Theme_Translucent_NoTitleBar) {
    init {
        var view: View = LayoutInflater.from(context).inflate(R.layout.dialog_message_alert, null)
        var txt_message_content = view.findViewById<TextView>(R.id.txt_message_content)
        txt_message_content.setText(message)

        //设置布局
        setContentView(view)
        window?.let { window ->
            val lp = window.attributes
            //顶部显示，宽度铺满，高度为状态栏高度的1.2倍
            lp.gravity = Gravity.TOP
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            // Reads the platform status_bar_height dimension by name, so the dialog height follows
            // the device's own status bar.
            var statusbarHeightResId: Int = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            var statusbarHeight: Int = context.resources.getDimensionPixelSize(statusbarHeightResId)
            // For example, a 24px status bar gives 28.8, which toInt() truncates to a 28px dialog.
            lp.height = (statusbarHeight * 1.2).toInt()
            //全屏显示，允许超出屏幕边界
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            //透明度，不透明
            lp.dimAmount = 1.0f
            lp.alpha = 1.0f
            // Reassigning the attributes pushes the edited gravity, size and alpha to the window.
            window.attributes = lp
            //设置window背景
            window.setBackgroundDrawableResource(android.R.color.black)
        }
        //点击外部可取消
        setCanceledOnTouchOutside(true)
    }
}
