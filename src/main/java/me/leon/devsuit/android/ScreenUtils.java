package me.leon.devsuit.android;

public final class ScreenUtils {
    /** Width of the screen in pixels. */
    public static int getScreenWidth() {
        return Utils.getApp().getResources().getDisplayMetrics().widthPixels;
    }
}
