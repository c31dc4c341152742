// Stand-in for Android-PickerView 4.x's OptionsPickerBuilder (obfuscated b.a_2): the settings of
// an options picker; a() (= build) makes the OptionsPickerView.
package com.bigkoo.pickerview.b;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class a_2 {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final int[] selected = new int[3];
    private int submitColor, cancelColor, textSize;

    public a_2(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** setSubmitColor */
    public a_2 b(int color) {
        submitColor = color;
        return this;
    }

    /** setCancelColor */
    public a_2 d(int color) {
        cancelColor = color;
        return this;
    }

    /** setContentTextSize, in sp */
    public a_2 a(int size) {
        textSize = size;
        return this;
    }

    /** setSelectOptions(option1) */
    public a_2 c(int option1) {
        selected[0] = option1;
        return this;
    }

    /** setSelectOptions(option1, option2) */
    public a_2 a(int option1, int option2) {
        selected[0] = option1;
        selected[1] = option2;
        return this;
    }

    /** build */
    public <T> com.bigkoo.pickerview.f.b_2<T> a() {
        return new com.bigkoo.pickerview.f.b_2<>(context, submitColor, cancelColor, textSize, listener, selected);
    }
}
