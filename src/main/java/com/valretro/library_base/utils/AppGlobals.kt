/*
 * Gives code without a Context the running Application, looked up once by reflection and then
 * cached.
 */
package com.valretro.library_base.utils

import android.app.Application

object AppGlobals {
    private var application: Application? = null

    // 获取Application
    fun get(): Application? {
        // Any failure in the lookup is swallowed, so get() returns null and tries again on the
        // next call.
        if (application == null) {
            try {
                val getApplication = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                application = getApplication.invoke(null) as Application
            } catch (e: Exception) {
            }
        }
        return application
    }
}
