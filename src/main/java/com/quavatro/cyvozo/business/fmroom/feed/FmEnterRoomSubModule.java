/*
 * Shows enter-room effects for EnterRoomMessage events taken from the default EventBus. The module
 * registers when state is restored and unregisters in onStop. Each message arriving on the main
 * thread while the fragment is added is queued on an effects view, which is inflated lazily from a
 * ViewStub the first time a message needs it. resetEffects clears whatever that view holds.
 */
package com.quavatro.cyvozo.business.fmroom.feed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.quavatro.cyvozo.business.fmroom.view.FmEnterRoomEffectsView;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomPlayView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.entity.EnterRoomMessage;

import de.greenrobot.event.EventBus;

public class FmEnterRoomSubModule extends FmFragmentModuleBase {

    /**
     * Stays null until the stub is inflated, and also stays null when the root view or stub is
     * missing; in that case messages are skipped.
     */
    private FmEnterRoomEffectsView effectsView;

    public FmEnterRoomSubModule(RoomPlayView room) {
        super(room);
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Inflates at most once: ViewStub.inflate replaces the stub in the hierarchy, so a later
     * findViewById for it would return null; the cached field avoids relying on that.
     */
    private void ensureEffectsView() {
        if (effectsView != null) {
            return;
        }
        View frag = getFragmentView();
        if (frag == null) {
            return;
        }

        ViewStub stub = frag.findViewById(R.id.live_enter_room_stub);
        if (stub == null) {
            return;
        }
        // The cast requires the stub's layout root to be an FmEnterRoomEffectsView.
        effectsView = (FmEnterRoomEffectsView) stub.inflate();
    }

    /**
     * Does nothing before the first message has inflated the view.
     */
    public void resetEffects() {
        if (effectsView != null) {
            effectsView.clearAll();
        }
    }

    public void onEventMainThread(EnterRoomMessage enterRoomMessage) {
        // Messages are shown when isFragmentActive is true, and are dropped otherwise.
        if (!isFragmentActive()) {
            return;
        }
        showEnterRoom(enterRoomMessage);
    }

    private void showEnterRoom(EnterRoomMessage enterRoomMessage) {
        // Inflation can fail quietly, which is why the view is checked again before enqueueing.
        ensureEffectsView();
        if (effectsView != null) {
            effectsView.enqueue(enterRoomMessage);
        }
    }
}
