package com.quavatro.cyvozo.mechanism.model;

import com.quavatro.cyvozo.business.room.entity.RoomLiveNotice;

/**
 * The type Notice item.
 */
public class NoticeItem implements Comparable{
    /**
     * Priority is never set by a constructor, so it stays 0 unless assigned directly.
     */
    public int order;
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
    public int compareTo(Object obj) {
        return compareByOrder((NoticeItem)obj);
    }

    /**
     * Sorts by order, then by notice type when both items have a notice, then by priority; a null
     * argument counts as equal.
     */
    public int compareByOrder(NoticeItem obj){
        if(obj == null){
            return 0;
        }else if(this.order == obj.order){
            if(this.notice != null && obj.notice != null){
                // Uses int subtraction, so values of opposite sign near the int limits can
                // overflow and invert the result.
                return (this.notice.type == obj.notice.type) ? this.priority - obj.priority : this.notice.type - obj.notice.type;
            }else{
                return this.priority - obj.priority;
            }
        }else{
            return this.order - obj.order;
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
        return this.order + this.priority;
    }
}
