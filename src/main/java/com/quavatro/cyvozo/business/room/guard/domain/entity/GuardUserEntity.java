/*
 * Marked deprecated, this plain data holder carries one guard user's profile, level, rank and
 * nobility ints.
 */
package com.quavatro.cyvozo.business.room.guard.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

@Deprecated
public class GuardUserEntity implements ProguardKeep {
    public int uid;
    public int gender;
    public String portrait;
    public int guard_level;
    public String nick;
    public int rank;
    public int rank_veri;
    public Info guard_info;
    public int user_rank;
    public int nobility_head_icon;
    public int nobility_icon;
    public int nobility_icon_v2;

    /**
     * Nested record held by guard_info, where is_stealth is an int flag while guard_star is a
     * boolean.
     */
    public static class Info implements ProguardKeep {
        public long gold;
        public String pic;
        public int time;
        public int is_stealth;
        public boolean guard_star;
    }
}
