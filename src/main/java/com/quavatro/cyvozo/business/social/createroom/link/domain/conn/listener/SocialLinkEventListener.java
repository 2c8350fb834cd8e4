/*
 * Extends LinkEventListener with the three callbacks that LinkEventObserver invokes: a grab
 * message, link approval, and a stream-info string when the flow changes.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.conn.listener;

import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.LinkEventListener;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialGrabMicMessage;

public interface SocialLinkEventListener extends LinkEventListener {

    /**
     * 收到抢麦消息
     */
    void onGrabMicRequested(SocialGrabMicMessage message);

    /**
     * 确认连麦成功
     */
    void onLinkApproved();

    /**
     * 连麦流切换，参数为流信息
     */
    void onLinkFlowChanged(String items);
}
