/*
 * Opens a full-screen web dialog when a gift wall display event arrives. The panel subscribes to
 * the default EventBus between attach and detach, and events are delivered on the main thread. At
 * most one dialog is open at a time: the field holds the open dialog, and the dismiss listener
 * clears it. When the dialog appears, a pop-view tracking event is sent for the current live.
 */
package com.quavatro.cyvozo.business.social.room.overlay;

import android.content.DialogInterface;
import android.view.Gravity;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftWallDisplayDetail;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.social.room.fragment.RoomFragmentCallback;
import com.quavatro.cyvozo.common.util.PublicMessageSpanUtil;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLivePopView;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.ui.InKeWebDialog;

import de.greenrobot.event.EventBus;

public class GiftWebDialogPanel extends BaseRoomPresenter {

    private InKeWebDialog webDialog;

    public GiftWebDialogPanel(RoomFragmentCallback room) {
        super(room);
    }

    @Override
    public void onAttach() {
        super.onAttach();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(GiftWallDisplayDetail detail) {
        // While a dialog is showing, new events are ignored.
        if (this.webDialog != null && this.webDialog.isShowing()) {
            return;
        }
        final LiveModel liveModel = getLiveModel();
        // Without the live id and creator id the URL cannot be built.
        if (liveModel == null || liveModel.creator == null) {
            return;
        }
        String tempUrl = PublicMessageSpanUtil.appendQuerySeparator(detail.h5Url);
        // The util call readies the h5 URL for more query pairs. Example: live id L and creator id
        // 42 add "liveid=L&publisher=42".
        String url = tempUrl + "liveid=" + liveModel.id + '&' + "publisher=" + liveModel.creator.id;
        WebKitDialogParam param = new WebKitDialogParam(url);
        param.setCanceledOnTouchOutside(true);
        param.setFullScreen(true);
        param.setGravity(Gravity.CENTER);
        param.setTitleCloseShow(false);
        this.webDialog = new InKeWebDialog(getActivity(), param);
        // Clearing the field on dismiss lets the next event open a new dialog.
        this.webDialog.setOnDismissListener(this::onDialogDismissed);
        this.webDialog.setOnShowListener(di -> trackDialogShown(detail, di));
        this.webDialog.show();
    }

    private void onDialogDismissed(DialogInterface di) {
        this.webDialog = null;
    }

    private static void trackDialogShown(GiftWallDisplayDetail detail, DialogInterface di) {
        RoomManager roomManager = RoomManager.ins();
        // Tracking reads RoomManager's current live rather than this panel's live model and skips
        // silently when that live or its creator is missing.
        if (roomManager.currentLive == null || roomManager.currentLive.creator == null) {
            return;
        }
        TrackLivePopView data = new TrackLivePopView();
        data.live_id = roomManager.currentLive.id;
        data.live_uid = String.valueOf(roomManager.currentLive.creator.id);
        data.id = detail.h5Url;
        RoomTracker.track(data);
    }
}
