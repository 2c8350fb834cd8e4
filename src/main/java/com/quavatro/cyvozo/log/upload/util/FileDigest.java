/*
 * Computes the MD5 digest of a file by streaming it through a 4096-byte buffer, and turns a digest
 * into hex text; a null from md5File passes through toHex as null.
 */
package com.quavatro.cyvozo.log.upload.util;

import android.util.Log;

import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.wellara.conn.core.support.HexUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileDigest {

    // Feeds the whole stream into the digest, chunk by chunk
    private static MessageDigest updateDigest(byte[] buffer, MessageDigest messageDigest, InputStream inputStream) throws IOException {
        // Only -1 ends the loop, so a short final chunk is still digested using its actual byte
        // count.
        int read = inputStream.read(buffer, 0, 4096);
        while (read > -1) {
            messageDigest.update(buffer, 0, read);
            read = inputStream.read(buffer, 0, 4096);
        }
        return messageDigest;
    }

    // Returns the MD5 of the file, or null if it cannot be computed
    public static byte[] md5File(File file) {
        BufferedInputStream bufferedInputStream = null;
        // The buffer must hold at least 4096 bytes, because updateDigest always asks for up to
        // 4096.
        byte[] buffer = new byte[4096];
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file), 4096);
            return updateDigest(buffer, MessageDigest.getInstance("md5"), bufferedInputStream).digest();
        } catch (Exception e) {
            Log.e("IKLog", "获取大文件的md5出错");
            return null;
        } finally {
            // Runs on success and failure alike, so the file handle is released either way.
            IoUtils.closeQuietly(bufferedInputStream);
        }
    }

    /**
     * A null digest gives null rather than an exception.
     */
    public static String toHex(byte[] bytes) {
        return bytes == null ? null : HexUtils.bytesToHex(bytes);
    }
}
