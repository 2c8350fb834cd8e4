/*
 * Callbacks the host-side link observer raises on top of the base listener: a successful link, an
 * invitation that names a seat, and a change of the link stream.
 */
package com.quavatro.cyvozo.business.room.link.domain.conn.host;

import com.quavatro.cyvozo.business.room.link.domain.conn.LinkEventListener;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.GrabMicMessage;

public interface LinkEventCallback extends LinkEventListener {
    void onLinkSucceeded();

    void onInvited(GrabMicMessage message);

    void onLinkStreamChanged(String liveId);
}
