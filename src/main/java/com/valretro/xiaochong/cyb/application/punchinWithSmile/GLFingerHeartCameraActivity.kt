package com.valretro.xiaochong.cyb.application.punchinWithSmile

import com.valretro.xiaochong.cyb.R

/**
 * 比心拍照: the camera screen with the finger-heart pose of one cell over the preview; answers on
 * "fingerheart_picture" with the cell's "index".
 */
class GLFingerHeartCameraActivity : GLCameraActivity() {
    override fun getResource(): Int {
        return R.layout.activity_smile_glfingerheart
    }

    override fun channel(): String = "fingerheart_picture"
}
