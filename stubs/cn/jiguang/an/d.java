// Stand-in for a JCore internal (obfuscated cn.jiguang.an.d), its logger: h(tag, message) logs an
// error.
package cn.jiguang.an;

import android.util.Log;

public class d {
    public static void h(String tag, String message) {
        Log.e(tag, message);
    }
}
