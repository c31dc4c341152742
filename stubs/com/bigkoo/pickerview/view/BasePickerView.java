// Stand-in for Android-PickerView 4.x's com.bigkoo.pickerview.view.BasePickerView: shows the
// picker's wheels (the framework's NumberPicker) in a dialog whose OK button submits them.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public abstract class BasePickerView {
    final Context context;
    private final int submitColor, cancelColor, textSize;

    BasePickerView(Context context, int submitColor, int cancelColor, int textSize) {
        this.context = context;
        this.submitColor = submitColor;
        this.cancelColor = cancelColor;
        this.textSize = textSize;
    }

    /** Adds the wheels to row. */
    abstract void addWheels(LinearLayout row);

    abstract void submit(LinearLayout row);

    public void show() {
        LinearLayout row = new LinearLayout(context);
        addWheels(row);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(row)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, which) -> submit(row))
                .show();
        if (submitColor != 0) dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(submitColor);
        if (cancelColor != 0) dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelColor);
    }

    NumberPicker wheel(LinearLayout row, int min, int max, int value) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setWrapSelectorWheel(false);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(Math.max(min, Math.min(value, max)));
        // Text size takes effect only on API 29 and up, where NumberPicker gains setTextSize; the
        // library's own wheels use it on every version.
        if (textSize > 0 && Build.VERSION.SDK_INT >= 29) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics()));
        }
        row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }
}
