// Stand-in for Android-PickerView 4.x's com.bigkoo.pickerview.view.OptionsPickerView: one wheel per
// option list (setPicker for one list, setNPicker for unlinked lists); OK calls back with the chosen
// indices.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Arrays;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final int[] selected;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<List<T>> lists;

    public OptionsPickerView(Context context, int submitColor, int cancelColor, int textSize, OnOptionsSelectListener listener, int[] selected) {
        super(context, submitColor, cancelColor, textSize);
        this.listener = listener;
        this.selected = selected;
    }

    /**
     * Only a single list or unlinked lists are offered; the library's linked setPicker, whose
     * later lists follow the first choice, is absent here.
     */
    public void setPicker(List<T> options1Items) {
        lists = Arrays.asList(options1Items, null, null);
    }

    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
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
                texts[k] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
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
