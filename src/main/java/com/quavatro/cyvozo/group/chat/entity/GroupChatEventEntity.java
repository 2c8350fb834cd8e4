/*
 * Model for one chat event in the room, holding a tp string, the event name and a LiveModel
 * payload in info.
 */
package com.quavatro.cyvozo.group.chat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 房间内的个人聊天
 */
public class GroupChatEventEntity extends BaseModel implements ProguardKeep,Cloneable {
    public String tp;

    /**
     * 消息转发事件
     */
    public String event;

    public LiveModel info;
}
