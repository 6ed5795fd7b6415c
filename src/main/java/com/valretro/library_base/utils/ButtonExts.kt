/*
 * Wraps click handlers so that once a click runs, further clicks on that listener are dropped
 * until wait milliseconds have passed.
 */
package com.valretro.library_base.utils

import android.view.View
import java.util.concurrent.atomic.AtomicBoolean

fun throttleClick(wait: Long = 1500L, block: (View) -> Unit): View.OnClickListener {
    var isClickAllowed = AtomicBoolean(true)
    return View.OnClickListener { view ->
        if (isClickAllowed.getAndSet(false)) {
            block(view)
            // The flag is reset through the view's message queue.
            view.postDelayed({
                isClickAllowed.set(true)
            }, wait)
        }
    }
}

fun View.onClick(wait: Long = 1500L, onAction: (View) -> Unit) {
    setOnClickListener(throttleClick(wait, onAction))
}
