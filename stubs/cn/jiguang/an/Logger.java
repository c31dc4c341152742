// Stand-in for a JCore internal of package cn.jiguang.an (its name in the SDK is obfuscated), its
// logger: error(tag, message) logs an error.
package cn.jiguang.an;

import android.util.Log;

public class Logger {
    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
