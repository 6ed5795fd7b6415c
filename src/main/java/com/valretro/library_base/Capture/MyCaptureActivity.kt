/*
 * Replaces the scanner screen's back handling so that a back press returns RESULT_CANCELED and
 * closes the screen after a 500 ms delay.
 */
package com.valretro.library_base.Capture

import android.os.Bundle
import android.os.Handler
import androidx.activity.OnBackPressedCallback
import com.king.zxing.CaptureActivity

/**
 * 重写 CaptureActivity 方法
 */
class MyCaptureActivity:CaptureActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        // The callback is added before the parent's onCreate runs, so it is in place before the
        // scanner screen is set up.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Handle the back button press
                Handler().postDelayed({
                    setResult(RESULT_CANCELED)
                    finish()
                }, 500)
            }
        })

        super.onCreate(savedInstanceState)
    }
}
