/*
 * ConstraintLayout that hides the soft keyboard when the user presses outside the EditText that
 * holds focus. On each ACTION_DOWN, dispatchTouchEvent finds the focused descendant, and
 * isShouldHideInput checks the touch point against that view's on-screen bounds. On a miss,
 * closeKeyboard hides the input method and then focus is cleared. The touch is still dispatched as
 * usual, so a press on another field focuses it.
 */
package com.valretro.library_base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

public class ClearFocusConstraintLayout extends ConstraintLayout {
    public ClearFocusConstraintLayout(@NonNull Context context) {
        super(context);
    }

    public ClearFocusConstraintLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearFocusConstraintLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // Checked only on ACTION_DOWN, so one gesture triggers at most one hide; moves and ups
            // pass straight through.
            isShouldHideInput(v, ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Nullable
    public View getCurrentFocus() {
        View view = null;
        // Walks the focusables in forward order and returns the first whose hasFocus() is true,
        // which also holds for a view containing the focused one; null when nothing has focus.
        ArrayList<View> views = getFocusables(FOCUS_FORWARD);
        for (View view1 : views) {
            if (view1.hasFocus()) {
                view = view1;
                break;
            }
        }
        return view;
    }

    /**
     * Hides the keyboard and clears focus when the touch lies outside the focused EditText.
     */
    public void isShouldHideInput(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            // Screen coordinates on both sides, wherever this layout sits in the window.
            v.getLocationOnScreen(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside: a rawX
            // equal to left hides the keyboard.
            boolean isInEt = ev.getRawX() > left && ev.getRawX() < right
                    && ev.getRawY() > top && ev.getRawY() < bottom;

            if (!isInEt) {
                closeKeyboard(v);
                v.clearFocus();
            }
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void closeKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
