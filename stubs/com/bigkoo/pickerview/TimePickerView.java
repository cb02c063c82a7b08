// Stand-in for Android-PickerView (com.bigkoo.pickerview.TimePickerView), which is not served here:
// a year / month / day picker within a date range; submit returns the chosen date. The builder keeps the
// library's shrunk method names that the code calls.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final OnTimeSelectListener listener;
    private final Calendar date;
    private final Calendar start;
    private final Calendar end;
    private NumberPicker year, month, day;

    private TimePickerView(Builder builder) {
        super(builder.s);
        listener = builder.listener;
        start = builder.start != null ? builder.start : yearStart(1900);
        end = builder.end != null ? builder.end : yearStart(2100);
        date = builder.date != null ? builder.date : Calendar.getInstance();
    }

    private static Calendar yearStart(int y) {
        Calendar c = Calendar.getInstance();
        c.set(y, 0, 1);
        return c;
    }

    @Override
    View createWheels() {
        LinearLayout wheels = new LinearLayout(context);
        year = newWheel(start.get(Calendar.YEAR), end.get(Calendar.YEAR), date.get(Calendar.YEAR));
        month = newWheel(1, 12, date.get(Calendar.MONTH) + 1);
        day = newWheel(1, 31, date.get(Calendar.DAY_OF_MONTH));
        wheels.addView(year);
        wheels.addView(month);
        wheels.addView(day);
        NumberPicker.OnValueChangeListener limit = (picker, oldVal, newVal) -> limitRange();
        year.setOnValueChangedListener(limit);
        month.setOnValueChangedListener(limit);
        limitRange();
        return wheels;
    }

    /** Keeps month and day within the range and within the month's length. */
    private void limitRange() {
        int y = year.getValue();
        int monthMin = y == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1;
        int monthMax = y == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12;
        int m = Math.max(monthMin, Math.min(monthMax, month.getValue()));
        month.setMinValue(monthMin);
        month.setMaxValue(monthMax);
        month.setValue(m);
        Calendar c = Calendar.getInstance();
        c.set(y, m - 1, 1);
        int dayMin = y == start.get(Calendar.YEAR) && m == start.get(Calendar.MONTH) + 1 ? start.get(Calendar.DAY_OF_MONTH) : 1;
        int dayMax = y == end.get(Calendar.YEAR) && m == end.get(Calendar.MONTH) + 1
                ? end.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int d = Math.max(dayMin, Math.min(dayMax, day.getValue()));
        day.setMinValue(dayMin);
        day.setMaxValue(dayMax);
        day.setValue(d);
        month.setWrapSelectorWheel(s.cyclic);
        day.setWrapSelectorWheel(s.cyclic);
    }

    @Override
    void returnData(View v) {
        if (listener == null) return;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, day.getValue());
        listener.onTimeSelect(c.getTime(), v);
    }

    public static class Builder {
        final Settings s;
        final OnTimeSelectListener listener;
        Calendar date, start, end;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.s = new Settings(context);
            this.listener = listener;
        }

        /** Wheels shown: only year / month / day is offered. */
        public Builder a(Type type) { return this; }

        /** Submit button text colour. */
        public Builder g(int color) { s.submitColor = color; return this; }

        /** Cancel button text colour. */
        public Builder c(int color) { s.cancelColor = color; return this; }

        /** Wheel text size (sp). */
        public Builder f(int size) { s.contentSize = size; return this; }

        /** Title text size (sp). */
        public Builder d(int size) { s.titleSize = size; return this; }

        /** Submit / cancel text size (sp). */
        public Builder l(int size) { s.subSize = size; return this; }

        /** Title text. */
        public Builder c(String title) { s.title = title; return this; }

        /** Wheels wrap round. */
        public Builder d(boolean cyclic) { s.cyclic = cyclic; return this; }

        /** A border line under the wheels. */
        public Builder b(boolean border) { s.border = border; return this; }

        /** Divider colour. */
        public Builder h(int color) { s.dividerColor = color; return this; }

        /** Wheel text colour. */
        public Builder k(int color) { s.centerTextColor = color; return this; }

        /** The date the wheels open on. */
        public Builder a(Calendar date) { this.date = date; return this; }

        /** The range that can be picked. */
        public Builder a(Calendar start, Calendar end) { this.start = start; this.end = end; return this; }

        /** true: a centred dialog; false: at the bottom of the screen. */
        public Builder a(boolean isDialog) { s.isDialog = isDialog; return this; }

        /** build */
        public TimePickerView a() { return new TimePickerView(this); }
    }
}
