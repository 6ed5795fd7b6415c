// Stand-in for Android-PickerView's BasePickerView (not served here): shows wheels (NumberPickers)
// in an AlertDialog styled from the PickerOptions; OK hands the wheels' values to the subclass.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

/**
 * Builds the picker from the platform's NumberPicker wheels inside an AlertDialog with standard OK
 * and Cancel buttons, unlike Android-PickerView, which draws its own WheelView wheels in its own
 * layout.
 */
public abstract class BasePickerView {

    protected final PickerOptions options;
    protected AlertDialog dialog;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
    }

    /** Adds the wheels to the row shown in the dialog. */
    protected abstract void addWheels(LinearLayout row);

    /** OK was pressed: read the wheels and call the listener. */
    protected abstract void onSubmit();

    public void show() {
        LinearLayout content = new LinearLayout(options.context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(options.bgColor);
        View divider = new View(options.context);
        divider.setBackgroundColor(options.dividerColor);
        content.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout row = new LinearLayout(options.context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        content.addView(row, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addWheels(row);

        TextView title = new TextView(options.context);
        title.setText(options.titleText);
        title.setTextColor(options.titleColor);
        title.setBackgroundColor(options.titleBgColor);
        title.setGravity(Gravity.CENTER);
        int pad = dp(12);
        title.setPadding(pad, pad, pad, pad);

        dialog = new AlertDialog.Builder(options.context)
                .setCustomTitle(title)
                .setView(content)
                .setPositiveButton(android.R.string.ok, (d, which) -> onSubmit())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setCanceledOnTouchOutside(options.outSideCancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(options.gravity);
            if (options.outSideColor != -1) {
                // Only the alpha of outSideColor is used here, as a dim amount; the real library
                // paints the whole colour behind the dialog.
                window.setDimAmount(Color.alpha(options.outSideColor) / 255f);
            }
        }
        dialog.show();
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (ok != null) {
            ok.setTextColor(options.submitColor);
        }
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (cancel != null) {
            cancel.setTextColor(options.cancelColor);
            // The cancel listener runs, then the dialog closes.
            cancel.setOnClickListener(v -> {
                if (options.cancelListener != null) {
                    options.cancelListener.onClick(v);
                }
                dialog.dismiss();
            });
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    protected NumberPicker addWheel(LinearLayout row) {
        NumberPicker wheel = new NumberPicker(options.context);
        wheel.setWrapSelectorWheel(false);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Text colour and size are applied only from Android 10, where NumberPicker has these
        // setters; the real library's wheels take them on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextColor(options.textColorCenter);
            if (options.contentTextSizeSp > 0) {
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        options.contentTextSizeSp, options.context.getResources().getDisplayMetrics()));
            }
        }
        row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /** Shows labels on the wheel, keeping the selected index within the new range. */
    protected static void setLabels(NumberPicker wheel, String[] labels, int selected) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, labels.length - 1));
        wheel.setDisplayedValues(labels.length == 0 ? null : labels);
        wheel.setValue(Math.max(0, Math.min(selected, labels.length - 1)));
        wheel.setVisibility(labels.length == 0 ? View.GONE : View.VISIBLE);
    }

    private int dp(int value) {
        return (int) (value * options.context.getResources().getDisplayMetrics().density);
    }
}
