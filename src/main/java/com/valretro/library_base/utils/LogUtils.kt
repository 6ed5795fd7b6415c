/*
 * Debug logging that hands tag and message straight to Log.d.
 */
package com.valretro.library_base.utils

import android.util.Log

object LogUtils {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
