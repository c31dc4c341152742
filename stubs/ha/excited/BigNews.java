// Stand-in for BigNews (ha.excited.BigNews), the bsdiff/bspatch library for incremental APK updates:
// make(oldApk, newApk, patch) writes newApk from oldApk and a bsdiff patch, with jbsdiff's Patch;
// false when a file cannot be read or written or the patch is not valid.
package ha.excited;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import io.sigpipe.jbsdiff.Patch;

public class BigNews {
    public static boolean make(String oldApk, String newApk, String patch) {
        try (OutputStream out = new FileOutputStream(newApk)) {
            Patch.patch(read(oldApk), read(patch), out);
            return true;
        } catch (Exception e) {
            Log.e("BigNews", "patch failed", e);
            return false;
        }
    }

    private static byte[] read(String path) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] bytes = new byte[(int) file.length()];
            file.readFully(bytes);
            return bytes;
        }
    }
}
