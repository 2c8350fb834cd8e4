/*
 * Plain holder of slt, tp and version, with no behaviour.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg;

/**
 * 恢复连麦口状态为空闲
 */
public class SocialHostWaitLinkMicStatusResetMessage {
    public int slt;
    public String tp;
    public long version;
}
