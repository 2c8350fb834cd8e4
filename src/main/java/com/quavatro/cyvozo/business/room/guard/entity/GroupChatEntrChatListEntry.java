/*
 * Chat list model in which len is kept as a separate int beside the msg list of group chat
 * messages.
 */
package com.quavatro.cyvozo.business.room.guard.entity;

import com.quavatro.cyvozo.group.chat.entity.GroupChatMessageEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class GroupChatEntrChatListEntry extends BaseModel {
    public int len;
    public ArrayList<GroupChatMessageEntity> msg;
}
