/*
 * Plain field holder for an invite to link, holding target, slot, stream, version, link and seat
 * types and a friend session id.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * 主播邀请连麦事件
 */
public class SocialInviteMicMessage implements ProguardKeep {


    public String tp;
    public String adr;
    public String from;
    public int to;
    public int slt;
    /**
     * 连麦流
     */
    public SocialPladr pladr;

    //版本
    public long version;

    public int link_type;

    public int seat_type;

    /**
     * 好友模式会话ID
     */
    public String friend_rand_id;

    public int linkDisSlot = -1;// 连麦显示位置，默认-1


    @Override
    public String toString() {
        // Lists only tp, to, adr, slt and pladr, run together with no separators except before
        // pladr.
        return "InviteMicMessage{" +
            "tp='" + tp + "" +
            to + "" +
            adr + "" +
            slt +
            ", pladr=" + pladr +
            '}';
    }
}
