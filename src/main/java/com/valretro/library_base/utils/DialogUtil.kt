/*
 * createPermissionTipDialog fills permission_tip_layout with the icon, title and message inside a
 * non-cancelable AlertDialog. showPermissionTipDialog shows it and then pins its window to the top
 * at full width. closePermissionTipDialog dismisses it only while it is showing.
 */
package com.valretro.library_base.utils

import android.app.Activity
import android.app.AlertDialog
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.valretro.library_base.R

/**
 * The tip shown at the top of the screen while a system permission prompt is open.
 */
object DialogUtil {

    fun createPermissionTipDialog(
        activity: Activity,
        icon: Drawable?,
        title: String,
        message: String
    ): AlertDialog {
        val layout = LayoutInflater.from(activity).inflate(R.layout.permission_tip_layout, null)
        layout.findViewById<ImageView>(R.id.img_pre).setImageDrawable(icon)
        layout.findViewById<TextView>(R.id.txt_title_pre).text = title
        layout.findViewById<TextView>(R.id.txt_titlemessage_pre).text = message
        return AlertDialog.Builder(activity)
            .setView(layout)
            .setCancelable(false)
            .create()
    }

    fun showPermissionTipDialog(dialog: AlertDialog) {
        dialog.show()
        // Placement is set after show(). A dialog without a window keeps its default placement.
        val window = dialog.window ?: return
        window.setGravity(Gravity.TOP)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun closePermissionTipDialog(dialog: AlertDialog) {
        // The isShowing check turns a repeated close into a no-op.
        if (dialog.isShowing) dialog.dismiss()
    }
}
