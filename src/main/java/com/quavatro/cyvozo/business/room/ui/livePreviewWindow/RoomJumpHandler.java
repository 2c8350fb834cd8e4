/*
 * Singleton that turns a JumpRoomEvent received over EventBus into preview-window events. register
 * must run before any JumpRoomEvent is delivered. The handler first fetches live info for the
 * event's id and then calls gotoRoom with the first live returned. gotoRoom immediately posts a
 * bare PreviewParams, then builds a LivePreviewConfig. For type-1 rooms it does so only after a
 * stream address request succeeds, positions the window from the screen size, posts it and starts
 * LivePreviewWindowUtils' URL refresh. Other rooms are posted at once using the notice window's
 * bounds.
 */
package com.quavatro.cyvozo.business.room.ui.livePreviewWindow;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.live.LiveAddrModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.noticehelper.NoticeWindowHelper;
import com.quavatro.cyvozo.business.room.ui.livePreviewWindow.event.JumpRoomEvent;
import com.quavatro.cyvozo.business.room.ui.livePreviewWindow.event.PreviewParams;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveInfosModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveRoomNewType;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import de.greenrobot.event.EventBus;

public class RoomJumpHandler {
    private static final RoomJumpHandler instance = new RoomJumpHandler();

    public static RoomJumpHandler getInstance() {
        return instance;
    }

    /**
     * The isRegistered check makes repeated calls harmless; the handler is subscribed once.
     */
    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * By EventBus's naming convention, this runs on the main thread. An empty or null liveId is
     * dropped without any request.
     */
    public void onEventMainThread(JumpRoomEvent jumpRoomEvent) {
        final String liveId = jumpRoomEvent.liveId;
        final String dataSourceKey = jumpRoomEvent.dataSourceKey;
        final int sourceType = jumpRoomEvent.sourceType;
        if (TextUtils.isEmpty(liveId)) {
            return;
        }
        LiveNetManager.requestLiveInfos(new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                LiveModel liveModel;
                HttpResponse2<LiveInfosModel> response = (HttpResponse2) httpResponse;
                if (response == null || response.getResultEntity() == null) {
                    return;
                }
                LiveInfosModel infosModel = response.getResultEntity();
                // Continues only when dm_error is 0 and the list is non-empty, and its first entry
                // and that entry's creator are non-null. Any later entries are ignored.
                if (infosModel == null || infosModel.dm_error != 0 || CollectionUtils.isEmpty(infosModel.lives) || (liveModel = infosModel.lives.get(0)) == null || liveModel.creator == null) {
                    return;
                }
                // An empty key keeps whatever dataSourceKey the fetched model already has.
                if (!TextUtils.isEmpty(dataSourceKey)) {
                    liveModel.dataSourceKey = dataSourceKey;
                }
                RoomJumpHandler.this.gotoRoom(liveModel, sourceType);
            }

            @Override
            public void onFail(int code, String message) {
            }
        }, liveId).subscribe(new DefaultSubscriber("DMGT  gotoRoomWithNetLiveModel()"));
    }

    private void gotoRoom(final LiveModel liveModel, final int sourceType) {
        // This event sets only show, with every other field at its default. It is posted before
        // any request, so it goes out even if the address request later fails.
        EventBus.getDefault().post(new PreviewParams(true));
        LiveRoomNewType liveRoomNewType = liveModel.getLiveRoomNewType();
        // Main and sub type both 1 select the address-request path (1). Any other combination
        // selects the immediate notice-window path (2).
        int roomType = (liveRoomNewType.liveRoomMainType == 1 && liveRoomNewType.liveRoomSubType == 1) ? 1 : 2;
        if (roomType == 0) {
            return;
        }
        if (roomType == 1) {
            LiveNetManager.requestLiveAddr(new HttpCallback() {
                @Override
                public void onSuccess(HttpResponse httpResponse) {
                    HttpResponse2<LiveAddrModel> response = (HttpResponse2) httpResponse;
                    if (response == null || !response.isSuccess()) {
                        return;
                    }
                    LiveAddrModel addrModel = response.getResultEntity();
                    if (addrModel == null || addrModel.data == null) {
                        return;
                    }
                    // Reads addrModel.data.stream_addr; a successful response whose entity or
                    // data is null ends the jump above.
                    LivePreviewConfig livePreviewConfig = new LivePreviewConfig(roomType, 3, liveModel, RoomManager.ins().currentLive, liveModel.creator, addrModel.data.stream_addr, null, 0, sourceType);
                    int screenHeight = WindowUtils.getScreenHeight(AppContext.getContext());
                    int screenWidth = WindowUtils.getScreenWidth(AppContext.getContext());
                    int margin = DensityUtils.dpToPx(AppContext.getContext(), 10.0f);
                    // Top offset = height − (int)(height × 0.72) − 145dp − 10dp margin − status
                    // bar. Example: height 2000px, density 3, status bar 75: 2000 − 1440 − 435 −
                    // 30 − 75 = 20.
                    int top = (((screenHeight - ((int) (screenHeight * 0.72f))) - DensityUtils.dpToPx(AppContext.getContext(), 145.0f)) - margin) - WindowUtils.getStatusBarHeight(AppContext.getContext());
                    Point point = new Point(margin, top);
                    IKLog.info("zb123", "originalPosition = " + point.toString());
                    // The window bounds run from the start point to the screen's full width and
                    // height.
                    Rect rect = new Rect(point.x, point.y, screenWidth, screenHeight);
                    // Posted with jumpFlag true, animate false, fullScreen true, duration 400 and
                    // show true.
                    EventBus.getDefault().post(new PreviewParams(true, livePreviewConfig, rect, point, false, true, 400, true));
                    // This may later overwrite liveModel.stream_addr after the config has already
                    // been posted.
                    LivePreviewWindowUtils.replaceJumpRoomStreamUrl(liveModel);
                }

                @Override
                public void onFail(int code, String message) {
                }
            }, liveModel.id, liveModel.creator.id + "", liveModel.live_type, ServiceLocator.getInstance().getService(LoginService.class).getUid()).subscribe();
        } else if (roomType == 2) {
            // No stream address is passed here. The last argument is the constant 6 rather than
            // the event's sourceType.
            LivePreviewConfig livePreviewConfig = new LivePreviewConfig(roomType, 3, liveModel, RoomManager.ins().currentLive, liveModel.creator, null, null, 0, 6);
            Point anchorPoint = NoticeWindowHelper.getAnchorPoint();
            EventBus.getDefault().post(new PreviewParams(true, livePreviewConfig, NoticeWindowHelper.getWindowBounds(), anchorPoint, false, true, 400, true));
        }
    }
}
