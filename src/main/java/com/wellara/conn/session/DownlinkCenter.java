/*
 * Process-wide MsgCenter singleton that receives user-connection downlink messages and logs each
 * one before the base class delivers it.
 */
package com.wellara.conn.session;

import com.wellara.conn.core.msgcenter.MsgCenter;
import com.wellara.conn.core.support.Logger;

import org.json.JSONObject;

public class DownlinkCenter extends MsgCenter {

    private static final DownlinkCenter instance = new DownlinkCenter();

    private DownlinkCenter() {
    }

    public static DownlinkCenter getInstance() {
        return instance;
    }

    @Override
    protected void notifyMessage(JSONObject message) {
        Logger.logInfo("UaMsgCenter", "用户连接下行消息: " + message);
        super.notifyMessage(message);
    }
}
