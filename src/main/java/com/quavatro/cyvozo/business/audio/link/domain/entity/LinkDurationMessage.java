/*
 * An SioMessage carrying a duration; the no-argument constructor implicitly calls SioMessage's
 * no-argument constructor.
 */
package com.quavatro.cyvozo.business.audio.link.domain.entity;

import com.quavatro.cyvozo.business.room.link.domain.conn.msg.SioMessage;

public class LinkDurationMessage extends SioMessage {

    public long duration;

    public LinkDurationMessage(int errorCode, String errorInfo) {
        super(errorCode, errorInfo);
    }

    public LinkDurationMessage() {

    }
}
