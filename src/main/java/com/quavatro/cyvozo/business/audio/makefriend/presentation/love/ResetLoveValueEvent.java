package com.quavatro.cyvozo.business.audio.makefriend.presentation.love;

/**
 * The room owner asked to reset love values from a seat's love value card: seatIndex and liveId
 * name the room's seat, userId the user on it.
 */
public class ResetLoveValueEvent {
    public final int seatIndex;
    public final String liveId;
    public final int userId;

    public ResetLoveValueEvent(int seatIndex, String liveId, int userId) {
        this.seatIndex = seatIndex;
        this.liveId = liveId;
        this.userId = userId;
    }
}
