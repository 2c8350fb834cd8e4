/*
 * An SioMessage with one long time value and only the default constructor.
 */
package com.quavatro.cyvozo.business.audio.link.domain.entity;

import com.quavatro.cyvozo.business.room.link.domain.conn.msg.SioMessage;

public class LinkTimeMessage extends SioMessage {

    public long time;

}
