package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * The friends a host may invite to a PK (PkNetManager.fetchInvitingFriends), each with what they
 * are doing now ("live", "league", "local_send"...).
 */
public class InvitingFriendsEntity extends BaseModel {
    private List<FriendsBean> friends;

    public List<FriendsBean> getFriends() {
        return friends;
    }

    public static class FriendsBean {
        private int id;
        private String nick;
        private String portrait;
        private int gender;
        private int level;
        private int anchor_level;
        private String status;

        public int getId() {
            return id;
        }

        public String getNick() {
            return nick;
        }

        public String getPortrait() {
            return portrait;
        }

        public int getGender() {
            return gender;
        }

        public int getLevel() {
            return level;
        }

        public int getAnchor_level() {
            return anchor_level;
        }

        public String getStatus() {
            return status;
        }

        /** The host's own mark on the row, such as "local_send" once an invitation went out. */
        public void setStatus(String status) {
            this.status = status;
        }
    }
}
