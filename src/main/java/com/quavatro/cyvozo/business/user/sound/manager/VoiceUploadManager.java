/*
 * Singleton that holds a pending voice signature upload. The local file path, the duration and an
 * upload state are stored in PreferenceManager under keys suffixed with the user id.
 * setApplication must be called first: it stores the Application that startUpload needs and reads
 * the uid used in the keys. startUpload posts UploadStartEvent and passes the file to
 * FileUploader. The UploadVoiceSignListener it uses later writes the result state back here.
 */
package com.quavatro.cyvozo.business.user.sound.manager;

import android.app.Application;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.user.sound.event.UploadStartEvent;
import com.quavatro.cyvozo.business.user.sound.listener.UploadVoiceSignListener;
import com.quavatro.cyvozo.mechanism.http.FileUploader;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;

import de.greenrobot.event.EventBus;

public class VoiceUploadManager {
    /**
     * These fields mirror the last values set, but the getters read preferences rather than these
     * fields.
     */
    private String uploadUrl;
    private int uploadDuration;
    /**
     * Stays 0 until setApplication runs, so earlier reads and writes use keys ending in "0".
     */
    private int userId;
    /**
     * Kept in memory only, unlike the path, duration and success state.
     */
    private int lastState;
    private boolean isSending;
    /**
     * The field starts at 0, but getUploadSuccessState returns 1 when nothing has been stored.
     */
    private int uploadSuccessState = 0;
    private UploadVoiceSignListener uploadListener;
    private Application application;

    private VoiceUploadManager() {
    }

    private static class InstanceHolder {
        private static VoiceUploadManager instance = new VoiceUploadManager();
    }


    public static VoiceUploadManager getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Does nothing without a non-empty path, a non-zero duration and an application. Example: path
     * "/a.aac" with duration 0 is skipped.
     */
    public void startUpload() {
        if (!TextUtils.isEmpty(getUploadUrl()) && getUploadDuration() != 0 && application != null) {
            if (uploadListener == null) {
                // Created once and reused; the duration is refreshed before each upload.
                uploadListener = new UploadVoiceSignListener(application);
            }
            uploadListener.setDuration(getUploadDuration());
            EventBus.getDefault().post(new UploadStartEvent());
            FileUploader.upload(getUploadUrl(), uploadListener, null);
        }
    }

    /**
     * The uid is read at this moment, so the preference keys stay on that user until this is
     * called again.
     */
    public void setApplication(Application a) {
        application = a;
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        userId = loginService.getUid();
    }

    /**
     * Clears the path and duration and sets the state to 1, which is the same value written on
     * success.
     */
    public void reset() {
        setUploadUrl("");
        setUploadDuration(0);
        setLastState(0);
        setSending(false);
        setUploadSuccessState(1);
    }

    public String getUploadUrl() {
        // With userId 42 the key is "VOICE_UPLOAD_LOCAL_URL42".
        return PreferenceManager.getInstance().getString("VOICE_UPLOAD_LOCAL_URL" + userId, "");
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
        // Committed after each put so the value is persisted immediately.
        PreferenceManager.getInstance().putString("VOICE_UPLOAD_LOCAL_URL" + userId, this.uploadUrl);
        PreferenceManager.getInstance().commit();
    }

    public int getUploadDuration() {
        return PreferenceManager.getInstance().getInt("VOICE_UPLOAD_LOCAL_TIME" + userId, 0);
    }

    public void setUploadDuration(int uploadDuration) {
        this.uploadDuration = uploadDuration;
        PreferenceManager.getInstance().putInt("VOICE_UPLOAD_LOCAL_TIME" + userId, this.uploadDuration);
        PreferenceManager.getInstance().commit();
    }

    public int getLastState() {
        return lastState;
    }

    public void setLastState(int lastState) {
        this.lastState = lastState;
    }

    public void setSending(boolean sending) {
        isSending = sending;
    }

    public void setUploadSuccessState(int uploadSuccessState) {
        this.uploadSuccessState = uploadSuccessState;
        PreferenceManager.getInstance().putInt("VOICE_UPLOAD_SUCCESS_STATE" + userId, this.uploadSuccessState);
        PreferenceManager.getInstance().commit();
    }

    public int getUploadSuccessState() {
        // Returns 1 when no state has been stored for this user.
        return PreferenceManager.getInstance().getInt("VOICE_UPLOAD_SUCCESS_STATE" + userId, 1);
    }

}
