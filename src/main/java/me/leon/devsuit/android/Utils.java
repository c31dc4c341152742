package me.leon.devsuit.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds the Application for the other utils and keeps the list of live activities.
 */
public final class Utils {
    /**
     * Activities created and not yet destroyed, oldest first, so the last one is on top.
     */
    public static final List<Activity> sActivityList = new LinkedList<>();
    private static Application sApp;

    /**
     * Called once from Application.onCreate.
     */
    public static void init(Application app) {
        sApp = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { sActivityList.add(activity); }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { sActivityList.remove(activity); }
        });
    }

    public static Application getApp() {
        return sApp;
    }
}
