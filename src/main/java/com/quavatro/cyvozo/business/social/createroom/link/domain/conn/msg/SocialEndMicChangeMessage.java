/*
 * Plain field holder for an end-of-link change: slt, tp, the stream and a version.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg;

public class SocialEndMicChangeMessage {
    /**
     * 连麦位置
     */
    public int slt;
    public String tp;
    //连麦流
    public SocialPladr pladr;

    //版本
    public long version;

}
