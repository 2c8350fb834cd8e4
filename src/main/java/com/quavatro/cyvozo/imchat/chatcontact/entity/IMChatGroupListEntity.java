/*
 * Group-room list model in which one class serves as both the wrapper and the list item. data
 * nests another instance and room_list holds the items, each with room_info and flag helpers over
 * raw int and string fields.
 */
package com.quavatro.cyvozo.imchat.chatcontact.entity;

import android.graphics.Color;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class IMChatGroupListEntity extends BaseModel {

    public IMChatGroupListEntity data;

    public List<IMChatGroupListEntity> room_list;

    public String banner;

    public RoomInfo room_info;

    public int room_type;// 1=家族房

    public int is_news;// 1=有新消息

    public String family_quare;// 非空时展示banner

    public List<StateInfo> statement_info;// 家族公示信息


    public boolean isNews() {
        return is_news == 1;
    }

    public boolean isFamilyRoom() {
        return room_type == 1;
    }

    public boolean isBinner() {
        return !TextUtils.isEmpty(family_quare);
    }

    public static class StateInfo implements ProguardKeep {
        public String c;
        public String c_color;

        public int c_alpha;

        public int getColor() {
            // Falls back to #F9F9F9 when c_color is empty or lacks a leading #, as with "FF0000".
            // A string such as "#FF0000" goes to Color.parseColor, which throws on malformed
            // values.
            if (TextUtils.isEmpty(c_color) || !c_color.startsWith("#")) {
                return Color.parseColor("#F9F9F9");
            }
            return Color.parseColor(c_color);
        }
    }

    public static class RoomInfo implements ProguardKeep {
        public String portrait;
        public int fans_member_status;
        public int slot;
        public String chat_room_name;
        public String room_id;
        public String last_msg_time;
    }
}
