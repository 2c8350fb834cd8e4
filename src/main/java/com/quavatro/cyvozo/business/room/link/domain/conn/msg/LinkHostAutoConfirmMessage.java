/*
 * A data holder for a message with a type, a UserModel and a request id string.
 */
package com.quavatro.cyvozo.business.room.link.domain.conn.msg;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class LinkHostAutoConfirmMessage implements ProguardKeep {


    public String tp;
    public UserModel user;
    public String friend_rand_id;

}
