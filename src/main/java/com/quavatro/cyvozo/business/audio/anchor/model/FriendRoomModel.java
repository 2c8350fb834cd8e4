/*
 * Response model holding a list of friend-room entries, each with its mode, name, default flag and
 * live type, plus a click listener from SocialRoomViewHolder so a list item can report taps back.
 */
package com.quavatro.cyvozo.business.audio.anchor.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.audio.anchor.adapter.SocialRoomViewHolder;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;
import java.util.List;

public class FriendRoomModel extends BaseModel implements ProguardKeep, Serializable {
    public List<FriendRoom> list;

    public static class FriendRoom extends BaseModel implements ProguardKeep {

        public static final int SELECTED = 1;
        public static final int UNSELECTED = 0;

        public int mode; //邻聊包厢模式
        public String name; //邻聊包厢名称
        public int is_default; //默认邻聊包厢
        public String live_type;
        public SocialRoomViewHolder.OnRoomClickListener mCallBack;
    }


}
