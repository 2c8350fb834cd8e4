/*
 * Serializable local copy of a post waiting to publish: text, mentions, topics, media items,
 * music, position and video trace. issueTime is taken from the wall clock when the object is
 * created, and it is the only field that equals and hashCode read, so it acts as the feed's
 * identity.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.IssueMediaItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalFeed implements Serializable {
    public IssueAtModel[] at_extra;
    public DynamicMusicEntity bgm;
    public CommentListItem commentListItem;
    public List<IssueMediaItem> items;
    public PositionInfo positionInfo;
    public int template_type;
    public String text;
    public ArrayList<DynamicShortTopicEntity> topic;
    public DynamicVideoTraceEntity trace;
    /**
     * Starts as an empty list rather than null, so temporary file paths can be added right away.
     */
    public List<String> mTempFiles = new ArrayList<>();
    public boolean needRefreshHallDynamic = false;
    public long issueTime = System.currentTimeMillis();

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocalFeed)) {
            return false;
        }
        LocalFeed localFeed = (LocalFeed) obj;
        return this.issueTime == localFeed.issueTime;
    }

    public int hashCode() {
        // Uses the same 32-bit fold of issueTime as Long.hashCode.
        long time = this.issueTime;
        return (int) (time ^ (time >>> 32));
    }
}
