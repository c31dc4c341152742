/*
 * Computes the MD5 digest of a file's contents and returns it as uppercase hexadecimal. The path
 * overload maps a null or all-whitespace path to a null file. md5Bytes returns null for a null
 * file or for any read or digest failure, and toHex passes that on as a null string.
 */
package me.leon.devsuit.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@SuppressWarnings("unused")
public final class FileMd5 {
    private static final char[] HEX_DIGITS =
            new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                    'A', 'B', 'C', 'D', 'E', 'F'};

    public static String fileMd5(String path) {
        return fileMd5(isBlank(path) ? null : new File(path));
    }

    public static String fileMd5(File f) {
        return toHex(md5Bytes(f));
    }

    private static boolean isBlank(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0, len = s.length(); i < len; i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Streams the whole file through a DigestInputStream in 256 KiB reads, so the hash is updated
     * as a side effect of reading and the file is never held in memory at once; the stream is
     * closed in finally.
     */
    public static byte[] md5Bytes(File filePath) {
        if (filePath == null) return null;
        byte[] digestBytes = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            DigestInputStream dis = new DigestInputStream(fis, md5);
            int bufSize = 1024 * 256;
            byte[] buffer = new byte[bufSize];
            // read the file and update the hash calculation
            while (dis.read(buffer) > 0) {
            }
            // get the hash value as byte array
            MessageDigest digest = dis.getMessageDigest();
            digestBytes = digest.digest();
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeIO(fis);
        }
        return digestBytes;
    }

    private static String toHex(byte[] buffer) {
        if (buffer == null) return null;
        int bbLen = buffer.length;
        // An MD5 digest is 16 bytes, so a successful result is 32 characters.
        if (bbLen <= 0) return null;
        char[] charArray = new char[bbLen << 1];

        for (int i = 0, index = 0; i < bbLen; ++i) {
            byte bt = buffer[i];
            // The byte is widened to a sign-extended int, so the high nibble needs the 0xf mask,
            // e.g. 0xA7 (-89) gives A then 7.
            charArray[index++] = HEX_DIGITS[bt >>> 4 & 0xf];
            charArray[index++] = HEX_DIGITS[bt & 0xf];
        }
        return new String(charArray);
    }
}
