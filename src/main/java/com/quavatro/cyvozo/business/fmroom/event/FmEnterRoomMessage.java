/*
 * Groups a user model u, a PublicMessage, a string c and an int array glc; getUser simply returns
 * the u field.
 */
package com.quavatro.cyvozo.business.fmroom.event;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class FmEnterRoomMessage implements ProguardKeep {

    public UserModel u;
    public PublicMessage publicMessage;
    public String c;
    public int[] glc;

    public UserModel getUser() {
        return u;
    }

}
