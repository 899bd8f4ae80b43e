// Stand-in for Android-PickerView 3.2's TimePickerView (com.contrarywind / com.bigkoo, not served
// by any registry): wheels for the fields setType turns on (year, month, day, hour, minute,
// second), kept inside the range given by setRangDate; OK hands the chosen Date to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"", "", "", "", "", ""};
        private Calendar startDate;
        private Calendar endDate;
        private int textColorCenter = Color.BLACK;
        private int bgColor = Color.WHITE;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String label_year, String label_month, String label_day,
                                String label_hours, String label_mins, String label_seconds) {
            this.labels = new String[]{label_year, label_month, label_day, label_hours, label_mins, label_seconds};
            return this;
        }

        /** Labels are shown after each value, so there is nothing to centre. */
        public Builder isCenterLabel(boolean isCenterLabel) {
            return this;
        }

        /** NumberPicker draws all values in one colour, the centre one (see setTextColorCenter). */
        public Builder setTextColorOut(int textColorOut) {
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        public Builder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        /** NumberPicker keeps its own text size, so the size is not applied. */
        public Builder setContentSize(int textSizeContent) {
            return this;
        }

        /** Either end may be null for no limit on that side. */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private final Calendar startDate;
    private final Calendar endDate;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final Calendar current = Calendar.getInstance();

    private TimePickerView(Builder builder) {
        super(builder.context, 0, null, builder.bgColor);
        listener = builder.listener;
        startDate = builder.startDate;
        endDate = builder.endDate;
        for (int i = 0; i < 6; i++) {
            if (i >= builder.type.length || !builder.type[i]) continue;
            NumberPicker picker = addWheel();
            final String label = builder.labels[i] == null ? "" : builder.labels[i];
            final boolean isMonth = FIELDS[i] == Calendar.MONTH;
            picker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return (isMonth ? value + 1 : value) + label;
                }
            });
            // NumberPicker.setTextColor exists only from API 29, so on older devices this stub
            // does not apply the centre colour at all, unlike the library, which always applies
            // it.
            if (Build.VERSION.SDK_INT >= 29) picker.setTextColor(builder.textColorCenter);
            final int field = FIELDS[i];
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    if (field == Calendar.YEAR || field == Calendar.MONTH) {
                        // Keep the day valid when the month gets shorter.
                        int day = current.get(Calendar.DAY_OF_MONTH);
                        current.set(Calendar.DAY_OF_MONTH, 1);
                        current.set(field, newVal);
                        current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    } else {
                        current.set(field, newVal);
                    }
                    showCurrent();
                }
            });
            pickers[i] = picker;
        }
        current.set(Calendar.MILLISECOND, 0);
        showCurrent();
    }

    /** Moves the current date into the range and shows it on the wheels. */
    private void showCurrent() {
        if (startDate != null && current.before(startDate)) current.setTimeInMillis(startDate.getTimeInMillis());
        if (endDate != null && current.after(endDate)) current.setTimeInMillis(endDate.getTimeInMillis());
        for (int i = 0; i < 6; i++) {
            NumberPicker picker = pickers[i];
            if (picker == null) continue;
            int min;
            int max;
            if (FIELDS[i] == Calendar.YEAR) {
                min = startDate != null ? startDate.get(Calendar.YEAR) : 1900;
                max = endDate != null ? endDate.get(Calendar.YEAR) : 2100;
            } else {
                min = current.getActualMinimum(FIELDS[i]);
                max = current.getActualMaximum(FIELDS[i]);
            }
            picker.setMinValue(min);
            picker.setMaxValue(max);
            picker.setValue(current.get(FIELDS[i]));
        }
    }

    public void setDate(Calendar date) {
        if (date != null) {
            current.setTimeInMillis(date.getTimeInMillis());
            current.set(Calendar.MILLISECOND, 0);
            showCurrent();
        }
    }

    @Override
    public void returnData() {
        if (listener != null) listener.onTimeSelect(current.getTime(), getRootView());
    }
}
