// Stand-in for XPopup's AttachPopupView (not served here): a popup whose content is placed next to
// its anchor (Builder.atView): below it with PopupPosition.Bottom, otherwise below when it fits
// there and above when not; shifted by offsetX/offsetY.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupPosition;

public class AttachPopupView extends BasePopupView {

    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams contentLayoutParams(View content) {
        ViewGroup.LayoutParams source = content.getLayoutParams();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                source != null && source.width != LayoutParams.MATCH_PARENT ? source.width : LayoutParams.WRAP_CONTENT,
                source != null && source.height != LayoutParams.MATCH_PARENT ? source.height : LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.START;
        return params;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View content = getImplView();
        View anchor = popupInfo.atView;
        if (content == null || anchor == null) {
            return;
        }
        int[] self = new int[2];
        int[] at = new int[2];
        getLocationOnScreen(self);
        anchor.getLocationOnScreen(at);
        int anchorLeft = at[0] - self[0];
        int anchorTop = at[1] - self[1];
        int anchorBottom = anchorTop + anchor.getHeight();
        // Only PopupPosition.Bottom exists in this stub, so a popup cannot be forced above, left
        // or right of its anchor, unlike XPopup, whose PopupPosition also has Top, Left and Right.
        boolean below = popupInfo.popupPosition == PopupPosition.Bottom
                || anchorBottom + content.getMeasuredHeight() <= getHeight()
                || anchorTop < content.getMeasuredHeight();
        int x = Math.max(0, Math.min(anchorLeft + popupInfo.offsetX, getWidth() - content.getMeasuredWidth()));
        int y = below ? anchorBottom + popupInfo.offsetY
                : anchorTop - content.getMeasuredHeight() - popupInfo.offsetY;
        content.layout(x, y, x + content.getMeasuredWidth(), y + content.getMeasuredHeight());
    }
}
