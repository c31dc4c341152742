// Stand-in for Android-PickerView 4.x's com.bigkoo.pickerview.builder.OptionsPickerBuilder: the
// settings of an options picker; build makes the OptionsPickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final int[] selected = new int[3];
    private int submitColor, cancelColor, textSize;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setSubmitColor(int color) {
        submitColor = color;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int color) {
        cancelColor = color;
        return this;
    }

    /** In sp. */
    public OptionsPickerBuilder setContentTextSize(int size) {
        textSize = size;
        return this;
    }

    public OptionsPickerBuilder setSelectOptions(int option1) {
        selected[0] = option1;
        return this;
    }

    /**
     * The library also takes a third index here; this stub has no three-argument form, so a third
     * wheel always starts at index 0.
     */
    public OptionsPickerBuilder setSelectOptions(int option1, int option2) {
        selected[0] = option1;
        selected[1] = option2;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(context, submitColor, cancelColor, textSize, listener, selected);
    }
}
