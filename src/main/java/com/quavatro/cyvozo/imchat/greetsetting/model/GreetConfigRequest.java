package com.quavatro.cyvozo.imchat.greetsetting.model;

import com.quavatro.cyvozo.imchat.greetsetting.domain.GreetSettingApi;
import com.quavatro.cyvozo.imchat.greetsetting.entity.UserConfigEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads and changes the greeting settings; results arrive on the main thread.
 */
public class GreetConfigRequest {

    public interface ConfigCallback {
        /** config is the UserConfigEntity the server sent. */
        void callback(Object config);
    }

    /** The callback hears the settings when the request succeeds, nothing otherwise. */
    public void loadUserConfig(ConfigCallback callback) {
        GreetSettingApi.getUserConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onConfig(response, callback), Throwable::printStackTrace);
    }

    private static void onConfig(HttpResponse2<UserConfigEntity> response, ConfigCallback callback) {
        if (response != null && response.isSuccess() && response.getResultEntity() != null) {
            callback.callback(response.getResultEntity());
        }
    }

    /** value 1 reminds of greetings, 2 does not. */
    public void setRemindSwitch(int value, int type) {
        GreetSettingApi.setRemind(value, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> GreetSettingRequest.onResult(response, null), Throwable::printStackTrace);
    }

    /** Clears the messages of the kind type (1 greetings) on the server; then the callback runs. */
    public void setRemindType(int type, GreetSettingRequest.SetRangeCallback callback) {
        GreetSettingApi.clearMessages(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> GreetSettingRequest.onResult(response, callback), Throwable::printStackTrace);
    }
}
