/*
 * Wraps a provided BackupTransport so that every send is timed and reported as a backup tracking
 * event. get() returns the wrapping sender from asSender(). Each send gets the delegate from the
 * provider, forwards url and data, and then records the cost, a code and the network state.
 * Success and failure take separate report paths before the result is returned or the exception is
 * rethrown.
 */
package com.quavatro.cyvozo.conn.track;

import com.wellara.conn.extend.sa.backup.BackupTransport;
import com.quavatro.cyvozo.business.tracking.EventTracker;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkSaBackup;
import xin.banana.function.Provider;

/**
 * 装饰 BackupTransport，对每次调用结果进行回传追踪。
 */
public class SaBackupTracker implements Provider {

    /**
     * Resolved on every send rather than once, so each send uses whatever transport the provider
     * returns at that moment.
     */
    private final Provider<BackupTransport> delegate;

    @Override
    public Object get() {
        return asSender();
    }

    SaBackupTracker(Provider<BackupTransport> delegate) {
        this.delegate = delegate;
    }

    /** 返回装饰后的 BackupTransport */
    public BackupTransport asSender() {
        return (url, data) -> sendWithTrack(url, data);
    }

    private byte[] sendWithTrack(String url, byte[] data) throws Exception {
        long start = com.wellara.conn.core.support.Utils2.currentTimeMillis();
        try {
            // The clock is read before the send, so cost covers the whole delegate call, including
            // any time spent failing.
            byte[] ret = delegate.get().send(url, data);
            reportBackupSuccess(start);
            return ret;
        } catch (Exception e) {
            // Failure is reported before rethrowing, so callers still see the original exception.
            // Here code carries the exception message rather than a status.
            reportBackupFailure(start, e.getMessage());
            throw e;
        }
    }

    private void reportBackupFailure(long start, String reason) {
        TrackLinkSaBackup m = new TrackLinkSaBackup();
        m.cost = UaTrackListener.formatLong(com.wellara.conn.core.support.Utils2.currentTimeMillis() - start);
        m.code = reason;
        m.conn_state = UaTrackListener.getNetworkState();
        m.msg_count = "0";
        EventTracker.track(m);
    }

    private void reportBackupSuccess(long start) {
        TrackLinkSaBackup m = new TrackLinkSaBackup();
        m.cost = UaTrackListener.formatLong(com.wellara.conn.core.support.Utils2.currentTimeMillis() - start);
        m.code = "200";
        m.conn_state = UaTrackListener.getNetworkState();
        // On success, msg_count is read from BackupScheduler's static processedCount at report
        // time. A failure always reports "0".
        m.msg_count = UaTrackListener.formatInt(com.wellara.conn.extend.sa.backup.BackupScheduler.processedCount);
        EventTracker.track(m);
    }
}
