/*
 * Builds analytics events for a room's music and background tools and hands each one to
 * RoomTracker. Add and stop events take their live id from RoomManager and fix the live type to
 * radio, while plus and play events take the id and type from the caller. A null song leaves the
 * song fields unset.
 */
package com.quavatro.cyvozo.business.audio.base.track;

import com.quavatro.cyvozo.business.local.music.domain.PlaylistSongModel;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveMusicAdd;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveMusicPlay;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveMusicPlus;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveMusicStop;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveTool;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveToolBackground;

public class MusicTrackReporter {

    public static void reportMusicAdd(boolean isTop) {
        TrackLiveMusicAdd trackLiveMusicAdd = new TrackLiveMusicAdd();
        trackLiveMusicAdd.live_id = RoomManager.ins().roomId;
        trackLiveMusicAdd.live_type = "radio";
        // Position label: "1" when isTop, otherwise "2".
        trackLiveMusicAdd.pos = isTop ? "1" : "2";
        RoomTracker.track(trackLiveMusicAdd);
    }

    public static void reportMusicPlus(PlaylistSongModel data, String live_id, String live_type) {
        TrackLiveMusicPlus trackMusicPlus = new TrackLiveMusicPlus();
        trackMusicPlus.live_id = live_id;
        trackMusicPlus.live_type = live_type;
        if (data != null) {
            trackMusicPlus.song_name = data.title;
            // Source 1 maps to the first label; any other value, including 0, is reported as
            // local.
            trackMusicPlus.source = data.source == 1 ? "inke" : "local";
        }
        RoomTracker.track(trackMusicPlus);
    }

    public static void reportMusicPlay(PlaylistSongModel data, String live_id, String live_type, int duration_s) {
        TrackLiveMusicPlay trackMusicPlay = new TrackLiveMusicPlay();
        trackMusicPlay.live_id = live_id;
        trackMusicPlay.live_type = live_type;
        if (data != null) {
            trackMusicPlay.song_name = data.title;
            trackMusicPlay.source = data.source == 1 ? "inke" : "local";
        }
        // Duration is sent as a decimal string, so 95 becomes "95".
        trackMusicPlay.duration_s = String.valueOf(duration_s);
        RoomTracker.track(trackMusicPlay);
    }

    public static void reportMusicStop(PlaylistSongModel data) {
        TrackLiveMusicStop trackLiveMusicStop = new TrackLiveMusicStop();
        trackLiveMusicStop.live_id = RoomManager.ins().roomId;
        trackLiveMusicStop.live_type = "radio";
        // Stop events carry only the song title, with no source field.
        if (data != null) {
            trackLiveMusicStop.song_name = data.title;
        }
        RoomTracker.track(trackLiveMusicStop);

    }

    public static void reportLiveTool(String live_id) {
        TrackLiveTool trackLiveTool = new TrackLiveTool();
        trackLiveTool.live_id = live_id;
        // Names the background tool; reportToolBackground records the chosen background_id
        // separately.
        trackLiveTool.tool_id = "background";
        RoomTracker.track(trackLiveTool);
    }

    public static void reportToolBackground(String background_id, String live_id) {
        TrackLiveToolBackground trackLiveToolBackground = new TrackLiveToolBackground();
        trackLiveToolBackground.background_id = background_id;
        trackLiveToolBackground.live_id = live_id;
        RoomTracker.track(trackLiveToolBackground);
    }

}
