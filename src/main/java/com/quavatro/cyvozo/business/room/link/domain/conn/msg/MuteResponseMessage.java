/*
 * A Serializable pair made of a user id and a mute value.
 */
package com.quavatro.cyvozo.business.room.link.domain.conn.msg;

import java.io.Serializable;

public class MuteResponseMessage implements Serializable {

    public int userid;
    public int mute;

}
