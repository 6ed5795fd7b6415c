/*
 * Builds a full-width, centered top-up dialog with a title, a message, an amount field and two
 * tappable payment rows. Callers set values on a Builder, then call create. create inflates the
 * layout, wires the rows to their listeners and the amount field to CustomDialogCallback, fills in
 * the non-null texts and sizes the window.
 */
package com.valretro.library_base.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.valretro.library_base.R
import com.valretro.library_base.utils.setAddTextChangedListener

/**
 * 自定义充值 Dialog
 */
class PayDialog(context: Context, themeStyle: Int) : Dialog(context, themeStyle) {
   /**
    * Each setter returns this for chaining, and the public vars can also be assigned directly.
    * callback is required because create always attaches it to the amount field.
    */
   class Builder(
         private val context: Context,
         val callback: CustomDialogCallback
   ) {
      var title: String? = null
      var money: String? = null
      var message: String? = null
      /**
       * Looked up when a row is tapped rather than during create, so a listener set after create
       * still fires.
       */
      var wechat0Listener: DialogInterface.OnClickListener? = null
      var wechat1Listener: DialogInterface.OnClickListener? = null
      fun wechat0Listener(wechat0Listener: DialogInterface.OnClickListener):Builder {
         this.wechat0Listener = wechat0Listener
         return this
      }
      fun wechat1Listener(wechat1Listener: DialogInterface.OnClickListener):Builder {
         this.wechat1Listener = wechat1Listener
         return this
      }

      fun title(title: String):Builder {
         this.title = title
         return this
      }

      fun money(money: String):Builder {
         this.money = money
         return this
      }

      fun message(message: String):Builder {
         this.message = message
         return this
      }
      /**
       * The context must be an Activity because of the cast. title, message and money are copied
       * into the views only here.
       */
      fun create(): PayDialog {
         val customDialog = PayDialog(context as Activity, R.style.custom_dialog)
         val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
         val layout = layoutInflater.inflate(R.layout.dialog_pay, null)

         val tvTitle: TextView = layout.findViewById(R.id.tv_dialog_title)
         val tvMessage: TextView = layout.findViewById(R.id.tv_dialog_message)
         val edMoney: EditText = layout.findViewById(R.id.ed_Money)
         val llPayWechat0:LinearLayout = layout.findViewById(R.id.ll_pay_wechat0)
         val llPayWechat1:LinearLayout = layout.findViewById(R.id.ll_pay_wechat1)
         // Both rows pass which = 0, so only the listener that fires tells them apart. The dialog
         // is not dismissed here.
         llPayWechat0.setOnClickListener {
            wechat0Listener?.onClick(customDialog, 0)
         }
          llPayWechat1.setOnClickListener {
            wechat1Listener?.onClick(customDialog, 0)
         }
         // Each change stores the text in money and forwards it, so money holds the last edit.
         edMoney.setAddTextChangedListener {
            money = it
            callback.onConfirmClicked(money!!)
         }
         if (title != null) tvTitle.text = title
         if (message != null) tvMessage.text = message
         if (money != null) edMoney.setText(money)
         customDialog.addContentView(
               layout, ViewGroup.LayoutParams(
               ViewGroup.LayoutParams.MATCH_PARENT,
               ViewGroup.LayoutParams.WRAP_CONTENT
         )
         )
         customDialog.setContentView(layout)
         customDialog.setCanceledOnTouchOutside(true)

         val window = customDialog.window!!
         window.setGravity(Gravity.CENTER)
         val wl = window.attributes
         wl.width = ViewGroup.LayoutParams.MATCH_PARENT
         window.attributes = wl
         return customDialog
      }
   }
   /**
    * Called with the amount text on each edit of the field, not on a button press.
    */
   interface CustomDialogCallback {
      fun onConfirmClicked(text: String)
   }
}
