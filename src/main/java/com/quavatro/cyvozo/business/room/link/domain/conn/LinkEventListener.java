/*
 * Callbacks that the link observers fire as server messages arrive: mute notices, link user list
 * updates and applicant count changes. BaseLinkObserver fires the last three, and MineLinkObserver
 * fires onMutedByAnchor.
 */
package com.quavatro.cyvozo.business.room.link.domain.conn;

import com.quavatro.cyvozo.business.room.link.domain.conn.msg.CommonLinkUsersMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteMessage;
import com.quavatro.cyvozo.business.room.link.domain.entity.LinkEnterNumEntity;

public interface LinkEventListener {
    /**
     * 主播静广播
     */
    void onMutedByAnchor(MuteMessage message);

    /**
     * 静广播事件
     */
    void onMutedEvent(MuteMessage message);

    /**
     * 连麦用户信息更新
     */
    void onUpdateLinkState(CommonLinkUsersMessage message);

    /**
     * 连麦人数变动
     */
    void receiveNumUpdate(LinkEnterNumEntity num);
}
