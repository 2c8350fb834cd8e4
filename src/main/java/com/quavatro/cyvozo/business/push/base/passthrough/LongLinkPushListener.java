package com.quavatro.cyvozo.business.push.base.passthrough;

import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.InkeProtocol;
import com.wellara.conn.core.protocol.Cmd;
import com.wellara.conn.core.support.Utils2;

/**
 * Hands the pushes that arrive on the user connection to PushDispatcher, each message of a packet
 * on its own: a push on the long-connection channel "3", a sync push on "4" (the same type codes
 * the connection acks them with).
 */
public class LongLinkPushListener implements ConnectionListener {

    @Override
    public void onMessageReceived(InkeProtocol packet) {
        String channel = Cmd.PUSH.equals(packet.command) ? "3" : Cmd.SYNC_PUSH.equals(packet.command) ? "4" : null;
        if (channel != null) {
            Utils2.parseJson(packet.text, message -> PushDispatcher.dispatchPush(message.toString(), channel));
        }
    }
}
