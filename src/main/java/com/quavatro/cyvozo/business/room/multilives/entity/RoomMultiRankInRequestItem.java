/*
 * Plain holder with getters and setters for a ranking request: live id, link user id, link id,
 * offset and count. Here link_uid is an int, whereas MultiInDetail stores link_uid as a String.
 */
package com.quavatro.cyvozo.business.room.multilives.entity;

public class RoomMultiRankInRequestItem {

    private String liveid;
    private int link_uid;
    private String link_id;
    /**
     * offset and count stay 0 until their setters are called.
     */
    private int offset;
    private int count;

    public String getLiveid() {
        return liveid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public int getLink_uid() {
        return link_uid;
    }

    public void setLink_uid(int link_uid) {
        this.link_uid = link_uid;
    }

    public String getLink_id() {
        return link_id;
    }

    public void setLink_id(String link_id) {
        this.link_id = link_id;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
