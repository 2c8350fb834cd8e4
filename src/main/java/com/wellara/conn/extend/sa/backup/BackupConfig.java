/*
 * Process-wide settings for the HTTP backup fetch: a slot-to-server lookup, connect and read
 * timeouts in milliseconds, and a transport factory. setConfig publishes one instance through a
 * volatile field; getConfig fails its state check until then, so setConfig must come first.
 */
package com.wellara.conn.extend.sa.backup;

import java.util.concurrent.TimeUnit;

import com.wellara.conn.core.support.Logger;
import com.wellara.conn.core.support.Utils2;

import xin.banana.function.Provider;
import xin.banana.function.Transform;

public class BackupConfig {
    /**
     * 3 s to connect and 2 min to read, which is 3000 and 120000 ms.
     */
    public static final int CONNECT_TIMEOUT_MILLIS = ((int) TimeUnit.SECONDS.toMillis(3));
    public static final int READ_TIMEOUT_MILLIS = ((int) TimeUnit.MINUTES.toMillis(2));

    private static volatile BackupConfig instance;

    /**
     * Default factory; each call builds a new HttpBackupChannel.
     */
    public static final Provider<BackupTransport> CHANNEL_FACTORY = HttpBackupChannel::new;

    /**
     * Maps a slot to a server URL; an empty result makes the scheduler skip that run.
     */
    public final Transform<Integer/*slot*/, String> serverLookup;

    public int connectTimeoutInMills = CONNECT_TIMEOUT_MILLIS;

    public int readTimeoutInMills = READ_TIMEOUT_MILLIS;

    public Provider<BackupTransport> httpChannelFactory = CHANNEL_FACTORY;

    public BackupConfig(Transform<Integer, String> serverLookup) {
        this.serverLookup = serverLookup;
    }

    @Override
    public String toString() {
        return "SaBackupConfig{" +
                "connectTimeoutInMills=" + connectTimeoutInMills +
                ", readTimeoutInMills=" + readTimeoutInMills +
                ", httpChannelFactory=" + httpChannelFactory +
                ", getServer=" + serverLookup +
                '}';
    }

    public static void setConfig(BackupConfig config) {
        Logger.logInfo("SaBackupConfig", "new config: " + config);
        instance = config;
    }

    static BackupConfig getConfig() {
        Utils2.checkState(instance != null);
        return instance;
    }

    static BackupTransport createChannel() {
        // Calls the factory on each request, so the default factory gives every request its own
        // channel.
        return getConfig().httpChannelFactory.get();
    }
}
