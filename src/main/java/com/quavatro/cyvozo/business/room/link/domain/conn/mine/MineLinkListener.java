/*
 * Extends LinkEventListener with the current user's own link callbacks, all fired by
 * MineLinkObserver.
 */
package com.quavatro.cyvozo.business.room.link.domain.conn.mine;

import com.quavatro.cyvozo.business.room.link.domain.conn.LinkEventListener;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.InviteMicMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.LinkApplyMessage;

public interface MineLinkListener extends LinkEventListener {
    /**
     * 邀请上麦事件
     */
    void onInviteMicEvent(InviteMicMessage message);

    /**
     * code is the err of a c.lka reply, or -1 when the reply has no b object.
     */
    void onKeepLiveEvent(int code);

    /**
     * 申请连麦事件
     */
    void onLinkMicApplyEvent(LinkApplyMessage message);

    /**
     * 静音结果
     */
    void onMuteResult(int status);
}
