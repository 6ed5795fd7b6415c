/*
 * Dialog base class that hides the soft keyboard when a touch starts outside the focused input, as
 * the activities do. It passes the activity from ActivityUtil to hideSoftInput, since a dialog is
 * not an activity, and the event then continues to super.
 */
package com.valretro.library_base.ui

import android.app.Dialog
import android.content.Context
import android.view.MotionEvent
import com.valretro.library_base.utils.ActivityUtil
import com.valretro.library_base.utils.DisplayInput

//该类是对于部分fragment弹窗对于软键盘遮盖问题在此页面下的处理
abstract class BaseDialog(context: Context, themeStyle: Int) : Dialog(context, themeStyle) {
    /**
     * 自定义hideSoftInputView方法屏幕触摸事件
     * @param ev
     * @return
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (DisplayInput.isShouldHideInput(v, ev)) {
                DisplayInput.hideSoftInput(v!!.windowToken, ActivityUtil.getActivity())
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
