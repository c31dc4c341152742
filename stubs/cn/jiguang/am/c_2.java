// Stand-in for a JCore internal (obfuscated cn.jiguang.am.c_2) that src's cn.jiguang.a.c_2 calls to
// run a core action: a() = the one instance; b(context, action, extras) hands the action to the
// app's JCommonService (started with action "cn.jiguang.user.service.action", the core action in
// extra "action"); static a(context, action, extras) sends it to the app as a broadcast
// (Intent(action) limited to the app's package, with the extras).
package cn.jiguang.am;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    public static c_2 a() {
        return INSTANCE;
    }

    public void b(Context context, String action, Bundle extras) {
        Intent intent = new Intent("cn.jiguang.user.service.action").setPackage(context.getPackageName())
                .putExtra("action", action);
        if (extras != null) intent.putExtras(extras);
        context.startService(intent);
    }

    public static void a(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        if (extras != null) intent.putExtras(extras);
        context.sendBroadcast(intent);
    }
}
