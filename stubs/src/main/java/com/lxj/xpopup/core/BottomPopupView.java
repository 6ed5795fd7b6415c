// Stand-in for XPopup's BottomPopupView (not served here): a popup whose content spans the bottom
// edge of the window.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BottomPopupView extends BasePopupView {

    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams contentLayoutParams(View content) {
        ViewGroup.LayoutParams source = content.getLayoutParams();
        int height = source != null ? source.height : LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                height == LayoutParams.MATCH_PARENT ? LayoutParams.WRAP_CONTENT : height);
        params.gravity = Gravity.BOTTOM;
        return params;
    }
}
