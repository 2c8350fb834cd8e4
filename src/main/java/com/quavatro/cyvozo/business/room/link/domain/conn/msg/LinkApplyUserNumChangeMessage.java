/*
 * Plain fields for a message that gives a type and a count n.
 */
package com.quavatro.cyvozo.business.room.link.domain.conn.msg;

public class LinkApplyUserNumChangeMessage {

    public String tp;
    public int n;

}
