package com.valretro.library_base.utils

import android.app.Activity
import android.content.Context
import android.os.IBinder
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Hides the soft keyboard when a touch lands outside the focused input.
 */
object DisplayInput {

    /**
     * True only when v is an EditText and the touch is outside its bounds on screen.
     */
    fun isShouldHideInput(v: View?, ev: MotionEvent): Boolean {
        if (v is EditText) {
            val location = intArrayOf(0, 0)
            v.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            return !(ev.x > left && ev.x < left + v.width && ev.y > top && ev.y < top + v.height)
        }
        return false
    }

    fun hideSoftInput(token: IBinder?, activity: Activity) {
        if (token != null) {
            val im = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}
