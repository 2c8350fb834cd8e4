/*
 * Shows toast text from LiveToastModel EventBus events in a toast view inflated from its stub on
 * the first non-empty event; events arrive only between onStart and onStop.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.text.TextUtils;
import android.view.ViewStub;

import com.cyvozo.gift.livetoast.LiveToastModel;
import com.cyvozo.gift.livetoast.LiveToastView;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.businessspecific.R;

import de.greenrobot.event.EventBus;

public class LiveToastController extends BaseSubModule {

    private LiveToastView liveToastView;

    public LiveToastController(RoomFragment2 fragment, int mode) {
        super(fragment, mode);
    }

    private void ensureToastView() {
        if (liveToastView == null) {
            ViewStub stub;
            // Mode 1 looks up the stub in the content view; any other mode uses the room view.
            if (getMode() == 1) {
                stub = getContentView().findViewById(R.id.room_live_toast_stub);
            } else {
                stub = getRoomView().findViewById(R.id.room_live_toast_stub);
            }
            if (stub == null) {
                return;
            }
            liveToastView = (LiveToastView) stub.inflate();
        }
    }

    /**
     * Delivered on the main thread by EventBus's onEventMainThread convention; a null model or
     * empty text is ignored.
     */
    public void onEventMainThread(LiveToastModel liveToastModel) {
        if (liveToastModel == null || TextUtils.isEmpty(liveToastModel.liveToastStr)) {
            return;
        }
        ensureToastView();
        // Still null when the stub was not found; the toast is then dropped.
        if (liveToastView != null) {
            liveToastView.enqueueToast(liveToastModel.liveToastStr);
        }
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
}
