/*
 * Closes several streams in one call, so cleanup code needs neither null checks nor a try block
 * per stream.
 */
package me.leon.devsuit.util;

import java.io.Closeable;
import java.io.IOException;

public final class StreamUtils {
    /** Closes each non-null stream, ignoring IOException. */
    public static void closeIO(Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
