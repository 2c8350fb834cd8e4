/*
 * Listens on the EventBus for LiveModelHolder events and turns each one into a floating live
 * preview request, posted back to the bus as PreviewParams. Audio rooms go straight to
 * showFloatWindow with no stream address. Video rooms first get their jump stream URL replaced,
 * then a live address request. If fields are missing, the request fails or the reply has no
 * address, the model's own stream_addr is used instead. showFloatWindow drops any window asked for
 * within minIntervalMs of the last one. Events arrive only after register. After detachContext,
 * every event returns early.
 */
package com.quavatro.cyvozo.business.room.noticehelper;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.live.LiveAddrModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.livePreviewWindow.LivePreviewConfig;
import com.quavatro.cyvozo.business.room.ui.livePreviewWindow.LivePreviewWindowUtils;
import com.quavatro.cyvozo.business.room.ui.livePreviewWindow.event.PreviewParams;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.holder.LiveModelHolder;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveRoomNewType;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import de.greenrobot.event.EventBus;

public class FloatWindowAttacher {

    private static final String TAG = FloatWindowAttacher.class.getSimpleName();

    private Context context;

    /**
     * Starts at 0, so the first call always passes the interval check, because the current time
     * minus 0 is far above 1000.
     */
    private long lastShowTime = 0;

    private int minIntervalMs = 1000;

    public FloatWindowAttacher(Context context) {
        this.context = context;
    }

    /**
     * EventBus delivers LiveModelHolder posts to this method on the main thread while the object
     * is registered.
     */
    public void onEventMainThread(LiveModelHolder event) {
        NoticeLog.logText(TAG, "receive event");
        if (event == null) {
            return;
        }
        // Events named "third_Screen" are ignored.
        if (!TextUtils.isEmpty(event.name) && event.name.equals("third_Screen")) {
            return;
        }
        if (event.liveModel == null || context == null) {
            NoticeLog.logText(TAG, "receive event live model null");
            return;   /* no live model */
        }

        LiveRoomNewType liveRoomNewType = event.liveModel.getLiveRoomNewType();
        // The room counts as video only when the main and sub type are both 1; every other
        // combination is handled as audio, with stream type 2.
        final boolean isVideo = liveRoomNewType.liveRoomMainType == 1 && liveRoomNewType.liveRoomSubType == 1;
        final int streamType = isVideo ? 1 : 2;

        if (streamType == 0) {
            return;
        }

        if (streamType == 2) {
            NoticeLog.logText(TAG, "receive event audio");
            // For audio, the creator is the receiver and no stream address is passed.
            showFloatWindow(2, event.liveModel, event.liveModel.creator, null, null);
            return;
        }

        NoticeLog.logText(TAG, "receive event video");
        // This runs before any fallback below reads event.liveModel.stream_addr.
        LivePreviewWindowUtils.replaceJumpRoomStreamUrl(event.liveModel);

        // If any field the request needs is missing, the window is shown at once as video, using
        // the model's own stream address.
        if (event.liveModel.id == null || event.liveModel.creator == null || event.liveModel.live_type == null) {
            showLiveEvent(event);  // not enough information
            return;
        }

        // The logged-in user's uid is sent as the last request argument.
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        LiveNetManager.requestLiveAddr(new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                handleResponse((HttpResponse2<LiveAddrModel>) response);
            }

            public void handleResponse(HttpResponse2<LiveAddrModel> response) {
                NoticeLog.logText(TAG, "LiveAddrHelper onSuccess:");
                if (response != null && response.isSuccess()) {
                    LiveAddrModel dt = response.getResultEntity();
                    NoticeLog.logText(TAG, "LiveAddrHelper onSuccess data ok");
                    if (dt == null || dt.data == null || TextUtils.isEmpty(dt.data.stream_addr)) {
                        NoticeLog.logText(TAG, "LiveAddrHelper data null");
                        showLiveEvent(event); // data is empty
                        return;
                    }
                    // streamType is always 1 on this path, because audio returned earlier.
                    showFloatWindow(streamType, event.liveModel, event.liveModel.creator, dt.data.stream_addr, null);
                } else {
                    showLiveEvent(event); // failed, no addr
                }
            }

            @Override
            public void onFail(int code, String msg) {
                NoticeLog.logText(TAG, "onFail msg:" + msg);
                // A network failure also falls back, so each video event that gets this far ends
                // in exactly one showFloatWindow call.
                showLiveEvent(event); // failed, no addr
            }
        }, event.liveModel.id,
                "" + event.liveModel.creator.id,
                event.liveModel.live_type,
                uid).subscribe();
    }

    /**
     * Type 1 is video, with whatever stream_addr the model holds, which may be null.
     */
    private void showLiveEvent(LiveModelHolder event) {
        showFloatWindow(1, event.liveModel, event.liveModel.creator, event.liveModel.stream_addr, null);
    }

    private void showFloatWindow(int type, LiveModel liveModel, UserModel receiver, String streamUrl, UserModel sender) {
        // Example: with the last show at 10000 ms, a call at 10800 is skipped (difference 800) and
        // a call at 11001 is posted; a difference of exactly 1000 is also skipped.
        if (System.currentTimeMillis() - lastShowTime <= this.minIntervalMs) {
            return; //interval too short, skip
        }
        Rect windowBounds = NoticeWindowHelper.getWindowBounds();
        Point anchorPoint = NoticeWindowHelper.getAnchorPoint();
        NoticeLog.logText(TAG, "type=" + type);
        NoticeLog.logText(TAG, "streamAddr=" + streamUrl);
        NoticeLog.logText(TAG, "x=" + anchorPoint.x);
        NoticeLog.logText(TAG, "y=" + anchorPoint.y);
        NoticeLog.logObject(TAG + "liveModel=", liveModel);
        NoticeLog.logObject(TAG + "receiver=", receiver);
        // The current room's live model is passed along with the target model and receiver.
        LivePreviewConfig livePreviewConfig = new LivePreviewConfig(type, 2, liveModel, RoomManager.ins().currentLive, receiver, streamUrl, sender, 0, 5);
        PreviewParams params = new PreviewParams(true, livePreviewConfig, windowBounds, anchorPoint, false, true, 400, false);
        EventBus.getDefault().post(params);
        // Stamped only after a post, so skipped calls do not push the interval forward.
        lastShowTime = System.currentTimeMillis();
    }

    public void register() {
        // Both methods check isRegistered, so calling either one twice has no further effect.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * After this, each later event returns at the context null check.
     */
    public void detachContext() {
        this.context = null;
    }
}
