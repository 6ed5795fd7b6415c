// Stand-in for AndroidAutoSize's AutoSizeCompat (not served here): rescales a Resources' display
// metrics so that the design size (in dp) fills the screen's real width or height.
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeCompat {

    private AutoSizeCompat() {
    }

    /**
     * Sets density so that sizeInDp dp span the screen's width (isBaseOnWidth) or height, e.g. a
     * 1080 px wide screen with sizeInDp 360 gets density 3.0 and densityDpi 480. scaledDensity
     * keeps the user's font scale.
     */
    public static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        if (resources == null || sizeInDp <= 0) {
            return;
        }
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int screenPx = isBaseOnWidth ? metrics.widthPixels : metrics.heightPixels;
        if (screenPx <= 0) {
            return;
        }
        float fontScale = resources.getConfiguration().fontScale > 0
                ? resources.getConfiguration().fontScale : 1f;
        float density = screenPx / sizeInDp;
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = density * fontScale;
    }
}
