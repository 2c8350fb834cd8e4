package com.quavatro.cyvozo.business.main.notification.domain.netparam;

/**
 * One feed notification the user has read, as reported to the server: whose, of which feed and
 * type, and how many items it held.
 */
public class FeedReportParam {
    public int userId;
    public long feedId;
    public int totalCount;
    public String notifyType;
}
