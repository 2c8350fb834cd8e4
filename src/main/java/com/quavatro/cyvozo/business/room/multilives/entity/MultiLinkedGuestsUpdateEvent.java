/*
 * Update message carrying a version, a type string tp, the current linked guests and an int array
 * blk. Each guest records its slot, user, start time, pull address and mute value.
 */
package com.quavatro.cyvozo.business.room.multilives.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.List;

/**
 * 多人连麦连屏实体
 *
 */
public class MultiLinkedGuestsUpdateEvent implements ProguardKeep{

    public long version;
    public String tp;
    public List<MultiLinkedGuest> link_users;
    public int[] blk;

    public static class MultiLinkedGuest {
        public String link_id;
        public int slt;
        public UserModel u;
        public long start_time;
        public String pull_addr;
        public int mute;

        /**
         * Returns 0 instead of throwing when u is null, so a guest without a user reads as uid 0.
         */
        public int getLinkUserId() {
            return u != null ? u.id : 0;
        }

        @Override
        public String toString() {
            // Used for logging; it shows slot, start time, uid, mute and pull address, but not
            // link_id.
            return "#start  slt = " + slt + " ;start_time = " + start_time + "; uid = " + getLinkUserId() + "; mute= " + mute + " pull_addr = " + pull_addr + "  end#";
        }
    }
}
