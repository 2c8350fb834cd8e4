/*
 * Carries one flag, set through the constructor, telling whether speaking in the room is banned.
 */
package com.quavatro.cyvozo.group.chat.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 是否被房间禁言
 */

public class GroupChatBannedEntity extends BaseModel {

    public boolean isBanned;

    public GroupChatBannedEntity(boolean isBanned)
    {
     this.isBanned=isBanned;
    }
}
