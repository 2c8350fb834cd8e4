/*
 * Fetches room titles through LiveNetManager and hands the title list to the StringListCallback
 * given at construction. Results reach the caller only through that callback, and only on success.
 */
package com.quavatro.cyvozo.business.audio.anchor.title;

import com.quavatro.cyvozo.business.audio.anchor.AnchorCallbacks;
import com.quavatro.cyvozo.business.audio.club.domain.entity.RoomTitleResult;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class RoomTitlePresenter {

    private AnchorCallbacks.StringListCallback callback;

    public RoomTitlePresenter(AnchorCallbacks.StringListCallback callback) {
        this.callback = callback;
    }

    public void loadRoomTitle() {
        LiveNetManager.requestRoomTitle(new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // The response is cast to HttpResponse2 of RoomTitleResult, the type this request
                // is expected to return.
                HttpResponse2<RoomTitleResult> httpResponse = (HttpResponse2<RoomTitleResult>) response;
                onRoomTitle(httpResponse);
            }

            public void onRoomTitle(HttpResponse2<RoomTitleResult> httpResponse) {
                RoomTitleResult titleResult = httpResponse.getResultEntity();
                // A missing result entity skips the callback, so callers get no call when the body
                // is empty.
                if (titleResult != null) {
                    callback.onLoaded(titleResult.data);
                }
            }

            @Override
            public void onFail(int nRetCode, String accessid) {

            }
        }).subscribe();
    }
}
