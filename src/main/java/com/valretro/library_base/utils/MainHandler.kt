/*
 * Runs runnables on the main thread through one Handler bound to the main Looper. post, postDelay
 * and sendAtFrontOfQueue queue work, and remove cancels whatever is still pending.
 */
package com.valretro.library_base.utils

import android.os.Handler
import android.os.Looper
import android.os.Message

object MainHandler {
    private val handler: Handler

    init {
        handler = Handler(Looper.getMainLooper())
    }

    fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    fun postDelay(runnable: Runnable, delayMills: Long) {
        handler.postDelayed(runnable, delayMills)
    }

    fun sendAtFrontOfQueue(runnable: Runnable) {
        // The runnable becomes the callback of the message, so it runs ahead of messages already
        // queued.
        val msg = Message.obtain(handler, runnable)
        handler.sendMessageAtFrontOfQueue(msg)
    }

    fun remove(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }
}
