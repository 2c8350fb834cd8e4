package com.quavatro.cyvozo.business.audio.anchor;

import android.os.Bundle;

import com.quavatro.cyvozo.business.audio.base.AudioRoomBaseFragment2;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.wellara.core.framework.ServiceLocator;

/**
 * The host's audio room: AudioCreateRoomActivity shows it once the create dialog made the room.
 * It enters the created live, publishes the host's stream, and stops the live when the host
 * leaves or the room is closed, kicked or forced out.
 */
public class AudioCreateRoomFragment extends AudioRoomBaseFragment2 {
    private boolean liveStopped;

    @Override
    protected int getLayoutId2() {
        return R.layout.audio_room_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        LiveParcelableParam param = args == null ? null : args.getParcelable("LIVE_MODEL");
        LiveModel created = param == null ? null : param.toLiveModel();
        if (created != null) {
            enterRoom(created, RoomManager.ins().from);
            if (getActivity() instanceof AudioCreateRoomActivity) {
                ((AudioCreateRoomActivity) getActivity()).startPublish(created.publish_addr);
            }
        }
    }

    @Override
    protected void onLiveUpdate(LiveModel live) {
        if (creator != null && goldCountView != null) {
            goldCountView.bindAccount(creator.id, live);
            UserModel userModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
            dispatchUserChanged(this.creator, userModel);
        }
    }

    @Override
    public void resetRoomLayout() {
        restoreRoomViews();
    }

    /** The host's room ended on the server side: the live is stopped as for a closed room. */
    @Override
    public void onRoomExit() {
        stopLiveWithType(7);
    }

    /**
     * Stops the host's live once: the stop request goes out, publishing ends and the room is left.
     * Types: 6 kick, 7 room closed, 8 forced out, 9 confirmed leave.
     */
    public void stopLiveWithType(int type) {
        if (liveStopped) {
            return;
        }
        liveStopped = true;
        if (live != null) {
            LiveNetManager.stopAudioLive(null, String.valueOf(live.id))
                    .subscribe(new DefaultSubscriber<>("AudioCreateRoomFragment stopLiveWithType " + type));
        }
        if (getActivity() instanceof AudioCreateRoomActivity) {
            ((AudioCreateRoomActivity) getActivity()).stopPublish();
        }
        this.animRunning = false;
        quitRoom();
    }
}
