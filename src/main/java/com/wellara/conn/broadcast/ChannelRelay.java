/*
 * Singleton message center that BroadcastConnection feeds every received packet into.
 */
package com.wellara.conn.broadcast;

import com.wellara.conn.core.msgcenter.MsgCenter;

public class ChannelRelay extends MsgCenter {
    private static final ChannelRelay INSTANCE = new ChannelRelay();

    private ChannelRelay() {
    }

    public static ChannelRelay getInstance() {
        return INSTANCE;
    }
}
