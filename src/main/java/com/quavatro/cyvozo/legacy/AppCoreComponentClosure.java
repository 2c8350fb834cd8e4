/*
 * An HTTP callback that turns a live-info response into an EventBus event. It keeps the type,
 * liveId, dataSourceKey and name from the caller. When the response holds a valid first live with
 * a creator, type "1" posts a JumpRoomEvent; any other type posts a LiveModelHolder with that live
 * model. Failures and empty or errored responses post nothing.
 */
package com.quavatro.cyvozo.legacy;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.ui.livePreviewWindow.event.JumpRoomEvent;
import com.quavatro.cyvozo.holder.LiveModelHolder;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveInfosModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

class AppCoreComponentClosure implements HttpCallback {
    final AppCoreComponent component;
    final String dataSourceKey;
    final String liveId;
    final String name;
    final String type;

    AppCoreComponentClosure(final AppCoreComponent component, final String type, final String liveId, final String dataSourceKey, final String name) {
        this.component = component;
        this.type = type;
        this.liveId = liveId;
        this.dataSourceKey = dataSourceKey;
        this.name = name;
    }

    /**
     * Failures are ignored, so no event is posted and the caller gets no signal.
     */
    @Override
    public void onFail(final int n, final String s) {
    }

    @Override
    public void onSuccess(final HttpResponse httpResponse) {
        // Assumes the response is an HttpResponse2; any other HttpResponse subtype throws
        // ClassCastException here.
        this.handleLiveInfos((HttpResponse2<LiveInfosModel>) httpResponse);
    }

    public void handleLiveInfos(final HttpResponse2<LiveInfosModel> httpResponse2) {
        if (httpResponse2 != null && httpResponse2.getResultEntity() != null) {
            final LiveInfosModel liveInfosModel = httpResponse2.getResultEntity();
            // A non-zero dm_error counts as a failed request even though the HTTP call succeeded.
            if (liveInfosModel == null || liveInfosModel.dm_error != 0) {
                return;
            }
            if (CollectionUtils.isEmpty(liveInfosModel.lives)) {
                return;
            }
            // Only the first live in the list is used.
            final LiveModel liveModel = liveInfosModel.lives.get(0);
            if (liveModel == null || liveModel.creator == null) {
                return;
            }
            // For type "1", the live model only serves as an existence check; the event carries
            // the stored liveId and dataSourceKey, with sourceType set to 6.
            if ("1".equals(this.type)) {
                JumpRoomEvent jumpRoomEvent = new JumpRoomEvent(this.liveId, this.dataSourceKey);
                jumpRoomEvent.sourceType = 6;
                de.greenrobot.event.EventBus.getDefault().post(jumpRoomEvent);
            } else {
                // An empty or null key leaves the live model's own dataSourceKey unchanged.
                if (!TextUtils.isEmpty(this.dataSourceKey)) {
                    liveModel.dataSourceKey = this.dataSourceKey;
                }
                de.greenrobot.event.EventBus.getDefault().post(new LiveModelHolder(liveModel, this.name));
            }
        }
    }
}
