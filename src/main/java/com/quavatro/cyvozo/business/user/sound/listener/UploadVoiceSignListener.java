/*
 * Handles the result of a voice file upload and then publishes the file as the user's profile
 * audio. A successful upload response is parsed as JSON and must have dm_error 0. Its url is then
 * prefixed with the VOICE_DOWNLOAD base and submitted with the stored duration. Each outcome does
 * the same four things: it shows a toast, posts UploadSuccessEvent or UploadFailEvent, writes an
 * upload state to VoiceUploadManager (1 for success, 2 for failure), and records a tracking entry.
 * setDuration must be called before the upload completes, and VoiceUploadManager.startUpload does
 * this before handing the file off.
 */
package com.quavatro.cyvozo.business.user.sound.listener;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.tracking.EventTrackerAltTwo;
import com.quavatro.cyvozo.business.user.sound.event.UploadFailEvent;
import com.quavatro.cyvozo.business.user.sound.event.UploadSuccessEvent;
import com.quavatro.cyvozo.business.user.sound.manager.VoiceHttpManager;
import com.quavatro.cyvozo.business.user.sound.manager.VoiceUploadManager;
import com.quavatro.cyvozo.component.api.entity.UserModifyResult;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.FileUploadDispatcher;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackAudioRecordPublishResult;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import rx.functions.Action1;

public class UploadVoiceSignListener implements FileUploadDispatcher.UploadCallback {


    private static String TAG = UploadVoiceSignListener.class.getSimpleName();
    private Context context;
    /**
     * Seconds value sent with the profile update; it stays 0 until setDuration is called.
     */
    private int duration;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this listener, so
     * the delayed success broadcast runs on that thread.
     */
    private Handler handler = new Handler();

    public UploadVoiceSignListener(Context context) {
        this.context = context;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void onSuccess(int i, String s) {
        // A body that is not valid JSON leaves json null, which sends the call into the failure
        // branch below.
        JSONObject json = null;
        try {
            json = new JSONObject(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // optInt returns 0 for a missing key, so a response without dm_error counts as success;
        // any non-zero code fails.
        if (json == null || json.optInt("dm_error") != 0) {
            ToastUtils.show("语音发布失败，稍后再试");
            EventBus.getDefault().post(new UploadFailEvent());
            notifyState(2);
            trackPublishResult(0, "0");
            return;
        }
        try {
            // optString gives "" when url is absent. Base "B" plus url "v1" is submitted as "Bv1".
            final String url = json.optString("url");
            // doOnNext handles the server's reply and doOnError handles a failed request; the
            // chain only runs because of the subscribe at the end.
            VoiceHttpManager.submitVoiceAudio(getDownloadBaseUrl() + url, duration).doOnNext(new Action1<HttpResponse2<UserModifyResult>>() {
                @Override
                public void call(HttpResponse2<UserModifyResult> result) {
                    // A null response, a null entity or isSuccess() false all take the same
                    // failure path as a bad upload.
                    if (result != null && result.getResultEntity() != null && result.isSuccess()) {
                        UserModifyResult modifyResult = result.getResultEntity();
                        // The cached current user is replaced only when the server returns an
                        // updated user object.
                        if (modifyResult.getUser() != null) {
                            UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
                            service.setCurrentUser(modifyResult.getUser());
                        }

                        ToastUtils.show("语音签名发布成功");

                        trackPublishResult(1, url);
                        // State 1 is the value VoiceUploadManager treats as success, and also its
                        // default.
                        notifyState(1);
                        // The success event and the user-info refresh are delayed 1000 ms, so they
                        // come after the toast and the state write.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new UploadSuccessEvent());
                                ServiceLocator.getInstance().postEvent("notify_user_info_update", 1);
                            }
                        }, 1000);
                    } else {
                        ToastUtils.show("语音发布失败，稍后再试");
                        EventBus.getDefault().post(new UploadFailEvent());
                        notifyState(2);
                        trackPublishResult(0, "0");
                    }
                }
            }).doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    ToastUtils.show("语音发布失败，稍后再试");
                    EventBus.getDefault().post(new UploadFailEvent());
                    notifyState(2);
                    trackPublishResult(0, "0");
                }
            }).subscribe(new DefaultSubscriber(TAG + "submitRecord"));

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onFailure(int i, String s, Throwable throwable) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("onFailure:responseString:" + s + "throwable:" + throwable);
        }

        ToastUtils.show("语音发布失败，稍后再试");
        EventBus.getDefault().post(new UploadFailEvent());
        notifyState(2);
        trackPublishResult(0, "0");
    }

    /**
     * On success it records status "1" with the relative url as audio_id; on failure it records
     * status "0" with audio_id "0".
     */
    public void trackPublishResult(int result, String id) {
        TrackAudioRecordPublishResult publishResult = new TrackAudioRecordPublishResult();
        publishResult.status = String.valueOf(result);
        publishResult.audio_id = id;
        EventTrackerAltTwo.track(publishResult);
    }

    /**
     * Returns "" when the service or the VOICE_DOWNLOAD key is missing, so callers can concatenate
     * without a null check and the relative url is then used as is.
     */
    public static String getDownloadBaseUrl() {
        ServiceApi serviceApi = ServiceLocator.getInstance().getService(ServiceApi.class);
        if (serviceApi == null)
            return "";
        String url = serviceApi.lookup("VOICE_DOWNLOAD");
        if (TextUtils.isEmpty(url))
            return "";
        else {
            return url;
        }
    }

    /**
     * Writes the persisted state through the singleton, which keys it by the current user id.
     */
    private void notifyState(int state) {
        VoiceUploadManager.getInstance().setUploadSuccessState(state);
    }

}
