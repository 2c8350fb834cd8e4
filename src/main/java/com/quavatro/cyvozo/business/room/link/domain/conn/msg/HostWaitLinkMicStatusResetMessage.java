/*
 * Plain fields for a message that gives a type, a version and a seat.
 */
package com.quavatro.cyvozo.business.room.link.domain.conn.msg;

public class HostWaitLinkMicStatusResetMessage {

    public String tp;
    public long version;
    public int slt;

}
