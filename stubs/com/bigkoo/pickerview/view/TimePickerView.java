// Stand-in for Android-PickerView 4.x's com.bigkoo.pickerview.view.TimePickerView: a wheel for each
// chosen field of year, month, day, hours, minutes and seconds (with its label), years within the
// range; OK calls back with the date, kept within the range.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final OnTimeSelectListener listener;
    private final Calendar start, end, date;
    private final boolean[] type;
    private final String[] labels;
    private final NumberPicker[] wheels = new NumberPicker[6];

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar start, Calendar end, Calendar date,
               boolean[] type, String[] labels) {
        super(context, 0, 0, 0);
        this.listener = listener;
        this.start = start;
        this.end = end;
        this.date = date;
        this.type = type;
        this.labels = labels;
    }

    @Override
    void addWheels(LinearLayout row) {
        for (int i = 0; i < FIELDS.length; i++) {
            if (!type[i]) continue;
            int field = FIELDS[i], offset = field == Calendar.MONTH ? 1 : 0;
            boolean year = field == Calendar.YEAR;
            wheels[i] = wheel(row, year ? start.get(field) : date.getActualMinimum(field) + offset,
                    year ? end.get(field) : date.getActualMaximum(field) + offset, date.get(field) + offset);
            String label = labels[i];
            wheels[i].setFormatter(value -> value + label);
            // The days of the month follow the chosen year and month.
            wheels[i].setOnValueChangedListener((picker, old, value) -> {
                if (wheels[2] != null) wheels[2].setMaxValue(chosen().getActualMaximum(Calendar.DAY_OF_MONTH));
            });
        }
    }

    /** The date on the wheels (day 1 when there is no day wheel), the day kept within its month. */
    private Calendar chosen() {
        Calendar c = (Calendar) date.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null && i != 2) c.set(FIELDS[i], wheels[i].getValue() - (i == 1 ? 1 : 0));
        }
        if (wheels[2] != null) {
            c.set(Calendar.DAY_OF_MONTH, Math.min(wheels[2].getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        return c;
    }

    @Override
    void submit(LinearLayout row) {
        Calendar c = chosen();
        if (start != null && c.before(start)) c = start;
        if (end != null && c.after(end)) c = end;
        listener.onTimeSelect(c.getTime(), row);
    }
}
