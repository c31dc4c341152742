/*
 * Sets the colour, tint or transparency of an Activity's status bar, and picks the approach by API
 * level. On Lollipop and later it sets the window's status bar colour directly. On older versions
 * it adds FLAG_TRANSLUCENT_STATUS and inserts a plain View, as tall as the status bar, as the
 * first child of the content frame. getStatusBarHeight supplies that height. setStatusBarColor and
 * setLightStatusBar fall back to these inserted views when the window colour API is unavailable.
 */
package com.meldalia.lawyermanager.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {
    /**
     * ARGB string with alpha 0x40 over black, giving a dim black. setLightStatusBar uses it below
     * Android M instead of the light-icon flag.
     */
    private static final int translucentColor = Color.parseColor("#40000000");

    /**
     * 清除状态栏亮色模式，字体颜色变浅色
     * @param activity 传入的activity
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void clearLightStatusBar(Activity activity) {
        // Removes only the light flag with AND NOT, so any other visibility flags already on the
        // decor view stay set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setLightStatusBar(Activity activity) {
        // android 6.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Assigns the light flag on its own, so any other system UI visibility flags on the
            // decor view are cleared by this call.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //设置状态栏为半透明
            activity.getWindow().setStatusBarColor(translucentColor);
        }
        // Separate from the chain above: on KitKat neither branch ran, so a tinted view is
        // inserted instead of setting a window colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            addStatusBarColorView(activity, translucentColor);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ViewGroup rootView = window.getDecorView().findViewById(android.R.id.content);
        // Needs setContentView to have run, because getChildAt(0) is null otherwise and this line
        // throws. Turning off fitsSystemWindows lets the layout extend under the translucent bar.
        rootView.getChildAt(0).setFitsSystemWindows(false);
    }

    //增加占位的彩色状态栏实现
    public static void addStatusBarPlaceholder(Activity activity, @ColorRes int colorId) {
        Resources resources = activity.getResources();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ViewGroup rootView = activity.findViewById(android.R.id.content);
        View statusBarView = new View(activity);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(activity));
        statusBarView.setBackgroundColor(resources.getColor(colorId));

        // Also needs content already set. The existing layout is made to fit system windows while
        // the new coloured view fills the top strip. Each call inserts one more view.
        View childView = rootView.getChildAt(0);
        childView.setFitsSystemWindows(true);
        rootView.addView(statusBarView, 0, lp);

    }

    public static void setStatusBarColor(Activity activity, @ColorRes int colorId) {
        Window window = activity.getWindow();
        Resources resources = activity.getResources();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(resources.getColor(colorId));

        } else {
            // Below Lollipop the colour is shown by the translucent flag plus an inserted view,
            // through addStatusBarPlaceholder.
            addStatusBarPlaceholder(activity, colorId);
        }
    }

    /**
     * Same steps as addStatusBarPlaceholder, but takes an already-resolved colour int instead of a
     * resource id.
     */
    public static void addStatusBarColorView(Activity activity, @ColorInt int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ViewGroup contentView = activity.findViewById(android.R.id.content);
        View statusBarView = new View(activity);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(activity));
        statusBarView.setBackgroundColor(color);

        View childView = contentView.getChildAt(0);
        childView.setFitsSystemWindows(true);
        contentView.addView(statusBarView, 0, lp);
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Reads the platform's own dimension. If the name is absent, getIdentifier returns 0 and
        // getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
}
