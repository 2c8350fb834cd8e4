/*
 * Holds one mic slot entry: user, slot index, mute and lock flags, and display and location
 * fields. Equality and hashing use only user and slot.
 */
package com.quavatro.cyvozo.business.audio.link.domain.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class MicSlotEntity {

    public UserModel user;
    public int slot;
    public int level;
    public long joinTime;

    public int muteState;
    public boolean muted;
    public boolean locked = false;
    public boolean reserved = false;

    public String friendRandId;

    public String roomId;
    public String extra;
    public String liveId;
    public String tag;
    public String label;
    /** Where the user is, as the link list reports it. */
    public String location;
    public int state;
    public int position;



    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MicSlotEntity entity = (MicSlotEntity) o;

        // Fields other than slot and user, such as muted or locked, are ignored, so two entries
        // for the same user and slot compare equal.
        if (slot != entity.slot) return false;
        return user != null ? user.equals(entity.user) : entity.user == null;

    }

    @Override
    public int hashCode() {
        int result = user != null ? user.hashCode() : 0;
        // Example: a null user in slot 3 hashes to 31*0+3 = 3.
        result = 31 * result + slot;
        return result;
    }
}
