/*
 * Tells whether the foreground activity is one of the room, room-creation or live-recording
 * screens, so callers such as the audio-recommendation manager can hold back pop-ups there.
 */
package com.quavatro.cyvozo.increase.user;

import android.app.Activity;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.audio.anchor.AudioCreateRoomActivity;
import com.quavatro.cyvozo.business.audio.anchor.SocialCreateRoomActivity;
import com.quavatro.cyvozo.business.audio.audience.AudioRoomActivity;
import com.quavatro.cyvozo.business.audio.record.AudioLiveRecordActivity;
import com.quavatro.cyvozo.business.game.live.RoomPlayerActivity;
import com.quavatro.cyvozo.business.game.ordinary.live.RoomOrdinaryActivity;
import com.quavatro.cyvozo.business.game.record.GameLiveRecordActivity;
import com.quavatro.cyvozo.business.room.ui.activity.CreateRoomActivity;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.social.room.activity.SocialRoomActivity;
import com.quavatro.cyvozo.record.LiveRecordActivity;

public class RoomPageChecker {
    public static boolean isInRoomPage() {
        Activity topActivity = ServiceLocator.getInstance().getTopActivity();
        // Tests the top activity against each listed screen class, and subclasses of a listed
        // class match too. A null top activity fails every instanceof test, so the result is then
        // false.
        return topActivity instanceof RoomActivity
            || topActivity instanceof RoomOrdinaryActivity
            || topActivity instanceof CreateRoomActivity
            || topActivity instanceof LiveRecordActivity
            || topActivity instanceof AudioRoomActivity
            || topActivity instanceof AudioCreateRoomActivity
            || topActivity instanceof AudioLiveRecordActivity
            || topActivity instanceof RoomPlayerActivity
            || topActivity instanceof GameLiveRecordActivity
            || topActivity instanceof SocialCreateRoomActivity
            || topActivity instanceof SocialRoomActivity;
    }
}
