/*
 * Shows the enter-room message once per panel by making its ViewStub visible. Each resume posts an
 * attempt to the main thread; the attempt gives up quietly until the rank feature is on, the root
 * view exists and the stub is found, and after a success the shown flag stops further attempts.
 */
package com.quavatro.cyvozo.business.social.room.overlay;

import android.view.View;
import android.view.ViewStub;

import com.quavatro.cyvozo.base.utils.mechanism.helper.MainThreadHelper;
import com.quavatro.cyvozo.business.room.ui.FeatureFlags;
import com.quavatro.cyvozo.business.social.room.fragment.RoomFragmentCallback;
import com.quavatro.cyvozo.businessspecific.R;

public class EnterMessagePanel extends BaseRoomPresenter {

    private ViewStub messageStub;
    private boolean shown = false;

    public EnterMessagePanel(RoomFragmentCallback room, int mode) {
        super(room, mode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting defers the lookup until the current main-thread work has finished; the boolean
        // result is not used.
        MainThreadHelper.post(this::tryShowEnterMessage);
    }

    private boolean tryShowEnterMessage() {
        // Once shown, the stub is not searched again; making a ViewStub visible inflates it and
        // removes it from the hierarchy, so a second lookup by its id would fail.
        if (this.shown) {
            return false;
        }
        if (!FeatureFlags.isRankEnabled()) {
            return false;
        }
        View view = null;
        if (getMode() == 1) {
            view = getContentView();
        } else {
            view = getRoomView();
        }
        if (view == null) {
            return false;
        }
        // The stub reference is kept so setStubVisibility can later reach the inflated message.
        this.messageStub = view.findViewById(R.id.enter_room_message_stub);
        if (this.messageStub == null) {
            return false;
        }
        this.shown = true;
        this.messageStub.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * After inflation, Android's ViewStub forwards setVisibility to the inflated view; before any
     * successful show this does nothing.
     */
    public void setStubVisibility(int visibility) {
        if (this.messageStub != null) {
            this.messageStub.setVisibility(visibility);
        }
    }
}
