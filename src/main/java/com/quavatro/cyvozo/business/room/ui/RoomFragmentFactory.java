/*
 * Builds a room fragment for each room kind: a video live room, an FM audience room or an audio
 * room. Each method creates the fragment and sets the given LiveModel on it before returning it,
 * so callers get a ready RoomPlayView and choose which kind to build.
 */
package com.quavatro.cyvozo.business.room.ui;

import com.quavatro.cyvozo.business.audio.eden.room.EdenRoomFragment;
import com.quavatro.cyvozo.business.fmroom.fragment.FmAudienceFragment;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomPlayView;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class RoomFragmentFactory {
    public static RoomPlayView createLiveFragment(LiveModel live) {
        // Held as RoomFragment2 rather than RoomPlayView, unlike the other two factories, but set
        // up in the same way.
        RoomFragment2 fragment = new RoomFragment2();
        fragment.setLiveModel(live);
        return fragment;
    }

    public static RoomPlayView createFmRoomFragment(LiveModel live) {
        RoomPlayView fragment = new FmAudienceFragment();
        fragment.setLiveModel(live);
        return fragment;
    }

    public static RoomPlayView createAudioRoomFragment(LiveModel live) {
        RoomPlayView fragment = new EdenRoomFragment();
        fragment.setLiveModel(live);
        return fragment;
    }
}
