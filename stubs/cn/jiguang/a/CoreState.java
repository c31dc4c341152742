// Stand-in for a JCore internal of package cn.jiguang.a (its name in the SDK is obfuscated) that
// src's cn.jiguang.a.ActionRunnable asks whether an action may run: isRegistered = this install is
// registered with the push core (the registration id that JPushInterface.init keeps in
// SharedPreferences "jpush" exists); hasUserService = registered and the app declares its
// JCommonService (action "cn.jiguang.user.service.action").
package cn.jiguang.a;

import android.content.Context;
import android.content.Intent;

public class CoreState {
    public static boolean isRegistered(Context context) {
        return !context.getSharedPreferences("jpush", Context.MODE_PRIVATE)
                .getString("registration_id", "").isEmpty();
    }

    public static boolean hasUserService(Context context) {
        Intent intent = new Intent("cn.jiguang.user.service.action").setPackage(context.getPackageName());
        return isRegistered(context) && !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }
}
