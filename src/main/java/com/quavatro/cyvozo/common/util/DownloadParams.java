package com.quavatro.cyvozo.common.util;

import com.quavatro.cyvozo.base.utils.AppContext;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * What to download and where the file is kept: the URL, the seconds a connection may take, how
 * often to try, and a local path in the app's cache that the URL decides.
 */
public class DownloadParams {
    private static final String CACHE_DIR = "download";

    private final String url;
    private final int timeoutSeconds;
    private final int retryCount;

    public DownloadParams(String url, int timeoutSeconds, int retryCount) {
        this.url = url;
        this.timeoutSeconds = timeoutSeconds;
        this.retryCount = retryCount;
    }

    public String getUrl() {
        return url;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** The cache file of this URL: one name per URL, so a second download finds the first. */
    public String getLocalPath() {
        File dir = new File(AppContext.getContext().getCacheDir(), CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, md5(url == null ? "" : url)).getAbsolutePath();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(text.hashCode());
        }
    }
}
