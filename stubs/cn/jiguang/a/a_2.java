// Stand-in for a JCore internal (obfuscated cn.jiguang.a.a_2) that src's cn.jiguang.a.c_2 calls to
// check that an action may run: a(context) = this install is registered with the push core (the
// registration id that JPushInterface.init keeps in SharedPreferences "jpush" exists);
// b(context) = registered and the app declares its JCommonService (action
// "cn.jiguang.user.service.action").
package cn.jiguang.a;

import android.content.Context;
import android.content.Intent;

public class a_2 {
    public static boolean a(Context context) {
        return !context.getSharedPreferences("jpush", Context.MODE_PRIVATE)
                .getString("registration_id", "").isEmpty();
    }

    public static boolean b(Context context) {
        Intent intent = new Intent("cn.jiguang.user.service.action").setPackage(context.getPackageName());
        return a(context) && !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }
}
