/*
 * Keeps a list of activities in the order they were last added, so getActivity() and getRes() read
 * the newest one and exit() finishes every listed activity. Activities must be added before either
 * getter is called, because an empty list throws.
 */
package com.valretro.library_base.utils

import android.app.Activity
import android.content.res.Resources

object ActivityUtil {
    private val activityList: MutableList<Activity> = mutableListOf()

    fun addActivity(activity: Activity) {
        // A resumed activity moves to the end; finishing or destroyed ones are let go.
        activityList.removeAll { it === activity || it.isFinishing || it.isDestroyed }
        activityList.add(activity)
    }

    fun getActivity(): Activity {
        return activityList.takeIf { it.isNotEmpty() }?.last()
            ?: throw IllegalStateException("Activity list is empty. Cannot get the last activity.")
    }

    fun getRes(): Resources {
        return activityList.takeIf { it.isNotEmpty() }?.last()?.resources
            ?: throw IllegalStateException("Activity list is empty. Cannot get the last activity.")
    }

    fun isExistActivity(activity: Activity): Boolean {
        return activityList.contains(activity)
    }

    fun finish(activity: Activity) {
        activity.finish()
    }

    fun exit() {
        // Finishing an activity does not remove it from the list; addActivity drops finishing ones
        // on its next call.
        activityList.takeIf { it.isNotEmpty() }?.forEach { it.finish() }
    }
}
