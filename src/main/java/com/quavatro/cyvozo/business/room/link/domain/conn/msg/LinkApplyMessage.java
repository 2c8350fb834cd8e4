/*
 * A SioMessage for a link application that holds a count n and a group; the group stays 0 unless
 * the three-argument constructor sets it.
 */
package com.quavatro.cyvozo.business.room.link.domain.conn.msg;

public class LinkApplyMessage extends SioMessage {
    public int n;
    public int group = 0;

    public LinkApplyMessage(int errorCode, String error) {
        super(errorCode, error);
    }

    public LinkApplyMessage(int errorCode, String error, int g) {
        super(errorCode, error);
        group = g;
    }
}
