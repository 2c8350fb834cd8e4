/*
 * Reports tracking events for broadcast connections managed by BroadcastManager by reacting to
 * connection lifecycle callbacks. Connect results, subscribe and unsubscribe results, subscribe
 * timeouts, decompress failures and channel breaks each become one tracking model. The models are
 * filled with host, port, cost, slot, cause and network state, formatted by the static helpers in
 * UaTrackListener. Except on connect success, address and slot are looked up from the current
 * broadcast connection at report time rather than taken from the callback. The last caught
 * exception is kept so that a later channel break can report it as the cause.
 */
package com.quavatro.cyvozo.conn.track;

import com.wellara.conn.broadcast.BroadcastConnection;
import com.wellara.conn.broadcast.BroadcastManager;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.InkeConnException;
import com.wellara.conn.core.InkeConnection;
import com.wellara.conn.core.InkeProtocol;
import com.wellara.conn.core.address.ConnAddress;
import com.wellara.conn.core.codec.MessageDecompressHandler;
import com.wellara.conn.core.health.subscribe.SubscribeManager;
import com.wellara.conn.core.health.subscribe.SubscribeResultEvent;
import com.wellara.conn.core.timer.TimeoutEvent;
import com.quavatro.cyvozo.conn.diagnostics.NetworkSpeedLogger;
import com.quavatro.cyvozo.business.tracking.EventTracker;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkConnBreak;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkSaConnect;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkSaParseFail;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkSaSubscribe;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkSaUnsubscribe;

public class SaTrackListener implements ConnectionListener {
    /**
     * Volatile so a value written in onExceptionCaught is visible to onChannelInactive. It is
     * never cleared, so a break reports the most recent exception seen, or "unknown" if there has
     * been none.
     */
    private volatile Throwable exceptionCause;

    // 获取当前槽位
    private static int findSlot() {
        // Returns -1 when there is no current broadcast connection, and formatInt then reports
        // "-1".
        return xin.banana.function.Maybe.ofNullable(BroadcastManager.getCurrent())
                .map(BroadcastConnection::getSlot)
                .orElse(-1);
    }

    private static ConnAddress findAddress() {
        // Falls back to an empty host and port -1 when there is no current connection.
        // formatPort(-1) yields "0xffffffff".
        return xin.banana.function.Maybe.ofNullable(BroadcastManager.getCurrent())
                .map(InkeConnection::getDispatcher)
                .orElse(new ConnAddress("", -1));
    }

    @Override
    public void onConnectSuccess(ConnAddress addr, long duration) {
        TrackLinkSaConnect m = new TrackLinkSaConnect();
        m.stat = "0";
        m.host = addr.host;
        m.port = UaTrackListener.formatPort(addr.port);
        m.cost = UaTrackListener.formatLong(duration);
        m.slot = UaTrackListener.formatInt(findSlot());
        m.cause = "";
        m.conn_state = UaTrackListener.getNetworkState();
        EventTracker.track(m);
    }

    @Override
    public void onConnectFailed(Throwable cause, long duration) {
        // Invalid-address failures are dropped without any report.
        if (cause instanceof InkeConnException.InvalidConnAddressException) return;
        TrackLinkSaConnect m = new TrackLinkSaConnect();
        m.stat = "1";
        m.host = "";
        m.port = "";
        m.cost = UaTrackListener.formatLong(duration);
        m.slot = UaTrackListener.formatInt(findSlot());
        m.cause = UaTrackListener.describeError(cause);
        m.conn_state = UaTrackListener.getNetworkState();
        // Reported only when the cause text differs from the last cause checked. The remembered
        // hash is shared with UaTrackListener, so the same cause arriving in a row from either
        // listener is reported once.
        if (UaTrackListener.hashChanged(m.cause)) EventTracker.track(m);
    }

    @Override
    public void onUserEvent(Object event) {
        if (event instanceof SubscribeResultEvent) {
            reportSubscription((SubscribeResultEvent) event);
            return;
        }
        if (event instanceof MessageDecompressHandler.DecompressFailure) {
            reportParseFail((MessageDecompressHandler.DecompressFailure) event);

        }
        if (event instanceof TimeoutEvent) {
            TimeoutEvent e = (TimeoutEvent) event;
            // Only timeout id 2 is reported by this listener. Other ids are ignored here.
            if (e.id == 2) {
                reportSubscribeTimeout();
            }
        }
    }

    private void reportSubscribeTimeout() {
        ConnAddress addr = findAddress();
        TrackLinkSaSubscribe m = new TrackLinkSaSubscribe();
        m.stat = "1";
        m.host = addr.host;
        m.port = UaTrackListener.formatPort(addr.port);
        // The cost is the fixed string "10000" rather than a measured time, and cause is the
        // literal "timeout".
        m.cost = "10000";
        m.slot = UaTrackListener.formatInt(findSlot());
        m.cause = "timeout";
        m.conn_state = UaTrackListener.getNetworkState();
        EventTracker.track(m);
    }

    private void reportParseFail(MessageDecompressHandler.DecompressFailure event) {
        ConnAddress addr = findAddress();
        // Header fields of the packet that failed to decompress are copied into the event. Each
        // field is dereferenced, so the packet and its fields must be non-null.
        InkeProtocol response = event.packet;
        TrackLinkSaParseFail m = new TrackLinkSaParseFail();
        m.host = addr.host;
        m.port = UaTrackListener.formatPort(addr.port);
        m.cmd = UaTrackListener.formatInt(response.command.value());
        m.seq = UaTrackListener.formatInt(response.sequence.value());
        m.version = UaTrackListener.formatInt(response.version.value());
        m.rescode = UaTrackListener.formatInt(response.resultCode.value());
        m.body_len = UaTrackListener.formatInt(response.bodyLength.value());
        m.cause = UaTrackListener.describeError(event.cause);
        m.conn_state = UaTrackListener.getNetworkState();
        EventTracker.track(m);
    }

    private void reportSubscription(SubscribeResultEvent event) {
        ConnAddress addr = findAddress();
        // ACTION_DOMAIN results become subscribe events. Every other action value is reported as
        // an unsubscribe, using the same field layout.
        if (event.action == SubscribeManager.ACTION_DOMAIN) {
            TrackLinkSaSubscribe m = new TrackLinkSaSubscribe();
            m.stat = event.success ? "0" : "1";
            m.host = addr.host;
            m.port = UaTrackListener.formatPort(addr.port);
            m.cost = UaTrackListener.formatLong(event.cost);
            m.slot = UaTrackListener.formatInt(findSlot());
            // Here cause holds the numeric result code as text, not an exception description.
            m.cause = UaTrackListener.formatInt(event.resCode.value());
            m.conn_state = UaTrackListener.getNetworkState();
            EventTracker.track(m);
        } else {
            TrackLinkSaUnsubscribe m = new TrackLinkSaUnsubscribe();
            m.stat = event.success ? "0" : "1";
            m.host = addr.host;
            m.port = UaTrackListener.formatPort(addr.port);
            m.cost = UaTrackListener.formatLong(event.cost);
            m.slot = UaTrackListener.formatInt(findSlot());
            m.cause = UaTrackListener.formatInt(event.resCode.value());
            m.conn_state = UaTrackListener.getNetworkState();
            EventTracker.track(m);
        }
    }

    @Override
    public void onChannelInactive() {
        TrackLinkConnBreak m = new TrackLinkConnBreak();
        ConnAddress addr = findAddress();
        m.host = addr.host;
        m.port = UaTrackListener.formatPort(addr.port);
        m.conn = "sa";
        // Uses the last exception stored by onExceptionCaught. describeError maps null to
        // "unknown".
        m.cause = UaTrackListener.describeError(exceptionCause);
        m.conn_state = UaTrackListener.getNetworkState();
        EventTracker.track(m);
    }

    @Override
    public void onExceptionCaught(Throwable cause) {
        exceptionCause = cause;
        // Only stores and logs the exception. The tracking event is sent later, when the channel
        // goes inactive.
        NetworkSpeedLogger.logException("sa-exception-caught", cause);
    }
}
