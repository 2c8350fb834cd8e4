/*
 * Sortable notice entry. compareTo orders by order, then by notice type when both items carry a
 * notice, then by priority, and equals and hashCode rest on the same comparison.
 */
package com.quavatro.cyvozo.mechanism.model;

import com.quavatro.cyvozo.business.room.entity.RoomLiveNotice;

/**
 * The type Notice item.
 */
public class NoticeItem implements Comparable{
    public int order;
    /**
     * No constructor sets this, so it stays 0 unless a caller assigns it.
     */
    public int priority;
    public String content;
    public String title;
    public RoomLiveNotice notice;

    /**
     * Instantiates a new Notice item.
     *
     * @param order the order
     * @param title the title
     * @param content the content
     */
    public NoticeItem(int order, String title, String content) {
        this.order = order;
        this.title = title;
        this.content = content;
    }

    public NoticeItem(int order, RoomLiveNotice notice){
        this.order = order;
        this.notice = notice;
    }

    @Override
    public int compareTo(Object o) {
        return compareByOrder((NoticeItem)o);
    }

    /**
     * Example: orders 1 and 2 give -1, so the first sorts ahead, and equal orders with notice
     * types 3 and 1 give 2 whatever the priorities. A null argument compares as equal.
     */
    public int compareByOrder(NoticeItem other){
        if(other == null){
            return 0;
        }else if(this.order == other.order){
            if(this.notice != null && other.notice != null){
                return (this.notice.type == other.notice.type) ? this.priority - other.priority : this.notice.type - other.notice.type;
            }else{
                return this.priority - other.priority;
            }
        }else{
            return this.order - other.order;
        }
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof NoticeItem){
            return compareByOrder((NoticeItem)o) == 0;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Items that compare equal share order and priority, so they also get the same hash.
        return this.order + this.priority;
    }
}
