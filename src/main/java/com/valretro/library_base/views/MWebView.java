/*
 * WebView that lets its parent intercept touches again once it is scrolled to the top. It also
 * re-applies AutoSize density scaling whenever its overscroll mode is set.
 */
package com.valretro.library_base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import me.jessyan.autosize.AutoSizeCompat;

public class MWebView extends WebView {

    public MWebView(Context context) {
        this(context, null);
    }

    public MWebView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MWebView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }


    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // 滑到顶部时允许父布局拦截触摸事件
        if(scrollY==0 && clampedY){
            Log.e("isViewNotLocallyVisible", "滑到顶部了");
            // scrollY 0 with clampedY means a scroll tried to go above the top, so the parent may
            // now take over the gesture.
            requestDisallowInterceptTouchEvent(false);
        }


    }

    @Override
    public void setOverScrollMode(int mode) {
        super.setOverScrollMode(mode);

        // Passing false selects the height-based mode of this AutoSize call.
        AutoSizeCompat.autoConvertDensity(super.getResources(), 705.5f, false);
    }
}
