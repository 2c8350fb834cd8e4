package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class LiveRoomRedPacketEntity extends BaseModel {
    public boolean first_grab_flag;  // true if this is the user’s first time grabbing the packet
    public int convene_token_type;
    public int grab_diamond_count;//count of diamonds granted
    public String title;
    public String grab_message;
    public String response_message;
    public String repeat_answer_message;
    public String background_image;
    public String tp; //消息类型标志

    /**
     * Type 2 is treated as family.
     */
    public boolean isFamily() {
        return convene_token_type == 2;
    }
}
