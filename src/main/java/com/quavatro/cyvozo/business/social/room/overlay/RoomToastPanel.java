/*
 * Shows live toast texts that arrive as LiveToastModel events on the greenrobot EventBus. The
 * panel registers in onAttach and unregisters in onDetach, so events only arrive between the two.
 * The toast view is inflated from a stub on the first non-empty text, and each text is then queued
 * on it.
 */
package com.quavatro.cyvozo.business.social.room.overlay;

import android.text.TextUtils;
import android.view.ViewStub;

import com.cyvozo.gift.livetoast.LiveToastModel;
import com.cyvozo.gift.livetoast.LiveToastView;
import com.quavatro.cyvozo.business.social.room.fragment.RoomFragmentCallback;
import com.quavatro.cyvozo.businessspecific.R;

import de.greenrobot.event.EventBus;

public class RoomToastPanel extends BaseRoomPresenter {

    public RoomToastPanel(RoomFragmentCallback roomFragmentCallback) {
        super(roomFragmentCallback);
    }

    private LiveToastView toastView;

    /**
     * The stub is looked up in the content view for mode 1 and in the room view otherwise. If it
     * is missing, toastView stays null and the caller drops that toast.
     */
    private void ensureToastInflated() {
        if(toastView == null) {
            ViewStub layer;
            if (getMode() == 1) {
                layer = (ViewStub) getContentView().findViewById(R.id.room_live_toast_stub);
            } else {
                layer = (ViewStub) getRoomView().findViewById(R.id.room_live_toast_stub);
            }
            if(layer == null) {
                return;
            }
            toastView = (LiveToastView) layer.inflate();
        }
    }

    /**
     * By EventBus naming, this method runs on the main thread for each posted LiveToastModel. Null
     * events and events with empty text are ignored before any inflation.
     */
    public void onEventMainThread(LiveToastModel event) {
        if (event == null) {
            return;
        }
        if (TextUtils.isEmpty(event.liveToastStr)) {
            return;
        }
        ensureToastInflated();
        if (toastView != null) {
            toastView.enqueueToast(event.liveToastStr);
        }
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
}
