// Stand-in for XPopup's BasePopupView (not served here): a full-window layer holding the popup's
// content (the layout from getImplLayoutId()). show() inflates the content and calls onCreate()
// the first time, then puts the layer in a Dialog, or with isViewMode on the activity's decor
// view. A tap outside the content, the back key or dismiss() removes it and calls onDismiss().
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;

public abstract class BasePopupView extends FrameLayout {

    private static final int SHADOW_COLOR = 0x7F000000;

    public PopupInfo popupInfo = new PopupInfo();
    private View implView;
    private boolean created;
    private boolean showing;
    private Dialog dialog;

    public BasePopupView(Context context) {
        super(context);
        setOnClickListener(v -> dismiss());
        setFocusableInTouchMode(true);
    }

    /** The popup's content layout. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, after the content layout has been inflated into this view. */
    protected void onCreate() {
    }

    /** Called each time the popup has been dismissed. */
    protected void onDismiss() {
    }

    /** Where the content sits in the window; subclasses choose. */
    protected abstract FrameLayout.LayoutParams contentLayoutParams(View content);

    /** The inflated content, or null before the first show. */
    protected View getImplView() {
        return implView;
    }

    public BasePopupView show() {
        if (showing) {
            return this;
        }
        if (!created) {
            if (getImplLayoutId() != 0) {
                implView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
                // The content takes its own clicks, so only taps beside it dismiss.
                implView.setClickable(true);
                addView(implView, contentLayoutParams(implView));
            }
            created = true;
            onCreate();
        }
        setBackgroundColor(popupInfo.hasShadowBg ? SHADOW_COLOR : Color.TRANSPARENT);
        Activity activity = findActivity(getContext());
        if (popupInfo.isViewMode && activity != null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            requestFocus();
        } else {
            dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(this, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // Back key or any other cancel of the dialog goes through dismiss().
            dialog.setOnCancelListener(d -> dismiss());
            dialog.show();
        }
        showing = true;
        animateIn();
        return this;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (implView != null) {
            implView.animate().cancel();
        }
        if (dialog != null) {
            Dialog shown = dialog;
            dialog = null;
            shown.setOnCancelListener(null);
            shown.dismiss();
        }
        // Detached from the dialog or the decor view, so a later show() can attach it again.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        onDismiss();
    }

    /** Back key in view mode dismisses, as the dialog does on its own. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (showing && dialog == null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void animateIn() {
        PopupAnimation animation = popupInfo.popupAnimation;
        if (implView == null || animation == null) {
            return;
        }
        float distance = 48 * getResources().getDisplayMetrics().density;
        implView.setAlpha(0f);
        implView.setTranslationY(animation == PopupAnimation.TranslateAlphaFromTop ? -distance : distance);
        implView.animate().alpha(1f).translationY(0f).setDuration(250).start();
    }

    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
