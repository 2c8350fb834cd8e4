/*
 * Contract for listing, uploading and deleting log files and for clearing the cache.
 */
package com.quavatro.cyvozo.loguploadcomponent.api;

import android.content.Context;

import java.util.ArrayList;

public interface LogUploader {
    ArrayList<String> listLogFiles();
    void upload(Context context, String uid, String token, ArrayList<String> files);
    /**
     * The argument order differs from upload: the paths come before the token.
     */
    void uploadWithCallback(Context context, String uid, ArrayList<String> paths, String token, UploadCallback callback);
    void deleteLog(String file);
    void clearCache();
}
