package me.leon.devsuit.android;

public final class DensityUtils {
    /** dp to px, rounded to the nearest pixel. */
    public static int dp2px(float dp) {
        return (int) (dp * Utils.getApp().getResources().getDisplayMetrics().density + 0.5f);
    }
}
