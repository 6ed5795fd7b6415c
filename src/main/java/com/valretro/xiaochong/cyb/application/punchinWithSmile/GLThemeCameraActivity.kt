package com.valretro.xiaochong.cyb.application.punchinWithSmile

import com.valretro.xiaochong.cyb.R

/**
 * 主题打卡拍照: the camera screen with the chosen theme over the preview; answers on "theme_picture".
 */
class GLThemeCameraActivity : GLCameraActivity() {
    override fun getResource(): Int {
        return R.layout.activity_smile_glthemecamera
    }

    override fun channel(): String = "theme_picture"
}
