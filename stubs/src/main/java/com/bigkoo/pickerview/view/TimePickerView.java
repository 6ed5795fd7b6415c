// Stand-in for Android-PickerView's TimePickerView (not served here): wheels for the time fields
// chosen by the builder's type, starting at the current time; OK passes the picked Date.
package com.bigkoo.pickerview.view;

import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * Shows the chosen time fields as NumberPickers that always start at the current time; the real
 * library can also start from a date set on its builder.
 */
public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final Calendar calendar = Calendar.getInstance();

    public TimePickerView(PickerOptions options) {
        super(options);
    }

    @Override
    protected void addWheels(LinearLayout row) {
        calendar.setTimeInMillis(System.currentTimeMillis());
        for (int i = 0; i < FIELDS.length; i++) {
            wheels[i] = null;
            if (options.type == null || i >= options.type.length || !options.type[i]) {
                continue;
            }
            NumberPicker wheel = addWheel(row);
            int field = FIELDS[i];
            if (field == Calendar.YEAR) {
                wheel.setMinValue(1900);
                wheel.setMaxValue(2100);
            } else if (field == Calendar.MONTH) {
                // Shown 1-12, the Calendar month is 0-11.
                wheel.setMinValue(1);
                wheel.setMaxValue(12);
            } else if (field == Calendar.DAY_OF_MONTH) {
                wheel.setMinValue(1);
                wheel.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            } else {
                wheel.setMinValue(0);
                wheel.setMaxValue(field == Calendar.HOUR_OF_DAY ? 23 : 59);
            }
            wheel.setValue(calendar.get(field) + (field == Calendar.MONTH ? 1 : 0));
            wheels[i] = wheel;
        }
        // The day wheel follows the month length, e.g. 29 days for February 2024.
        NumberPicker.OnValueChangeListener monthLength = (picker, oldVal, newVal) -> {
            if (wheels[2] == null) {
                return;
            }
            Calendar probe = Calendar.getInstance();
            probe.clear();
            probe.set(Calendar.YEAR, wheels[0] != null ? wheels[0].getValue() : calendar.get(Calendar.YEAR));
            probe.set(Calendar.MONTH, wheels[1] != null ? wheels[1].getValue() - 1 : calendar.get(Calendar.MONTH));
            wheels[2].setMaxValue(probe.getActualMaximum(Calendar.DAY_OF_MONTH));
        };
        if (wheels[0] != null) {
            wheels[0].setOnValueChangedListener(monthLength);
        }
        if (wheels[1] != null) {
            wheels[1].setOnValueChangedListener(monthLength);
        }
    }

    /** Fields without a wheel keep the current time's value. */
    @Override
    protected void onSubmit() {
        Calendar picked = Calendar.getInstance();
        picked.setTimeInMillis(calendar.getTimeInMillis());
        picked.set(Calendar.MILLISECOND, 0);
        picked.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null && FIELDS[i] != Calendar.DAY_OF_MONTH) {
                picked.set(FIELDS[i], wheels[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
        int day = wheels[2] != null ? wheels[2].getValue() : calendar.get(Calendar.DAY_OF_MONTH);
        picked.set(Calendar.DAY_OF_MONTH, Math.min(day, picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (options.timeSelectListener != null) {
            // null is passed as the view, where the real library passes the view that was clicked.
            options.timeSelectListener.onTimeSelect(picked.getTime(), null);
        }
    }
}
