/*
 * Server-side conversation item as it appears in IMChatContactResult.chats. last_msg and extra
 * stay raw JsonObjects, and contact_user stays a parsed object, until IMChatCommonEntity.setValue
 * turns them into strings and merges nobility_info into contact_user on the way.
 */
package com.quavatro.cyvozo.imchat.chatcontact.entity;

import com.google.gson.JsonObject;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatUserEntity;
import com.quavatro.cyvozo.json.JsonUtils;

public class IMChatContactAidEntity implements ProguardKeep {
    public int peer_id;
    public long last_msg_id;
    public JsonObject last_msg;
    public IMChatUserEntity contact_user;
    public PrivilegeModel nobility_info;
    public int unread_count;
    public int contact_type;
    public long version_id;
    public long update_time;
    public int top_weight;
    public int del_status;
    public JsonObject extra;
    public int unread_gift_count;
    public long sort_key;

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
