/*
 * Response model for a chat room's management info: room id and name, a user, a list of commanders
 * each wrapping a user, and fan and online counts. Commanders reuse the same user bean shape as
 * the main user, and every nested bean is a public-field holder marked ProguardKeep.
 */
package com.quavatro.cyvozo.group.chat.bean;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class ChatRoomManagerBean extends BaseModel {
    public ChatRoomManagerDataBean data;

    public static class ChatRoomManagerUserBean implements ProguardKeep {
        public int id;
        public String nick;
        public String portrait;
    }

    public static class ChatRoomManageCommander implements ProguardKeep {
        public ChatRoomManagerUserBean user;
    }

    public static class ChatRoomManagerDataBean implements ProguardKeep {
        public String room_id;
        public String chat_room_name;
        public ChatRoomManagerUserBean user;
        public List<ChatRoomManageCommander> commander_list;
        public int fans_num;
        public int online_num;
    }
}
