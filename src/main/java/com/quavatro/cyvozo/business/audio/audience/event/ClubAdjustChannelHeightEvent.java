/*
 * Event asking listeners to adjust the channel height, tagged with the room kind: a multiplayer
 * room or a resident KTV live.
 */
package com.quavatro.cyvozo.business.audio.audience.event;

public class ClubAdjustChannelHeightEvent {
    public AdjustType adjustType;

    public ClubAdjustChannelHeightEvent(AdjustType adjustType) {
        this.adjustType = adjustType;
    }

    public enum AdjustType {
        //多人房间
        multiplayer,
        //K歌常驻
        residentlive,
    }

}
