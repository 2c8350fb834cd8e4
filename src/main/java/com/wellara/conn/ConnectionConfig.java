/*
 * Holds the settings for the long-lived connections: the user id and slot, which are fixed when it
 * is built, and mutable public fields for timeouts, retry and queue limits, address suppliers,
 * signing and factories. ConnectionManager keeps one instance and reads every field through its
 * static getters. The fields are read on each call, so changes after init take effect on the next
 * read.
 */
package com.wellara.conn;

import com.wellara.conn.broadcast.BroadcastConnection;
import com.wellara.conn.broadcast.SaFactory;
import com.wellara.conn.core.address.ConnAddress;
import com.wellara.conn.core.crypto.RsaProvider;
import com.wellara.conn.core.health.validate.SignKey;
import com.wellara.conn.core.support.Logger;
import com.wellara.conn.core.uint.UInt16;
import com.wellara.conn.core.uint.UInt32;
import com.wellara.conn.extend.stats.ConnectionStats;
import com.wellara.conn.session.BaseConnection;
import com.wellara.conn.session.UaFactory;

import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

import xin.banana.function.Provider;
import xin.banana.function.Transform;

/**
 * 长链连接配置
 */

public class ConnectionConfig {
    /**
     * The default factories attach a ConnectionStats listener to each connection they build.
     */
    private static final UaFactory uaFactoryDefault = ConnectionConfig::createUa;
    private static final SaFactory saFactoryDefault = ConnectionConfig::createSa;

    public final UInt32 userId;
    public final UInt16 slot;
    public Logger debugConfig = Logger.defaultLogger;
    public boolean debug = false;

    /**
     * ConnectionManager.init requires maxRetries > 0 and queueLimit > maxRetries; the defaults
     * pass because 200 > 10.
     */
    public int maxRetries = 10; // 支持的最大重试次数
    public int connectTimeout = 5000; // 连接超时时间 ms
    public int handshakeTimeout = 5000; // 握手协议超时时间 ms
    public int readTimeout = 5000; // ms
    public int writeTimeout = 5000; // ms
    public int heartbeatTimeout = 5000; ///ms
    public int queueLimit = 200;

    /**
     * When left null, ConnectionManager falls back to its shared single-thread scheduler.
     */
    public ScheduledExecutorService executor;
    /** 获取 Ua ip 的方法 */
    public Provider<ConnAddress> uaIpSupplier;
    /** 获取 Sa ip 的方法，参数为 slot */
    public Transform<Integer, ConnAddress> saIpMapper;
    /**
     * Has no default; ConnectionManager.getOriginInfo rejects the call while this is null. The
     * same holds for rsaManager and identitySigner.
     */
    public Provider<JSONObject> originIpSupplier;
    public RsaProvider rsaManager;
    public Transform<SignKey, String> identitySigner;
    /**
     * Can be replaced to build different connection types; ConnectionManager.createUa and createSa
     * always go through these fields.
     */
    public UaFactory uaFactory = uaFactoryDefault;
    public SaFactory saFactory = saFactoryDefault;

    public ConnectionConfig(UInt32 userId, UInt16 slot) { // must set
        this.userId = userId;
        this.slot = slot;
    }

    private static BaseConnection createUa(UInt32 userId, boolean supportHandshake) {
        BaseConnection connection = BaseConnection.create(userId, supportHandshake);
        // The stats label is the simple name of the runtime class that BaseConnection.create
        // returns, not the name BaseConnection.
        connection.addListener(new ConnectionStats(connection.getClass().getSimpleName()));
        return connection;
    }

    private static BroadcastConnection createSa(UInt32 userId) {
        BroadcastConnection conn = new BroadcastConnection(userId);
        conn.addListener(new ConnectionStats(BroadcastConnection.class.getSimpleName()));
        return conn;
    }
}
