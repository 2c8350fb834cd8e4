/*
 * Carries a user's int id and name, both set by the constructor, and implements the project's
 * ProguardKeep interface.
 */
package com.quavatro.cyvozo.business.room.ui.event;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class PubRecordWelMsgEvent implements ProguardKeep {
    public int userId;
    public String userName;

    public PubRecordWelMsgEvent(int userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }
}
