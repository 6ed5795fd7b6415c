/*
 * Builds a full-width, centered prompt dialog from the dialog_delete_message layout, with a title,
 * a message and cancel and confirm buttons. A Builder collects the texts and listeners. create
 * inflates the layout, fills in the non-null texts, wires both buttons and sizes the window.
 * Tapping outside the dialog also cancels it.
 */
package com.valretro.library_base.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.valretro.library_base.R

/**
 * 自定义弹框 Dialog
 */
class PromptDialog(context: Context, themeStyle: Int) : Dialog(context, themeStyle) {
   /**
    * Setters return this for chaining, and the public vars may also be set directly before create.
    */
   class Builder(
         private val context: Context
   ) {

      var title: String? = null
      var message: String? = null
      /**
       * Read when a button is tapped, so listeners assigned after create are still used.
       */
      var sureListener: DialogInterface.OnClickListener? = null
      var cancleListener: DialogInterface.OnClickListener? = null

      fun sureListener(sureListener: DialogInterface.OnClickListener):Builder {
         this.sureListener = sureListener
         return this
      }
      fun cancleListener(cancleListener: DialogInterface.OnClickListener):Builder {
         this.cancleListener = cancleListener
         return this
      }

      fun title(title: String):Builder {
         this.title = title
         return this
      }

      fun message(message: String):Builder {
         this.message = message
         return this
      }

      /**
       * Needs an Activity as context because of the cast. title and message are applied only
       * during this call.
       */
      fun create(): PromptDialog {
         val customDialog = PromptDialog(context as Activity, R.style.custom_dialog)
         val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
         val layout = layoutInflater.inflate(R.layout.dialog_delete_message, null)

         val tvTitle: TextView = layout.findViewById(R.id.tv_dialog_title)
         val tvMessage: TextView = layout.findViewById(R.id.tv_dialog_message)
         val tvCancel:TextView = layout.findViewById(R.id.tv_delete_cancel)
         val tvSure:TextView = layout.findViewById(R.id.tv_delete_sure)
         // Each button dismisses the dialog before calling its listener, so the dialog is already
         // closing when the listener runs. Both buttons pass which = 0.
         tvCancel.setOnClickListener {
            customDialog.dismiss()
            cancleListener?.onClick(customDialog, 0)
         }
         tvSure.setOnClickListener {
            customDialog.dismiss()
            sureListener?.onClick(customDialog, 0)
         }
         if (title != null) tvTitle.text = title
         if (message != null) tvMessage.text = message
         customDialog.addContentView(
               layout, ViewGroup.LayoutParams(
               ViewGroup.LayoutParams.MATCH_PARENT,
               ViewGroup.LayoutParams.WRAP_CONTENT
         )
         )
         customDialog.setContentView(layout)
         customDialog.setCanceledOnTouchOutside(true)

         // A MATCH_PARENT width with center gravity stretches the dialog across the screen while
         // keeping it vertically centered.
         val window = customDialog.window!!
         window.setGravity(Gravity.CENTER)
         val wl = window.attributes
         wl.width = ViewGroup.LayoutParams.MATCH_PARENT
         window.attributes = wl
         return customDialog
      }
   }
}
