package com.quavatro.cyvozo.business.room.ui.fragment.submodules;

import android.view.View;
import android.view.ViewStub;

import com.cyvozo.gift.spine.event.SpineValueHolder;
import com.quavatro.cyvozo.business.room.broadcast.BroadCastContainer;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragmentView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.model.NoticeItem;

/**
 * Shows gift spine animations and room notices of a room screen in its broadcast container,
 * which is inflated on first use.
 */
public class GiftSubModule extends RoomSubmoduleBase {

    private BroadCastContainer broadcastContainer;

    public GiftSubModule(RoomFragmentView fragment) {
        super(fragment);
    }

    private BroadCastContainer ensureBroadcastView() {
        if (broadcastContainer == null && getView() != null) {
            View stub = getView().findViewById(R.id.live_notice_stub);
            if (stub instanceof ViewStub) {
                broadcastContainer = (BroadCastContainer) ((ViewStub) stub).inflate();
            } else if (stub instanceof BroadCastContainer) {
                broadcastContainer = (BroadCastContainer) stub;
            }
        }
        return broadcastContainer;
    }

    public void onSpineEvent(SpineValueHolder holder) {
        if (holder != null && ensureBroadcastView() != null) {
            broadcastContainer.addGiftEvent(holder);
        }
    }

    public void onNoticeEvent(NoticeItem notice) {
        if (notice == null || ensureBroadcastView() == null) {
            return;
        }
        LiveModel live = getLiveModel();
        if (notice.order == 1) {
            broadcastContainer.addNoticeForCreator(notice);
        } else if (notice.order == 2 && live != null) {
            broadcastContainer.addLiveNoticeEvents(notice, LiveTypeUtils.getRoomType(live),
                    live.creator == null ? 0 : live.creator.id);
        }
    }

    @Override
    public void onRelease() {
        if (broadcastContainer != null) {
            broadcastContainer.clear();
            broadcastContainer = null;
        }
        super.onRelease();
    }
}
