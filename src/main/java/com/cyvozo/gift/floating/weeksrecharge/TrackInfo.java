/*
 * Live-room id and uid reported with the card's show and click events.
 */
package com.cyvozo.gift.floating.weeksrecharge;

public class TrackInfo {
    public String liveId;
    public int liveUid;

    public TrackInfo(String liveId, int liveUid) {
        this.liveId = liveId;
        this.liveUid = liveUid;
    }
}
