package com.quavatro.cyvozo.business.room.guard.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class GroupChatEntrDataEntity extends BaseModel {
    public String room_id;
    public int online_num;
    // 0: not open  1: already open , 2: already open but out of time
    public int fans_member_status;
    public String chat_room_name;
    /**
     * Null when the server sends no notices.
     */
    public String[] notice;
    public GroupChatEntrChatListEntry chat_list;

    public int slot;
}
