package com.quavatro.cyvozo.business.room.ui.thirdScreen.anchorSide;

import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Adds an anchor to, or takes one off, the current user's special-focus list; the answer comes
 * back on the main thread.
 */
public class SpecificFocusManageModel {

    public interface Callback {
        void onSuccess(int uid);

        void onFail(int uid);
    }

    @ApiAnnotations.RequestSpec(urlKey = "SUBPROFILE_SPECIAL_FOLLOW_SET", urlBuilder = InkeDefaultURLBuilder.class)
    static class SetSpecificFocusParam extends ParamEntity {
        int liver_uid;
        int add;
    }

    /**
     * @param add true adds the anchor, false takes it off
     */
    public void removeFocus(boolean add, int uid, Callback callback) {
        SetSpecificFocusParam param = new SetSpecificFocusParam();
        param.liver_uid = uid;
        param.add = add ? 1 : 0;
        HttpRequester.requestPost(param, new HttpResponse2<>(BaseModel.class), null, (byte) 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response != null && response.isSuccess()) {
                        callback.onSuccess(uid);
                    } else {
                        callback.onFail(uid);
                    }
                }, error -> callback.onFail(uid));
    }
}
