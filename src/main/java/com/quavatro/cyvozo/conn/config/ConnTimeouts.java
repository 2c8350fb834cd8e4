/*
 * Keeps each connection timeout as a persisted, validated integer preference with a default.
 * applyConfig overwrites all of them from a fetched ConnConfig and then reinitializes the main
 * connection and the SA backup.
 */
package com.quavatro.cyvozo.conn.config;

import com.quavatro.cyvozo.conn.track.ConnectionBootstrap;
import com.quavatro.cyvozo.conn.diagnostics.ValidatedIntPref;

import xin.banana.function.Condition;

/**
 * 超时时间的配置
 */
public class ConnTimeouts {
    private final static Condition<Integer> validator = aInt -> isValidTimeout(aInt);

    /**
     * Accepts 1 to 99 inclusive; a config field absent from the JSON arrives as 0, which falls
     * outside this range.
     */
    private static boolean isValidTimeout(Integer aInt) {
        return aInt > 0 && aInt < 100;
    }

    // UA连接超时
    public static final ValidatedIntPref uaConnectTimeout = new ValidatedIntPref("inke.conn.timeout-ua-connect", 10, validator);

    // Ua握手超时
    public static final ValidatedIntPref uaHandshakeTimeout = new ValidatedIntPref("inke.conn.timeout-ua-handshake", 10, validator);

    // Ua登录超时
    public static final ValidatedIntPref uaLoginTimeout = new ValidatedIntPref("inke.conn.timeout-ua-login", 10, validator);

    public static final ValidatedIntPref heartbeatIntervalTimeout = new ValidatedIntPref("inke.conn.timeout-heartbeat-interval", 10, validator);

    // SA连接超时
    public static final ValidatedIntPref saConnectTimeout = new ValidatedIntPref("inke.conn.timeout-sa-connect", 10, validator);

    // SA订阅超时
    public static final ValidatedIntPref saSubscribeTimeout = new ValidatedIntPref("inke.conn.timeout-sa-subscribe", 10, validator);


    // SA备份http连接超时
    public static final ValidatedIntPref saBackupConnectTimeout = new ValidatedIntPref("inke.conn.timeout-sa-http-connect-timeout", 5, validator);

    // SA备份http读取超时
    public static final ValidatedIntPref saBackupReadTimeout = new ValidatedIntPref("inke.conn.timeout-sa-http-read-timeout", 100, validator);


    /**
     * Every field is saved on each fetch. Both connections are reinitialized only after all the
     * saves, so neither is rebuilt partway through with a mix of old and new timeouts.
     */
    static void applyConfig(ConnConfig config) {
        saConnectTimeout.save(config.saconnect_timeout);

        saSubscribeTimeout.save(config.subscribe_timeout);
        saBackupConnectTimeout.save(config.sa_backup_connect_timeout);
        saBackupReadTimeout.save(config.sa_backup_readtimeout);


        heartbeatIntervalTimeout.save(config.heartbeat_interval);

        uaConnectTimeout.save(config.uaconnect_timeout);
        uaHandshakeTimeout.save(config.handshake_timeout);
        uaLoginTimeout.save(config.ua_login_timeout);

        ConnectionBootstrap.initMainConnection();
        ConnectionBootstrap.initSaBackup();
    }
}
