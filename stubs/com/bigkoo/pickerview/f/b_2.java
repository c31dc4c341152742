// Stand-in for Android-PickerView 4.x's OptionsPickerView (obfuscated f.b_2): one wheel per option
// list (a(list) = setPicker, a(l1, l2, l3) = setNPicker, unlinked); OK calls back with the chosen
// indices.
package com.bigkoo.pickerview.f;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.Arrays;
import java.util.List;

public class b_2<T> extends a_2 {
    private final OnOptionsSelectListener listener;
    private final int[] selected;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<List<T>> lists;

    public b_2(Context context, int submitColor, int cancelColor, int textSize, OnOptionsSelectListener listener, int[] selected) {
        super(context, submitColor, cancelColor, textSize);
        this.listener = listener;
        this.selected = selected;
    }

    /** setPicker */
    public void a(List<T> options1Items) {
        lists = Arrays.asList(options1Items, null, null);
    }

    /** setNPicker */
    public void a(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        lists = Arrays.asList(options1Items, options2Items, options3Items);
    }

    @Override
    void addWheels(LinearLayout row) {
        for (int i = 0; i < 3; i++) {
            List<T> items = lists.get(i);
            if (items == null || items.isEmpty()) continue;
            String[] texts = new String[items.size()];
            for (int k = 0; k < texts.length; k++) {
                T item = items.get(k);
                texts[k] = item instanceof b.b.b.a_2 ? ((b.b.b.a_2) item).getPickerViewText() : String.valueOf(item);
            }
            wheels[i] = wheel(row, 0, texts.length - 1, selected[i]);
            wheels[i].setDisplayedValues(texts);
        }
    }

    @Override
    void submit(LinearLayout row) {
        int[] chosen = new int[3];
        for (int i = 0; i < 3; i++) chosen[i] = wheels[i] == null ? 0 : wheels[i].getValue();
        listener.onOptionsSelect(chosen[0], chosen[1], chosen[2], row);
    }
}
