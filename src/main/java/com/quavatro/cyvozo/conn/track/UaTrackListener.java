/*
 * Reports tracking events for the connection held by ConnectionHolder, tagged "ua". It also
 * supplies the formatting and de-duplication helpers that SaTrackListener and SaBackupTracker
 * call. Lifecycle callbacks map to connect, handshake, login, parse-fail and break events, and
 * timeout events with id 0 and 1 become handshake and login timeouts. onConnectStart schedules a
 * delayed sample through the nested UaConnSampler, and onConnectSuccess cancels that timer and
 * reports a one-time first-connect sample. The failure hash and the sampler's token and flag are
 * static, so they are shared by all instances.
 */
package com.quavatro.cyvozo.conn.track;

import com.wellara.conn.core.InkeConnException;
import com.wellara.conn.core.InkeConnection;
import com.wellara.conn.core.InkeProtocol;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.address.ConnAddress;
import com.wellara.conn.core.codec.MessageDecompressHandler;
import com.wellara.conn.core.codec.MessageDecryptHandler;
import com.wellara.conn.core.health.handshake.HandshakeResult;
import com.wellara.conn.core.health.login.LoginResult;
import com.wellara.conn.core.timer.TimeoutEvent;
import com.wellara.conn.session.ConnectionHolder;
import com.quavatro.cyvozo.base.utils.android.Networks;
import com.quavatro.cyvozo.conn.diagnostics.NetworkSpeedLogger;
import com.quavatro.cyvozo.business.tracking.EventTracker;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkConnBreak;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkUaConnSample;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkUaConnect;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkUaHandshake;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkUaLogin;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkUaParseFail;

import java.util.concurrent.atomic.AtomicBoolean;

public class UaTrackListener implements ConnectionListener {
    /**
     * Set in onExceptionCaught and read when the channel goes inactive. It is not reset, so a
     * later break can report an older exception.
     */
    private volatile Throwable exceptionCause;
    /**
     * Hash of the last failure cause passed to hashChanged. It is shared by every instance of this
     * listener and by SaTrackListener.
     */
    private static volatile int prevFailHash;

    public static ConnAddress findAddress() {
        // Falls back to an empty host and port 0 when no connection is held, and formatPort(0)
        // gives "0x0".
        return xin.banana.function.Maybe.ofNullable(ConnectionHolder.getConnection())
                .map(InkeConnection::getDispatcher)
                .orElse(new ConnAddress("", 0));
    }

    @Override
    public void onConnectStart() {
        // Each call schedules another delayed sample. Once the first success has cancelled the
        // shared token, later schedules never report.
        UaConnSampler.scheduleSample();
    }

    @Override
    public void onConnectSuccess(ConnAddress addr, long duration) {
        // The sample is reported before the connect event itself.
        UaConnSampler.reportFirstConnect(addr, duration);

        TrackLinkUaConnect m = new TrackLinkUaConnect();
        m.stat = "0";
        m.host = addr.host;
        m.port = formatPort(addr.port);
        m.cost = formatLong(duration);
        m.cause = "";
        m.conn_state = getNetworkState();
        m.conn = "ua";
        EventTracker.track(m);
    }

    @Override
    public void onConnectFailed(Throwable cause, long duration) {
        if (cause instanceof InkeConnException.InvalidConnAddressException) return;

        TrackLinkUaConnect m = new TrackLinkUaConnect();
        m.stat = "1";
        m.host = "";
        m.port = "";
        m.cost = formatLong(duration);
        m.cause = describeError(cause);
        m.conn_state = getNetworkState();
        m.conn = "ua";
        // Suppressed when the cause text matches the last one checked. A run of connect attempts
        // failing the same way therefore reports once, until a different cause appears.
        if (hashChanged(m.cause)) EventTracker.track(m);
    }

    @Override
    public void onChannelInactive() {
        ConnAddress addr = findAddress();

        TrackLinkConnBreak m = new TrackLinkConnBreak();
        m.host = addr.host;
        m.port = formatPort(addr.port);
        m.conn = "ua";
        m.cause = describeError(exceptionCause);
        m.conn_state = getNetworkState();
        EventTracker.track(m);
    }

    @Override
    public void onExceptionCaught(Throwable cause) {
        exceptionCause = cause;
        NetworkSpeedLogger.logException("ua-exception-caught", cause);
    }

    @Override
    public void onUserEvent(Object event) {
        if (event instanceof HandshakeResult) {
            reportHandshake((HandshakeResult) event);
            return;
        }
        if (event instanceof LoginResult) {
            reportLogin((LoginResult) event);
            return;
        }
        if (event instanceof MessageDecryptHandler.DecryptFailure) {
            MessageDecryptHandler.DecryptFailure ev = (MessageDecryptHandler.DecryptFailure) event;
            reportParseFail(ev.packet, ev.cause);
            return;
        }
        // This branch has no return, so control goes on to the TimeoutEvent check, which a
        // decompress failure does not match.
        if (event instanceof MessageDecompressHandler.DecompressFailure) {
            MessageDecompressHandler.DecompressFailure ev = (MessageDecompressHandler.DecompressFailure) event;
            reportParseFail(ev.packet, ev.cause);

        }
        if (event instanceof TimeoutEvent) {
            TimeoutEvent e = (TimeoutEvent) event;
            // Timeout id 0 is reported as a handshake timeout and id 1 as a login timeout. Any
            // other id is ignored here, and SaTrackListener reports id 2.
            if (e.id == 0) {
                reportHandshakeTimeout();
            } else if (e.id == 1) {
                reportLoginTimeout();
            }
        }
    }

    // ---- 埋点上报细节 ----

    private void reportParseFail(InkeProtocol response, Throwable cause) {
        // Shared by decrypt and decompress failures. Both produce the same event type, and no
        // field records which of the two stages failed.
        TrackLinkUaParseFail m = new TrackLinkUaParseFail();
        ConnAddress addr = findAddress();
        m.host = addr.host;
        m.port = formatPort(addr.port);
        m.cmd = formatInt(response.command.value());
        m.seq = formatInt(response.sequence.value());
        m.version = formatInt(response.version.value());
        m.rescode = formatInt(response.resultCode.value());
        m.body_len = formatInt(response.bodyLength.value());
        m.cause = describeError(cause);
        m.conn_state = getNetworkState();
        m.conn = "ua";
        EventTracker.track(m);
    }

    private void reportLogin(LoginResult result) {
        TrackLinkUaLogin m = new TrackLinkUaLogin();
        m.stat = result.success ? "0" : "1";
        ConnAddress addr = findAddress();
        m.host = addr.host;
        m.port = formatPort(addr.port);
        m.cost = formatLong(result.cost);
        // For login and handshake results, cause carries the numeric result code as text.
        m.cause = formatInt(result.resCode.value());
        m.conn_state = getNetworkState();
        m.conn = "ua";
        EventTracker.track(m);
    }

    private void reportLoginTimeout() {
        TrackLinkUaLogin m = new TrackLinkUaLogin();
        m.stat = "1";
        ConnAddress addr = findAddress();
        m.host = addr.host;
        m.port = formatPort(addr.port);
        // Fixed cost string and literal cause, the same as in reportHandshakeTimeout.
        m.cost = "10000";
        m.cause = "timeout";
        m.conn_state = getNetworkState();
        m.conn = "ua";
        EventTracker.track(m);
    }

    private void reportHandshake(HandshakeResult result) {
        TrackLinkUaHandshake m = new TrackLinkUaHandshake();
        m.stat = result.success ? "0" : "1";
        ConnAddress addr = findAddress();
        m.host = addr.host;
        m.port = formatPort(addr.port);
        m.cost = formatLong(result.cost);
        m.cause = formatInt(result.resCode.value());
        m.conn_state = getNetworkState();
        m.conn = "ua";
        EventTracker.track(m);
    }

    private void reportHandshakeTimeout() {
        TrackLinkUaHandshake m = new TrackLinkUaHandshake();
        m.stat = "1";
        ConnAddress addr = findAddress();
        m.host = addr.host;
        m.port = formatPort(addr.port);
        m.cost = "10000";
        m.cause = "timeout";
        m.conn_state = getNetworkState();
        m.conn = "ua";
        EventTracker.track(m);
    }

    // ---- 工具方法 ----

    public static String getNetworkState() {
        // "0" means a network is available and "1" means none. Every event in these listeners uses
        // this convention.
        return Networks.isNetworkAvailable() ? "0" : "1";
    }

    public static String describeError(Throwable t) {
        if (t == null) return "unknown";
        // Joins the class name and message with a dash, so an IOException with message "reset"
        // becomes "java.io.IOException-reset". A null message gives a "-null" suffix.
        return t.getClass().getName() + "-" + t.getMessage();
    }

    public static String formatPort(int port) {
        // Hexadecimal without padding: 8080 becomes "0x1f90", and -1 becomes "0xffffffff".
        return "0x" + Integer.toHexString(port);
    }

    public static String formatLong(long val) {
        return String.valueOf(val);
    }

    public static String formatInt(int val) {
        return String.valueOf(val);
    }

    /** 避免重复上报同一失败原因（仅保留 hashCode 对比） */
    static boolean hashChanged(String msg) {
        // msg must be non-null. Only the hash is remembered, so two different causes with equal
        // hashCode also count as a repeat. A new cause replaces the stored hash and is reported.
        int h = msg.hashCode();
        if (h == prevFailHash) return false;
        prevFailHash = h;
        return true;
    }

    /**
     * Produces connection samples in two ways. A timer fires 30000 ms after each connect start
     * until the first success cancels it for good, and the first successful connect is reported
     * once with its real duration.
     */
    static class UaConnSampler {
        /**
         * Static and never replaced, so once cancelled, every delay scheduled afterwards sees a
         * cancelled token.
         */
        private static final bolts.CancellationTokenSource sampleScheduler = new bolts.CancellationTokenSource();
        private static final AtomicBoolean sampled = new AtomicBoolean(false);

        static void scheduleSample() {
            // The continuation is registered with the shared token, so bolts skips runSample if
            // cancellation was requested before the delay ends.
            bolts.Task.delay(30000L).continueWith(task -> runSample(task), sampleScheduler.getToken());
        }

        private static Void runSample(bolts.Task task) throws Exception {
            // Duration is reported as the fixed 30000 ms delay, and state shows whether a channel
            // exists at that moment.
            reportConnectSample(UaTrackListener.findAddress(), 30000L);
            return null;
        }

        static void reportFirstConnect(ConnAddress addr, long duration) {
            // The check keeps repeated successes from cancelling again. Cancellation stops pending
            // and future timer samples.
            if (!sampleScheduler.isCancellationRequested()) {
                sampleScheduler.cancel();
            }
            // compareAndSet lets only the first caller across threads report. The timer path does
            // not set this flag, so a timer sample does not block the first-connect sample.
            if (sampled.compareAndSet(false, true)) {
                reportConnectSample(addr, duration);
            }
        }

        static void reportConnectSample(ConnAddress addr, long duration) {
            TrackLinkUaConnSample m = new TrackLinkUaConnSample();
            m.host = addr.host;
            m.port = UaTrackListener.formatPort(addr.port);
            m.duration_ms = UaTrackListener.formatLong(duration);
            // state is "1" when the held connection has a channel, and "0" when it has none or no
            // connection is held.
            m.state = isConnected() ? "1" : "0";
            m.conn_state = UaTrackListener.getNetworkState();
            m.conn = "ua";
            EventTracker.track(m);
        }

        private static boolean isConnected() {
            return xin.banana.function.Maybe.ofNullable(ConnectionHolder.getConnection())
                    .map(InkeConnection::hasChannel)
                    .orElse(false);
        }
    }
}
