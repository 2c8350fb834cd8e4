/*
 * Response model for the business user info request, holding a list of User entries. Each User
 * carries a Reward, a channel model, room medal fields, a URL, stream switches and a list of
 * integers. Both nested classes implement Serializable.
 */
package com.quavatro.cyvozo.business.game.live.publicchat;

import com.quavatro.cyvozo.business.game.live.channel.GameChannelModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;
import java.util.List;

public class GameBusinessUserInfoModel extends BaseModel {
    public List<User> user;

    public static class Reward implements Serializable {
        public int style;
        public int image_id;
        public String tip_content;
        public String page_url;
    }

    public static class User implements Serializable {
        public Reward reward;
        public GameChannelModel channel;
        public int room_medal;
        public String url;
        public String room_medal_name;
        public int log_level = 0;

        public int mutil_switch;

        public boolean mutil_stream;

        public List<Integer> room_msg_cl;
    }
}
