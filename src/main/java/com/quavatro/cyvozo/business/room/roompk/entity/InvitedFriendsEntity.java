package com.quavatro.cyvozo.business.room.roompk.entity;

import java.io.Serializable;

/**
 * A PK invitation a host received: who invites (u) and in which area.
 */
public class InvitedFriendsEntity implements Serializable {
    private UBean u;
    private int areaId;

    public UBean getU() {
        return u;
    }

    public int getAreaId() {
        return areaId;
    }

    @Override
    public String toString() {
        return "InvitedFriendsEntity{u=" + (u == null ? "null" : u.getId()) + ", areaId=" + areaId + "}";
    }

    /** The inviting host. */
    public static class UBean implements Serializable {
        private int id;
        private String nick;
        private String portrait;
        private int gender;
        private int level;
        private int anchor_level;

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
    }
}
