/*
 * Opens a full-screen web dialog when a GiftWallDisplayDetail event arrives. The dialog's URL is
 * the event's h5Url with the current live id and publisher id added. Once the dialog shows, a
 * TrackLivePopView record with the live id, creator id and h5Url is sent to RoomTracker. Events
 * are received only between onStart and onStop.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.content.DialogInterface;
import android.view.Gravity;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftWallDisplayDetail;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.common.util.PublicMessageSpanUtil;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLivePopView;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.ui.InKeWebDialog;

import de.greenrobot.event.EventBus;

public class GiftWallWebSubModule extends BaseSubModule {
    public GiftWallWebSubModule(RoomFragment2 fragment) {
        super(fragment);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(GiftWallDisplayDetail gwDisplayDetail) {
        LiveModel liveModel = getLiveModel();
        // No dialog opens without a live and its creator, since both ids go into the URL.
        if (liveModel == null || liveModel.creator == null) {
            return;
        }
        // The helper's result is used as the prefix; for example, live id 123 and creator 45
        // append "liveid=123&publisher=45" directly after it.
        String url = PublicMessageSpanUtil.appendQuerySeparator(gwDisplayDetail.h5Url);
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("liveid=").append(liveModel.id).append("&publisher=").append(liveModel.creator.id);
        url = sb.toString();
        WebKitDialogParam webKitParam = new WebKitDialogParam(url);
        // The dialog closes on an outside touch, fills the screen, is centred and has no close
        // button in its title.
        webKitParam.setCanceledOnTouchOutside(true);
        webKitParam.setFullScreen(true);
        webKitParam.setGravity(Gravity.CENTER);
        webKitParam.setTitleCloseShow(false);
        InKeWebDialog dialog = new InKeWebDialog(getRoomActivity(), webKitParam);
        dialog.setOnShowListener(dialogInterface -> trackLivePop(gwDisplayDetail, dialogInterface));
        dialog.show();
    }

    /**
     * Reads RoomManager's currentLive when the dialog shows, not the module's live model, and
     * skips tracking when it or its creator is null. The record's id is the raw h5Url, without the
     * added query.
     */
    private static void trackLivePop(GiftWallDisplayDetail gwDisplayDetail, DialogInterface dialogInterface) {
        RoomManager roomManager = RoomManager.ins();
        if (roomManager.currentLive == null || roomManager.currentLive.creator == null) {
            return;
        }
        TrackLivePopView trackLivePopView = new TrackLivePopView();
        trackLivePopView.live_id = roomManager.currentLive.id;
        trackLivePopView.live_uid = String.valueOf(roomManager.currentLive.creator.id);
        trackLivePopView.id = gwDisplayDetail.h5Url;
        RoomTracker.track(trackLivePopView);
    }
}
