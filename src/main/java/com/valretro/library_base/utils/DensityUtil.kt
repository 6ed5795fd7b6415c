package com.valretro.library_base.utils

import android.content.res.Resources

object DensityUtil {

    /**
     * dp to px with the screen density; it needs no Context.
     */
    @JvmStatic
    fun dp2px(dp: Float): Float {
        return dp * Resources.getSystem().displayMetrics.density
    }
}
