package com.quavatro.cyvozo.interact.event;

/**
 * Posted on the EventBus to open the report reasons for a user, as the link named them.
 */
public class ReportReasonEvent {
    public String type;
    public String user;
    public String liveId;

    public ReportReasonEvent(String type, String user, String liveId) {
        this.type = type;
        this.user = user;
        this.liveId = liveId;
    }
}
