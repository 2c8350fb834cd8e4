/*
 * Pairs a live with a selected flag. Equality and hash use only the live, so two selections of the
 * same live match whatever their flags are.
 */
package com.quavatro.cyvozo.business.room.ui.bean;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class LiveSelection {
    public LiveModel live;

    public boolean selected;


    @Override
    public boolean equals(Object obj) {
        // With no live, an instance is equal to nothing, not even itself.
        if (live == null) {
            return false;
        }
        if (this == obj) {
            return true;
        } else if (!(obj instanceof LiveSelection)) {
            return false;
        }
        LiveModel other = ((LiveSelection) obj).live;
        return live.equals(other);
    }

    @Override
    public int hashCode() {
        return live == null ? 0 : live.hashCode();
    }
}
