// Stand-in for Android-PickerView 4.x's TimePickerBuilder (obfuscated b.b_2): the settings of a
// time picker; a() (= build) makes the TimePickerView.
package com.bigkoo.pickerview.b;

import android.content.Context;

import com.bigkoo.pickerview.f.c_2;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class b_2 {
    private final Context context;
    private final OnTimeSelectListener listener;
    private Calendar start, end, date = Calendar.getInstance();
    private boolean[] type = {true, true, true, false, false, false};
    private String[] labels = {"", "", "", "", "", ""};

    public b_2(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** setRangDate */
    public b_2 a(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    /** setDate */
    public b_2 a(Calendar date) {
        this.date = date;
        return this;
    }

    /** setType: which of year, month, day, hours, minutes, seconds get a wheel */
    public b_2 a(boolean[] type) {
        this.type = type;
        return this;
    }

    /** setLabel */
    public b_2 a(String year, String month, String day, String hours, String mins, String seconds) {
        labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    /** build */
    public c_2 a() {
        return new c_2(context, listener, start, end, date, type, labels);
    }
}
