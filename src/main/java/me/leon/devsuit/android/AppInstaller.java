/*
 * Wraps two system intents, install and uninstall, each started from the application context.
 */
package me.leon.devsuit.android;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public final class AppInstaller {
    public static String getAppPackageName() {
        return Utils.getApp().getPackageName();
    }

    /**
     * Opens the system installer for the apk at path, shared through the FileProvider of authority.
     */
    public static void installApp(String path, String authority) {
        // authority must match a FileProvider declared in the manifest whose paths cover path, or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(Utils.getApp(), authority, new File(path));
        // NEW_TASK is needed to start from the application context, and the read grant lets the
        // installer open the content uri.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Utils.getApp().startActivity(intent);
    }

    /** Asks the system to uninstall packageName. */
    public static void uninstall(String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(intent);
    }
}
