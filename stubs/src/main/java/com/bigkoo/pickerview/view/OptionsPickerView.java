// Stand-in for Android-PickerView's OptionsPickerView (not served here): up to three option wheels,
// either linked (the second wheel lists the children of the first wheel's item, the third those of
// the second) or independent; OK passes the picked indexes.
package com.bigkoo.pickerview.view;

import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

/**
 * Labels the option wheels with String.valueOf of each item; the real library's wheels show
 * getPickerViewText() for items that implement IPickerViewData.
 */
public class OptionsPickerView<T> extends BasePickerView {

    private List<T> items1;
    private List<List<T>> linked2;
    private List<List<List<T>>> linked3;
    private List<T> plain2;
    private List<T> plain3;
    private boolean linked;
    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private NumberPicker wheel3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    /** One wheel. */
    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    /** Linked wheels: options2Items.get(i) belongs to item i, options3Items.get(i).get(j) to item j of it. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items,
                          List<List<List<T>>> options3Items) {
        items1 = options1Items;
        linked2 = options2Items;
        linked3 = options3Items;
        plain2 = null;
        plain3 = null;
        linked = true;
    }

    /** Independent wheels. */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        items1 = options1Items;
        plain2 = options2Items;
        plain3 = options3Items;
        linked2 = null;
        linked3 = null;
        linked = false;
    }

    @Override
    protected void addWheels(LinearLayout row) {
        wheel1 = addWheel(row);
        wheel2 = addWheel(row);
        wheel3 = addWheel(row);
        setLabels(wheel1, labels(items1), options.option1);
        if (linked) {
            setLabels(wheel2, labels(child(linked2, wheel1.getValue())), options.option2);
            refreshThird(0);
            wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> {
                int keep2 = options.restoreItem ? 0 : wheel2.getValue();
                int keep3 = options.restoreItem ? 0 : wheel3.getValue();
                setLabels(wheel2, labels(child(linked2, newVal)), keep2);
                refreshThird(keep3);
            });
            wheel2.setOnValueChangedListener((picker, oldVal, newVal) ->
                    refreshThird(options.restoreItem ? 0 : wheel3.getValue()));
        } else {
            setLabels(wheel2, labels(plain2), options.option2);
            setLabels(wheel3, labels(plain3), 0);
        }
    }

    private void refreshThird(int selected) {
        List<List<T>> forFirst = child(linked3, wheel1.getValue());
        setLabels(wheel3, labels(child(forFirst, wheel2.getValue())), selected);
    }

    @Override
    protected void onSubmit() {
        if (options.optionsSelectListener == null) {
            return;
        }
        // The listener gets null as the view, where the real library passes the view that was
        // clicked.
        options.optionsSelectListener.onOptionsSelect(value(wheel1), value(wheel2), value(wheel3), null);
    }

    private static int value(NumberPicker wheel) {
        return wheel.getVisibility() == NumberPicker.VISIBLE ? wheel.getValue() : 0;
    }

    private static <E> E child(List<E> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private static String[] labels(List<?> items) {
        if (items == null) {
            return new String[0];
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        return labels;
    }
}
