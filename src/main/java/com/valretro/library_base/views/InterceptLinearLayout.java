/*
 * LinearLayout that consumes every touch event reaching it, while leaving interception to the
 * default behavior.
 */
package com.valretro.library_base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptLinearLayout extends LinearLayout {
    public InterceptLinearLayout(Context context) {
        super(context);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true even when the superclass would not keeps ACTION_DOWN here, so the rest of
        // the gesture comes to this view instead of passing to the parent.
        super.onTouchEvent(event);
        return true;
    }
}
