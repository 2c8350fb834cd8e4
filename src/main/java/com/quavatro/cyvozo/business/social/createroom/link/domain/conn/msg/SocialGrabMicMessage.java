/*
 * Result of a grab request: the SocialSioMessage error fields plus slt and version, which
 * LinkEventObserver fills from a self event.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg;

public class SocialGrabMicMessage extends SocialSioMessage {

    // 连麦索引
    public int slt;

    public long version;


    public SocialGrabMicMessage(int code, String msg) {
        super(code,msg);
    }
}
