package com.quavatro.cyvozo.business.audio.club.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * A user's roles in a club room, as the permission request answers and the role message (hl_role)
 * announces them; to_uid names the user the message is for.
 */
public class ClubPermissionModel implements ProguardKeep {
    public int to_uid;
    /** 1 when the user created the room. */
    public int creator;
    /** 1 when the user is one of the room's managers. */
    public int manager;
    /** 0 not a host, 1 host on the host seat (online), 2 host off the seat (offline). */
    public int host;

    public boolean isCreator() {
        return creator == 1;
    }

    /** The creator manages the room too. */
    public boolean isManager() {
        return manager == 1 || isCreator();
    }

    /** A manager who is not the creator. */
    public boolean isOnlyManager() {
        return manager == 1 && !isCreator();
    }

    public boolean isOnlineHost() {
        return host == 1;
    }

    public boolean isOfflineHost() {
        return host == 2;
    }

    @Override
    public String toString() {
        return "ClubPermissionModel{to_uid=" + to_uid + ", creator=" + creator + ", manager=" + manager
                + ", host=" + host + "}";
    }
}
