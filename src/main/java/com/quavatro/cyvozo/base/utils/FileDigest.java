/*
 * Computes a digest of a file's whole contents with the MessageDigest from
 * DigestUtils.getDefaultDigest, reading through a 4096-byte buffered stream. fileMd5 and
 * fileDigest share updateDigest and differ only in output and failure handling: fileMd5 returns
 * Base64 text or an empty string, and fileDigest returns raw bytes or null. The stream is closed
 * quietly whether reading succeeds or fails.
 */
package com.quavatro.cyvozo.base.utils;

import com.quavatro.cyvozo.base.utils.digest.Base64Encoder;
import com.quavatro.cyvozo.base.utils.digest.DigestUtils;
import com.quavatro.cyvozo.base.utils.io.IoUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件摘要工具
 */
public class FileDigest {

    /**
     * 获取文件摘要, 失败时返回空串
     */
    public static String fileMd5(File file) {
        InputStream isFiface = null;
        try {
            byte[] bytes = new byte[4096];
            isFiface = new BufferedInputStream(new FileInputStream(file), 4096);
            MessageDigest messageDigest = updateDigest(bytes, DigestUtils.getDefaultDigest(), isFiface);
            // Base64Encoder produces the returned text, so the result is Base64 rather than hex.
            return Base64Encoder.encode(messageDigest.digest());
        } catch (Exception ex) {
        } finally {
            IoUtils.closeQuietly(isFiface);
        }

        // Reached only after an exception was swallowed, for example when the file is missing.
        return "";
    }

    public static byte[] fileDigest(File file) {
        InputStream stream = null;
        try {
            byte[] buf = new byte[4096];
            stream = new BufferedInputStream(new FileInputStream(file), 4096);
            MessageDigest digest = updateDigest(buf, DigestUtils.getDefaultDigest(), stream);
            return digest.digest();
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(stream);
        }
    }

    /**
     * 生成字符串
     */
    public static String toHex(byte[] digest) {
        // The bytes are Base64-encoded whatever the method name says; null input gives null.
        return digest == null ? null : Base64Encoder.encode(digest);
    }

    private static MessageDigest updateDigest(byte[] buffer, MessageDigest digest, InputStream data) throws IOException {
        int read = data.read(buffer, 0, 4096);
        // Loops until read returns -1 at end of stream; each chunk of up to 4096 bytes updates the
        // digest in file order.
        while (read > -1) {
            digest.update(buffer, 0, read);
            read = data.read(buffer, 0, 4096);
        }
        return digest;
    }

}
