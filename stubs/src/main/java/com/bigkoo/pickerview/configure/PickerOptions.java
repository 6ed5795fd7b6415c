// Stand-in for Android-PickerView's PickerOptions (not served here): the settings a builder
// collects for the picker dialog it builds.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

public class PickerOptions {
    public final Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;
    public View.OnClickListener cancelListener;

    public String titleText = "";
    /** Year, month, day, hours, minutes, seconds: which time wheels are shown. */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public int gravity = Gravity.BOTTOM;
    public int submitColor = 0xFF057DFF;
    public int cancelColor = 0xFF057DFF;
    public int titleColor = Color.BLACK;
    public int titleBgColor = Color.WHITE;
    public int bgColor = Color.WHITE;
    public int dividerColor = Color.LTGRAY;
    public int textColorCenter = Color.BLACK;
    /** 0 leaves the wheel's own text size. */
    public int contentTextSizeSp;
    public int outSideColor = -1;
    public boolean outSideCancelable = true;
    public boolean restoreItem;
    public int option1;
    public int option2;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
