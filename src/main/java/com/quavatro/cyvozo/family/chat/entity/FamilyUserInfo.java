/*
 * Describes the logged-in user's family profile response. Its data field nests the same type, and
 * that inner instance carries the family's details and the caller's member identity, which the
 * presenter checks against the family it has open.
 */
package com.quavatro.cyvozo.family.chat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class FamilyUserInfo extends BaseModel {

    public FamilyUserInfo data;
    public FamilyInfo family;
    public MemberInfo member_info;

    public static class MemberInfo implements ProguardKeep {
        /**
         * Same codes as the member list: 2 is manager, 3 is master.
         */
        public int identity;

        public MemberInfo() {
        }

        public boolean isManager() {
            return this.identity == 2;
        }

        public boolean isMaster() {
            return this.identity == 3;
        }
    }

    public static class FamilyInfo implements ProguardKeep {

        public int id;
        public String avatar;
        public String name;
        public String intro;
        public int owner;
        public String owner_name;
        public int members_capacity;
        public int members_size;
        public int guards_capacity;
        public int guards_size;
        public int contribution;
        public String chat_room_id;
        public int contribution_rank;

        public FamilyInfo() {
        }
    }

}
