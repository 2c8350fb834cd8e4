package com.quavatro.cyvozo.business.push.business.notification;

/**
 * One anchor's live push: when it was sent (seconds) and the notification id it shows under. Two
 * models are equal when they are of the same anchor; they sort by push time, oldest first.
 */
public class LivePushModel implements Comparable<LivePushModel> {
    public long pushTime;
    public long pushNotifyId;
    public int anchorId;

    public LivePushModel(long pushTime, long pushNotifyId, int anchorId) {
        this.pushTime = pushTime;
        this.pushNotifyId = pushNotifyId;
        this.anchorId = anchorId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LivePushModel && ((LivePushModel) o).anchorId == anchorId;
    }

    @Override
    public int hashCode() {
        return anchorId;
    }

    @Override
    public int compareTo(LivePushModel other) {
        return Long.compare(pushTime, other.pushTime);
    }
}
