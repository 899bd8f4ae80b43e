// Stand-in for Android-PickerView 3.2's OptionsPickerView (com.contrarywind / com.bigkoo, not
// served by any registry): one wheel of options, or two linked wheels where the second lists the
// sub-options of the first's choice; returnData() hands the chosen indexes to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int layoutRes;
        private CustomListener customListener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLayoutRes(int res, CustomListener listener) {
            this.layoutRes = res;
            this.customListener = listener;
            return this;
        }

        /** NumberPicker keeps its own text size, so the size is not applied. */
        public Builder setContentTextSize(int textSizeContent) {
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final OnOptionsSelectListener listener;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private List<T> options1;
    private List<List<T>> options2;

    private OptionsPickerView(Builder builder) {
        super(builder.context, builder.layoutRes, builder.customListener, Color.WHITE);
        listener = builder.listener;
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel2.setVisibility(View.GONE);
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillSecond(newVal, 0);
            }
        });
    }

    private static void fill(NumberPicker wheel, List<?> items, int selected) {
        wheel.setDisplayedValues(null);
        if (items == null || items.isEmpty()) {
            wheel.setMinValue(0);
            wheel.setMaxValue(0);
            wheel.setVisibility(View.GONE);
            return;
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(items.get(i));
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(Math.max(0, Math.min(selected, labels.length - 1)));
        wheel.setVisibility(View.VISIBLE);
    }

    private void fillSecond(int option1, int selected) {
        List<T> sub = options2 != null && option1 >= 0 && option1 < options2.size() ? options2.get(option1) : null;
        fill(wheel2, sub, selected);
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1 = options1Items;
        this.options2 = options2Items;
        fill(wheel1, options1Items, 0);
        fillSecond(wheel1.getValue(), 0);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        if (options1 == null || options1.isEmpty()) return;
        wheel1.setValue(Math.max(0, Math.min(option1, options1.size() - 1)));
        fillSecond(wheel1.getValue(), option2);
    }

    @Override
    public void returnData() {
        if (listener == null || options1 == null || options1.isEmpty()) return;
        int second = wheel2.getVisibility() == View.VISIBLE ? wheel2.getValue() : 0;
        // The third index is always 0 here, because this stub has at most two wheels, while the
        // library's picker also offers a third linked wheel.
        listener.onOptionsSelect(wheel1.getValue(), second, 0, getRootView());
    }
}
