// Stand-in for Android-PickerView (com.bigkoo.pickerview.OptionsPickerView), which is not served here:
// a one-wheel picker over the given items; submit returns the chosen index. The builder keeps the
// library's shrunk method names that the code calls.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }

    private final OnOptionsSelectListener listener;
    private final List<String> items = new ArrayList<>();
    private NumberPicker wheel;

    private OptionsPickerView(Builder builder) {
        super(builder.s);
        listener = builder.listener;
    }

    /** setPicker: the items of the wheel. */
    public void a(List<?> options) {
        items.clear();
        for (Object o : options) items.add(String.valueOf(o));
    }

    @Override
    View createWheels() {
        LinearLayout wheels = new LinearLayout(context);
        wheel = newWheel(0, Math.max(0, items.size() - 1), 0);
        if (!items.isEmpty()) wheel.setDisplayedValues(items.toArray(new String[0]));
        wheels.addView(wheel);
        return wheels;
    }

    @Override
    void returnData(View v) {
        if (listener != null && !items.isEmpty()) listener.onOptionsSelect(wheel.getValue(), 0, 0, v);
    }

    public static class Builder {
        final Settings s;
        final OnOptionsSelectListener listener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.s = new Settings(context);
            this.listener = listener;
        }

        /** Title text. */
        public Builder c(String title) { s.title = title; return this; }

        /** Submit button text colour. */
        public Builder g(int color) { s.submitColor = color; return this; }

        /** Cancel button text colour. */
        public Builder b(int color) { s.cancelColor = color; return this; }

        /** Wheel text size (sp). */
        public Builder f(int size) { s.contentSize = size; return this; }

        /** Submit / cancel text size (sp). */
        public Builder l(int size) { s.subSize = size; return this; }

        /** Divider colour. */
        public Builder h(int color) { s.dividerColor = color; return this; }

        /** build */
        public OptionsPickerView a() { return new OptionsPickerView(this); }
    }
}
