/*
 * Flat form of one chat message with nested extra, content and action objects.
 * IMChatMessageEntity.setValue copies most fields into a ChatMessage, serialising extra and
 * content to JSON, and leaves owner_id, all_unread_count and action behind.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.json.JsonUtils;

public class IMChatMessageAidEntity implements ProguardKeep {

    public int                peer_id;
    public long               msgid;
    public int                type;        // 聊天消息的具体内容类型
    public int                status;// 0-正常 1-业务方回复错误，2-客户端回发失败
    /**
     * setValue treats only the value 1 as sender, so any other value reads as a received message.
     */
    public int                is_sender;
    public long               seq_id;
    public long               version_id;
    public int                has_read;
    public long               sort_key;
    public int                delete_flag;
    public int                create_time;
    public int                update_time;
    public int                owner_id;   //用户ID，自己ID
    public IMChatMsgExtra     extra;
    public IMChatContent      content;
    public int                all_unread_count;
    public IMChatActionTip    action;

    public String toString() {
        return JsonUtils.toJson(this);
    }
}
