/*
 * Paging state for a feed request: offset, hasMore, a session id and a full refresh interval.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class SimpleReqFeedListModel implements ProguardKeep {
    public int full_refresh_interval;
    public boolean hasMore;
    public String offset;
    public String sessionId;
}
