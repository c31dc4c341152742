// Stand-in for a JCore internal of package cn.jiguang.am (its name in the SDK is obfuscated) that
// src's cn.jiguang.a.ActionRunnable calls to run a core action: getInstance = the one instance;
// runInUserService(context, action, extras) hands the action to the app's JCommonService (started
// with action "cn.jiguang.user.service.action", the core action in extra "action"); static
// broadcast(context, action, extras) sends it to the app as a broadcast (Intent(action) limited to
// the app's package, with the extras).
package cn.jiguang.am;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActionDispatcher {
    private static final ActionDispatcher INSTANCE = new ActionDispatcher();

    public static ActionDispatcher getInstance() {
        return INSTANCE;
    }

    public void runInUserService(Context context, String action, Bundle extras) {
        Intent intent = new Intent("cn.jiguang.user.service.action").setPackage(context.getPackageName())
                .putExtra("action", action);
        if (extras != null) intent.putExtras(extras);
        context.startService(intent);
    }

    public static void broadcast(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        if (extras != null) intent.putExtras(extras);
        context.sendBroadcast(intent);
    }
}
