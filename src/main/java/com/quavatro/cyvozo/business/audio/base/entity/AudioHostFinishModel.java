/*
 * Holds the response for a finished host session: data groups the room's cover, title and two ids
 * with three rankings of the same AudioHostFinishRank type and the point and viewer_num counts,
 * and each nested block is Serializable.
 */
package com.quavatro.cyvozo.business.audio.base.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;

public class AudioHostFinishModel extends BaseModel implements ProguardKeep{

    public AudioHostFinishData data;

    public static class AudioHostFinishData implements ProguardKeep , Serializable{

        public RoomInfo room_info;
        public AudioHostFinishRank fans;
        public AudioHostFinishRank sender_rank;
        public AudioHostFinishRank receiver_rank;
        public int point;
        public int viewer_num;

    }

    public static class RoomInfo implements ProguardKeep, Serializable{
        public String cover;
        public String title;
        public int room_id;
        public int show_room_id;
    }
}
