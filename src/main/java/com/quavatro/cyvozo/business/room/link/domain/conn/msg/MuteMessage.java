/*
 * A Serializable message with a type, an op_uid user id and a mute value.
 */
package com.quavatro.cyvozo.business.room.link.domain.conn.msg;

import java.io.Serializable;

public class MuteMessage implements Serializable {
    public String tp;
    public int op_uid;
    public int mute;
}
