/*
 * Builds and sends room analytics events: each method fills one generated event object from its
 * arguments and hands it to RoomTracker.track. They cover the fan chat room being shown and a
 * community square convene item being shown or clicked.
 */
package com.quavatro.cyvozo.business.room.guard.utils;

import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackCommunitySquareConveneClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackCommunitySquareConveneShow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFansChatRoomShow;

public class GuardTrackUtils {
	public static void trackFansChatRoomShow(String enter, String chatroom_id) {
		TrackFansChatRoomShow statEventFansShow = new TrackFansChatRoomShow();

		statEventFansShow.enter = enter;
		statEventFansShow.chatroom_id = chatroom_id;

		RoomTracker.track(statEventFansShow);
	}

	public static void trackConveneShow(String tab_key, String convene_id, int type) {
		TrackCommunitySquareConveneShow statEventAboutTuanKeGroupShow = new TrackCommunitySquareConveneShow();

		statEventAboutTuanKeGroupShow.tab_key = tab_key;
		statEventAboutTuanKeGroupShow.convene_id = convene_id;

		// The event field is a String, so the int type is sent as its decimal text; for example 2
		// becomes "2".
		statEventAboutTuanKeGroupShow.type = String.valueOf(type);

		RoomTracker.track(statEventAboutTuanKeGroupShow);
	}

	public static void trackConveneClick(String tab_key, String convene_id, int type) {
		TrackCommunitySquareConveneClick statEventAboutTuanKeSquareGroupClick = new TrackCommunitySquareConveneClick();

		statEventAboutTuanKeSquareGroupClick.tab_key = tab_key;
		statEventAboutTuanKeSquareGroupClick.convene_id = convene_id;

		// This uses the same int-to-text conversion as the show event, so show and click records
		// carry matching type values.
		statEventAboutTuanKeSquareGroupClick.type = String.valueOf(type);

		RoomTracker.track(statEventAboutTuanKeSquareGroupClick);
	}
}
