// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface: a plain local push service.
// init registers this install: a registration id is made once and kept in SharedPreferences
// ("jpush", key "registration_id"); getRegistrationID returns it ("" before init). Alias calls
// keep the alias there too (key "alias"); setAliasAndTags answers its callback on the main thread
// with code 0. Messages reach the app as the SDK's broadcast: see JPushMessageReceiver.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        SharedPreferences sp = prefs(context);
        if (sp.getString("registration_id", "").isEmpty()) {
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp.edit().putString("registration_id", id).apply();
        }
        if (debugMode) Log.d(TAG, "registered: " + getRegistrationID(context));
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registration_id", "");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
        if (debugMode) Log.d(TAG, "setAlias " + sequence + " " + alias);
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        prefs(context).edit().putString("alias", alias).apply();
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }
}
