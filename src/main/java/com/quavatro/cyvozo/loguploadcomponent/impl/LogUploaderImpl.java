/*
 * Implements LogUploader by passing uploads and cache release straight to the IKLogUploadManager
 * singleton, while keeping a list of log paths in memory.
 */
package com.quavatro.cyvozo.loguploadcomponent.impl;

import android.content.Context;

import com.quavatro.cyvozo.log.upload.manager.IKLogUploadManager;
import com.quavatro.cyvozo.loguploadcomponent.api.LogUploader;
import com.quavatro.cyvozo.loguploadcomponent.api.UploadCallback;

import java.util.ArrayList;

public class LogUploaderImpl implements LogUploader {

    /**
     * Paths handed to deleteLog collect here, and listLogFiles returns this same list object
     * rather than a copy, so a caller's changes to it show up here.
     */
    private ArrayList<String> logFiles = new ArrayList<>();

    @Override
    public void deleteLog(String logPath) {
        logFiles.add(logPath);
    }

    @Override
    public ArrayList<String> listLogFiles() {
        return logFiles;
    }

    @Override
    public void upload(Context context, String customerId, String platform, ArrayList<String> files) {
        IKLogUploadManager.getInstance().bindShakeUpload(context, customerId, platform, files);
    }

    @Override
    public void clearCache() {
        IKLogUploadManager.getInstance().release();
    }

    @Override
    public void uploadWithCallback(Context context, String customerId, ArrayList<String> files, String merchantCode, UploadCallback callback) {
        // The method reference adapts the UploadCallback into the manager's listener, so results
        // come back through onResult.
        IKLogUploadManager.getInstance().uploadLogsWithListener(context, customerId, files, merchantCode, callback::onResult);
    }
}
