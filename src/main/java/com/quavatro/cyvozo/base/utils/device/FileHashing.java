/*
 * Turns strings, byte arrays, files and streams into digest strings through DigestUtils, and signs
 * URLs with a random nonce. Failures differ by helper: hashBytes and hashFile return null,
 * hashStream returns an empty string, and the read helpers let only the file-opening IOException
 * escape. hashStream leaves closing its stream to the caller.
 */
package com.quavatro.cyvozo.base.utils.device;

import android.net.Uri;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.digest.DigestUtils;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Locale;

public class FileHashing {

    /**
     * Shared by all signUrl calls, which draw nonce digits from it.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String hashString(String text) {
        if (StringUtils.isEmpty(text)) return "";
        return hashBytes(text.getBytes());
    }

    public static String hashBytes(byte[] bytes) {
        String hex = null;
        try {
            hex = DigestUtils.toHexString(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hex;
    }

    /**
     * Unlike hashStream, a failure here yields null, and a successful digest is upper-cased with
     * Locale.ENGLISH so the result does not change with the device locale.
     */
    public static String hashFile(File file) {
        String result;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(file);
            result = DigestUtils.digestStreamToHex(fis).toUpperCase(Locale.ENGLISH);
        } catch (Exception e) {
            result = null;
        } finally {
            IoUtils.closeQuietly(fis);
        }
        return result;
    }

    public static String hashStream(InputStream inputStream) {
        String digest = "";
        try {
            digest = DigestUtils.digestStreamToHex(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return TextUtils.isEmpty(digest) ? digest : digest.trim();
    }

    /**
     * Reads the file at the given path and returns the digest of its content.
     *
     * @param path FullPath of File.
     * @return digest of the file content.
     * @throws IOException
     */
    public static String readTextFromPath(String path) throws IOException {
        FileInputStream fis = null;
        try {
            // A missing or unreadable path throws from the FileInputStream constructor, while
            // digest errors are swallowed by hashStream and come back as an empty string.
            fis = new FileInputStream(path);

            return hashStream(fis);
        } finally {
            IoUtils.closeQuietly(fis);
        }
    }

    /**
     * Reads the given file and returns the digest of its content.
     *
     * @return digest of the file content.
     * @throws IOException
     */
    public static String readTextFromFile(File file) throws IOException {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);

            return hashStream(fis);
        } finally {
            IoUtils.closeQuietly(fis);
        }
    }

    /**
     * provide a signature to url.
     */
    public static String signUrl(String url) {
        //数字随机字符串
        String ran_str = "";
        int ran_length = 20;//长度
        // Twenty draws of nextInt(10) give a nonce of exactly 20 decimal digits, each from 0 to 9.
        for (int i = 0; i < ran_length; i++) {
            int ran_int = RANDOM.nextInt(10);
            ran_str = ran_str + String.valueOf(ran_int);
        }
        String s = "";
        String emptyKeyValue = Uri.parse(url).getQueryParameter("");
        String uid = Uri.parse(url).getQueryParameter("uid");//用户id
        String devi = Uri.parse(url).getQueryParameter("devi");//设备id
        s = FileHashing.hashString("") + emptyKeyValue + uid + devi + ran_str;
        String sign = FileHashing.hashString(s);//签名
        // The url, its signature and the nonce are joined with no separator, so the nonce is
        // always the last 20 characters.
        s = url + "" + sign + "" + ran_str;
        return s;
    }
}
