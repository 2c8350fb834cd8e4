/*
 * Group entry model that, like IMChatGroupListEntity, nests a list of itself in data; boolean
 * helpers turn server ints into flags.
 */
package com.quavatro.cyvozo.imchat.chatcontact.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class IMGroupEntryEntity extends BaseModel {

    public List<IMGroupEntryEntity> data;

    public int more_num;
    public String chat_room_name;
    public String room_id;
    public int slot;
    public int chat_room_type;
    public int member_status;
    public UserModel user;

    public int have_unread_message;

    public FamilyInfo family;

    public boolean isFamily;

    public boolean isUnRead() {
        return have_unread_message == 1;
    }

    public boolean isJoinedFamily() {
        // Needs both chat_room_type 1 and a family object, so a type-1 room without family data is
        // not counted as joined.
        return chat_room_type == 1 && family != null;
    }

    /**
     * Returns the isFamily field as set; it is not derived from chat_room_type or family.
     */
    public boolean isFamily() {
        return isFamily;
    }

    public static class FamilyInfo implements ProguardKeep {
        public String chat_room_id;
        public String name;
        public String avatar;
    }
}
