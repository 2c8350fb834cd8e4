package com.quavatro.cyvozo.imchat.greetsetting.model;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.imchat.greetsetting.domain.GreetSettingApi;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Sets who may greet the user; the callback runs on the main thread once the server took it.
 */
public class GreetSettingRequest {

    public interface SetRangeCallback {
        void callback();
    }

    public void setReceiveRange(int range, SetRangeCallback callback) {
        GreetSettingApi.setReceiveRange(range, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onResult(response, callback), Throwable::printStackTrace);
    }

    static void onResult(HttpResponse2<BaseModel> response, SetRangeCallback callback) {
        if (response != null && response.isSuccess()) {
            if (callback != null) {
                callback.callback();
            }
        } else if (response != null) {
            ToastUtils.show(response.getErrorMessage());
        }
    }
}
