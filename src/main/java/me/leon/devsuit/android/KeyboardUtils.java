/*
 * Hides the soft keyboard through InputMethodManager, using a view's window token.
 */
package me.leon.devsuit.android;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {
    /** Hides the soft keyboard of the activity's focused view, or of its window. */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Falls back to the decor view when nothing has focus, since the call needs only a window
        // token.
        hideKeyboardFor(view != null ? view : activity.getWindow().getDecorView());
    }

    public static void hideKeyboardFor(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
