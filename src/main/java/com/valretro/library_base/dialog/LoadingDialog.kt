/*
 * Builder.create inflates dialog_loading, keeps its title view in tvTitle and starts an endless,
 * linear, one-second spin of iv_loading. It returns a dialog that neither back nor an outside tap
 * closes. setTitle then writes into that view and hides it for null or empty text.
 */
package com.valretro.library_base.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.valretro.library_base.R

/**
 * 加载中窗口: a turning image with a title under it; setTitle changes that title.
 */
class LoadingDialog(context: Context, themeStyle: Int) : Dialog(context, themeStyle) {

    private var tvTitle: TextView? = null

    /**
     * Until create has set tvTitle, the null-safe calls make this a no-op, so a dialog not built
     * by Builder ignores titles.
     */
    override fun setTitle(title: CharSequence?) {
        tvTitle?.text = title
        tvTitle?.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    class Builder(private val context: Context) {
        fun create(): LoadingDialog {
            val dialog = LoadingDialog(context, R.style.CustomDialog)
            val layout = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)
            dialog.tvTitle = layout.findViewById(R.id.tv_title)
            // The pivot sits at 0.5 of the view's own width and height, so the image turns about
            // its centre.
            val rotate = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            rotate.duration = 1000
            rotate.repeatCount = Animation.INFINITE
            rotate.interpolator = LinearInterpolator()
            layout.findViewById<ImageView>(R.id.iv_loading).startAnimation(rotate)
            dialog.setContentView(layout)
            // Requests end the dialog through LoadingUtil, not the user.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            return dialog
        }
    }
}
