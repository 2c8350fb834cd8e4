/*
 * A SioMessage carrying the seat and version of an invitation, which LinkEventObserver fills in
 * before calling onInvited.
 */
package com.quavatro.cyvozo.business.room.link.domain.conn.msg;

public class GrabMicMessage extends SioMessage {

    public int slt;
    public long version;

    public GrabMicMessage(int errorCode, String error) {
        super(errorCode, error);
    }
}
