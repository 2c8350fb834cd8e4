package com.quavatro.cyvozo.increase.manager;

import com.quavatro.cyvozo.increase.user.audiorec.AudioRecMessageObserver;
import com.quavatro.cyvozo.increase.user.beckon.BeckonAnchorMessageObserver;
import com.quavatro.cyvozo.increase.user.floatlive.FloatLiveMessageObserver;

import java.util.Arrays;

/**
 * The growth messages that invite the user into a room (the floating live window, the audio room
 * card, an anchor's beckon), handed to their handlers while started, as IncreaseManager does.
 */
public class IncreaseRoomManager extends IncreaseManager {

    private static final IncreaseRoomManager INSTANCE = new IncreaseRoomManager();

    private IncreaseRoomManager() {
        super(Arrays.asList(new FloatLiveMessageObserver(), new AudioRecMessageObserver(), new BeckonAnchorMessageObserver()));
    }

    public static IncreaseRoomManager getInstance() {
        return INSTANCE;
    }
}
