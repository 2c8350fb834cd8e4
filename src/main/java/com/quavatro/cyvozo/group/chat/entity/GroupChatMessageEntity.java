/*
 * Model of one stored group chat message: its ids, sender role, peer, type code, content,
 * timestamps and sender user info. clone makes a shallow copy, so the copy shares the content and
 * user_info objects with the original.
 */
package com.quavatro.cyvozo.group.chat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatContent;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 消息model
 */
public class GroupChatMessageEntity extends BaseModel implements ProguardKeep,Cloneable {
    /**
     * 文本类型 普通聊天消息
     */
    public static final int TYPE_TEXT = 1;
    /**
     * 小助手消息
     */
    public static final int TYPE_SYSTEM = 2;
    /**
     * 红包消息
     */
    public static final int TYPE_RED_PACKET = 3;
    /**
     * 提醒消息
     */
    public static final int TYPE_SUMMONED = 4;

    /**
     * 消息错误
     */
    public String msg_error;
    /**
     * msg_id is the key that MessageComparator sorts by.
     */
    public long msg_id;
    /**
     * 消息发起者身份
     */
    public int msg_from;
    /**
     * 身份为群聊或（私聊的话就是对方用户id）
     */
    public int peer_id;
    /**
     * 消息的唯一标识
     */
    public String seq_id;

    /**
     * 消息内容
     */
    public IMChatContent content;
    public int type;

    public long timestamp;
    public long create_time;
    public long update_time;

    /**
     * 用户信息
     */
    public UserModel user_info;

    public int  user_id;
    @Override
    public Object clone() {
        GroupChatMessageEntity o = null;
        try {
            // Because the class implements Cloneable, super.clone does not throw here; if the
            // catch ever ran, null would be returned.
            o = (GroupChatMessageEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
