/*
 * Shows room notices and gift animations in a broadcast container inflated once from the room
 * view's stub. handleNoticeEvent does nothing when isLive() is true and otherwise dispatches on
 * the notice order; showSpineAnimation adds gift events, and clearBroadcast empties the container
 * once it exists.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;

import com.cyvozo.gift.spine.event.SpineValueHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.broadcast.BroadCastContainer;
import com.quavatro.cyvozo.business.room.noticehelper.NoticeLog;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.model.NoticeItem;

public class NoticeController extends BaseSubModule {

    private static final String TAG = "p";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BroadCastContainer broadcastContainer;

    public NoticeController(RoomFragment2 fragment, int mode) {
        super(fragment, mode);
    }

    @Override
    public void onStop() {
        super.onStop();
        mainHandler.removeCallbacksAndMessages(true);
    }

    private void ensureBroadcastView() {
        // Inflated at most once; returns with the field still null when the room view or stub is
        // missing, and each caller checks for that.
        if (broadcastContainer != null) {
            return;
        }
        View view = getRoomView();
        if (view == null) {
            return;
        }
        ViewStub stub = view.findViewById(R.id.live_notice_stub);
        if (stub == null) {
            return;
        }
        broadcastContainer = (BroadCastContainer) stub.inflate();
    }

    public void clearBroadcast() {
        if (broadcastContainer != null) {
            broadcastContainer.clear();
        }
    }

    public void showSpineAnimation(SpineValueHolder holder) {
        ensureBroadcastView();
        if (broadcastContainer != null) {
            broadcastContainer.addGiftEvent(holder);
        }
    }

    public void handleNoticeEvent(NoticeItem noticeItem) {
        NoticeLog.logText(TAG, "onNoticeEvent");
        if (isLive() || noticeItem == null) {
            return;
        }
        ensureBroadcastView();
        if (broadcastContainer == null) {
            return;
        }
        LiveModel model = getLiveModel();
        // Only orders 1 and 2 are shown; any other order is ignored.
        switch (noticeItem.order) {
            case 1:
                // Order-1 notices are skipped in rooms whose live_type is "friendlive".
                if (model != null && "friendlive".equals(model.live_type)) {
                    break;
                }
                broadcastContainer.addNoticeForCreator(noticeItem);
                // When the title contains either title-change string resource, the content is also
                // shown as a message.
                if (noticeItem.title != null && (noticeItem.title.contains(AppContext.getString(R.string.live_title_modify_notice))
                    || noticeItem.title.contains(AppContext.getString(R.string.live_title_modify_title)))) {
                    showMessage(noticeItem.content);
                }
                break;
            case 2:
                // Order-2 notices use a creator id of 0 when no live model or creator is present.
                broadcastContainer.showWithFragment(noticeItem, LiveTypeUtils.getRoomType(model), model == null || model.creator == null ? 0 : model.creator.id, fragment);
                break;
            default:
                break;
        }
    }
}
