package com.valretro.library_base.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object HiViewUtil {

    /**
     * True when context is, or wraps, an Activity that is finishing or already destroyed.
     */
    fun isActivityDestroyed(context: Context): Boolean {
        var ctx: Context? = context
        while (ctx is ContextWrapper && ctx !is Activity) {
            ctx = ctx.baseContext
        }
        if (ctx is Activity) {
            return ctx.isFinishing || ctx.isDestroyed
        }
        return false
    }
}
