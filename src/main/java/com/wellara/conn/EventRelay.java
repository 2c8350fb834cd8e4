/*
 * Merges downlink and broadcast messages into one message center by registering its notifyMessage
 * with both sources when the singleton is first created.
 */
package com.wellara.conn;

import com.wellara.conn.broadcast.ChannelRelay;
import com.wellara.conn.core.msgcenter.MsgCenter;
import com.wellara.conn.session.DownlinkCenter;

public class EventRelay extends MsgCenter {
    private static final EventRelay INSTANCE = new EventRelay();

    private EventRelay() {
        DownlinkCenter.getInstance().addObserver(this::notifyMessage);
        ChannelRelay.getInstance().addObserver(this::notifyMessage);
    }

    public static EventRelay getInstance() {
        return INSTANCE;
    }
}
