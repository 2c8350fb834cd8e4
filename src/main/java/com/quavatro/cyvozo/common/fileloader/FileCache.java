/*
 * Maps a url to a file and a temporary file in a directory chosen by the subclass, creating the
 * directory on construction and deleting both files on removal.
 */
package com.quavatro.cyvozo.common.fileloader;

import android.content.Context;

import java.io.File;

public abstract class FileCache {
    private File cacheDir;

    public FileCache(Context context) {
        // getCacheDirPath is called from this constructor, so a subclass must not make it depend
        // on its own fields, which are not yet assigned here.
        cacheDir = new File(getCacheDirPath());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public File getCacheFile(String url) {
        File f = null;
        if (url != null) {
            String filename = getFileName(url);
            f = new File(cacheDir, filename);
        }
        return f;
    }

    public File getTempFile(String url) {
        File f = null;
        if (url != null) {
            String filename = getTempFileName(url);
            f = new File(cacheDir, filename);
        }
        return f;
    }

    public String getFileName(String url) {
        if (url == null) {
            return "";
        }
        // Names come from the url's hash, so "a" maps to "97" and "97.tmp"; urls with equal hashes
        // share one file.
        return String.valueOf(url.hashCode());
    }

    public String getTempFileName(String url) {
        if (url == null) {
            return "";
        }
        return getFileName(url) + ".tmp";
    }

    /** Deletes the cached file of the url and its unfinished download, if any. */
    public void removeFile(String url) {
        File f = getCacheFile(url);
        if (f != null && f.exists()) {
            f.delete();
        }
        File tmp = getTempFile(url);
        if (tmp != null && tmp.exists()) {
            tmp.delete();
        }
    }

    public abstract String getCacheDirPath();
}
