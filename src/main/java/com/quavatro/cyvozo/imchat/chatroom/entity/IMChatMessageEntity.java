/*
 * Wraps a ChatMessage so a chat message can be built either by copying another ChatMessage field
 * by field or from the flat IMChatMessageAidEntity, whose nested content and extra are stored as
 * JSON strings. getContentBean reads that stored JSON content back into an IMChatContent.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.ralmevia.chatdata.entity.ChatMessage;
import com.ralmevia.chatdata.entity.IChatMessage;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.json.JsonUtils;

public class IMChatMessageEntity extends ChatMessage implements ProguardKeep {

    /**
     * Passes every getter result straight to the superclass constructor, so the argument order
     * must match that constructor's parameter list exactly.
     */
    public IMChatMessageEntity(ChatMessage entity) {
        super(entity.getId(), entity.getCreate_time(), entity.getUpdate_time(), entity.getMsgid(),
                     entity.getContent(), entity.getStatus(), entity.getType(), entity.getHas_read(),
                     entity.getIs_sender(), entity.getSeq_id(), entity.getDelete_flag(), entity.getPeer_id(),
                     entity.getVersion_id(), entity.getMsg_error(), entity.getSort_key(),entity.getExtra());
    }

    public IMChatMessageEntity(IMChatMessageAidEntity entity) {
        setValue(entity);
    }

    public void setValue(IMChatMessageAidEntity entity) {
        setPeer_id(entity.peer_id);
        setMsgid(entity.msgid);
        setType(entity.type);
        setStatus(entity.status);
        // The flag becomes true only when is_sender is exactly 1.
        setIs_sender(entity.is_sender == 1);
        setCreate_time(entity.create_time);
        setUpdate_time(entity.update_time);
        // Content and extra are kept as JSON text; getContentBean parses the content back.
        setContent(JsonUtils.toJson(entity.content));
        setSeq_id(entity.seq_id);
        setVersion_id(entity.version_id);
        setHas_read(entity.has_read);
        setSort_key(entity.sort_key);
        setDelete_flag(entity.delete_flag);
        setExtra(JsonUtils.toJson(entity.extra));
    }

    /**
     * Returns null when the stored content is empty, otherwise parses it as JSON into
     * IMChatContent.
     */
    public static IMChatContent getContentBean(IChatMessage chatMessage) {
        return StringUtils.isEmpty(chatMessage.getContent()) ? null : JsonUtils.fromJson(
                chatMessage.getContent(), IMChatContent.class);
    }

    public String toString() {
        return JsonUtils.toJson(this);
    }
}
