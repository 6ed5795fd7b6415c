package com.valretro.library_base.utils

import android.content.Context

object SystemUtil {

    /**
     * The installed versionName of this app, "" when it has none.
     */
    fun getVersionName(): String {
        val context = AppGlobals.get() as Context
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
