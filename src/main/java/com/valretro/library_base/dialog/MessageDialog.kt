/*
 * Builds a full-width, centered message dialog showing a title, a subtitle and a confirm button
 * that closes it. The Builder collects the optional texts, and create() inflates dialog_message
 * and fills them in.
 */
package com.valretro.library_base.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.valretro.library_base.R

/**
 * 消息提示窗口
 */
class MessageDialog(context: Context, themeStyle: Int) : Dialog(context, themeStyle) {
    /**
     * The setters return the Builder so calls can be chained; an unset title or subtitle leaves
     * the layout's own text in place.
     */
    class Builder(private val context: Context) {
        var title: String? = null
        var subTitle: String? = null
        fun title(title: String): Builder {
            this.title = title
            return this
        }
        fun subTitle(subTitle: String): Builder {
            this.subTitle = subTitle
            return this
        }
        fun create(): MessageDialog {
            // The context must be an Activity; any other context makes this cast throw
            // ClassCastException.
            val dialog = MessageDialog(this.context as Activity, R.style.custom_dialog)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(R.layout.dialog_message, null)
            val tvTitle = layout.findViewById<TextView>(R.id.tv_message_title)
            val tvSubTitle = layout.findViewById<TextView>(R.id.tv_message_subtitle)
            layout.findViewById<TextView>(R.id.tv_sure_message).setOnClickListener {
                dialog.dismiss()
            }
            title?.let {
                tvTitle.text = it
            }
            subTitle?.let {
                tvSubTitle.text = it
            }
            dialog.addContentView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // setContentView sets the same inflated layout as the window's content after
            // addContentView.
            dialog.setContentView(layout)
            dialog.setCanceledOnTouchOutside(true)
            val dialogWindow = dialog.window!!
            dialogWindow.setGravity(Gravity.CENTER) // 对话框居中显示
            val lp = dialogWindow.attributes // 获取对话框当前的参数值
            // Only the width is changed, to span the screen; the other window attributes are
            // written back unchanged.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT // 宽度
            dialogWindow.attributes = lp
            return dialog
        }
    }
}
