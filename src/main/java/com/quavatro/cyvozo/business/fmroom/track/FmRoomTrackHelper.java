/*
 * Builds tracking events for the audio room's message, gift box and popup actions, fills them from
 * a LiveModel, and sends each one through RoomTracker.
 */
package com.quavatro.cyvozo.business.fmroom.track;

import com.quavatro.cyvozo.sharecomponent.business.audioroom.ShareTracker;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftBox;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessEnter;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessSend;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRaidoMessPop;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRaidoMessPopYes;

public class FmRoomTrackHelper {
    /**
     * Reads the room's current live from RoomManager and sends nothing when the live or its
     * creator is missing.
     */
    public static void trackMessSend() {
        LiveModel liveModelGet = RoomManager.ins().currentLive;
        if (liveModelGet == null || liveModelGet.creator == null)
            return;

        TrackMessSend trackMessSend = new TrackMessSend();
        trackMessSend.enter = "audiolive_emotion";
        trackMessSend.token = "";

        trackMessSend.obj_uid = getCreatorUid(liveModelGet);
        trackMessSend.obj_id = liveModelGet.id + "";
        RoomTracker.track(trackMessSend);
    }

    /**
     * Without a creator the event is still sent, with an empty obj_uid.
     */
    public static void trackGiftBox(LiveModel liveModelGet) {
        if (liveModelGet == null)
            return;
        TrackGiftBox trackGiftBox = new TrackGiftBox();
        trackGiftBox.obj_id = liveModelGet.id;
        trackGiftBox.obj_uid = liveModelGet.creator != null ? "" + liveModelGet.creator.id : "";
        trackGiftBox.enter = "audiolive_emotion";
        trackGiftBox.buz_id = String.valueOf(1704);
        RoomTracker.track(trackGiftBox);
    }

    /**
     * liveModel must be non-null: getCreatorUid tolerates null, but liveModel.id is read directly.
     */
    public static void trackMessEnter(LiveModel liveModel) {
        TrackMessEnter trackMessEnter = new TrackMessEnter();
        trackMessEnter.obj_uid = getCreatorUid(liveModel);
        trackMessEnter.enter = "audiolive_emotion";
        trackMessEnter.role = ShareTracker.resolveRole(liveModel, false);
        trackMessEnter.live_id = String.valueOf(liveModel.id);

        RoomTracker.track(trackMessEnter);
    }

    /**
     * Returns the creator id as text, or an empty string when the live or its creator is null.
     */
    private static String getCreatorUid(LiveModel liveModelGet) {
        return (liveModelGet != null && liveModelGet.creator != null) ?
            liveModelGet.creator.id + "" : "";
    }

    /**
     * Both popup events are sent with no fields filled in.
     */
    public static void trackRaidoMessPop() {
        TrackRaidoMessPop trackRaidoMessPop = new TrackRaidoMessPop();
        RoomTracker.track(trackRaidoMessPop);
    }

    public static void trackRaidoMessPopYes() {
        TrackRaidoMessPopYes trackRaidoMessPopYes = new TrackRaidoMessPopYes();
        RoomTracker.track(trackRaidoMessPopYes);
    }
}
