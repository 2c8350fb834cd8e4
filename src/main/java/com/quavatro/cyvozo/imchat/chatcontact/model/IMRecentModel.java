/*
 * Data model for a recent-users list: data holds RecentUser entries, each with a string uid, a
 * timestamp, a UserModel profile and integer status and type fields.
 */
package com.quavatro.cyvozo.imchat.chatcontact.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.List;

public class IMRecentModel implements ProguardKeep {

    public static final int RECENT_NORMAL = 0;
    public static final int RECENT_MORE = 1;

    public List<RecentUser> data;

    public static class RecentUser implements ProguardKeep {
        /**
         * 在线
         */
        public static final int STATE_ONLINE = 1;
        /**
         * 活跃
         */
        public static final int STATE_ACTIVE = 2;
        /**
         * 非活动状态
         */
        public static final int STATE_DISLINE = 3;

        /**
         * uid is a String here, unlike the int ids in the contact entities.
         */
        public String uid;
        public long timestamp;
        public UserModel profile;
        public int status;
        public int type;
    }
}
