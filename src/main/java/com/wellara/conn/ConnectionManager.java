/*
 * Single global access point for the connection settings. init stores the application context and
 * a ConnectionConfig after checking the retry and queue limits. After that, every static getter
 * reads the current config through getConfig, which throws before init. Optional suppliers are
 * checked for null when they are asked for. Connection creation is handed to the factories held in
 * the config.
 */
package com.wellara.conn;

import android.content.Context;

import com.wellara.conn.broadcast.BroadcastConnection;
import com.wellara.conn.core.address.ConnAddress;
import com.wellara.conn.core.crypto.RsaProvider;
import com.wellara.conn.core.health.validate.SignKey;
import com.wellara.conn.core.support.Logger;
import com.wellara.conn.core.support.Utils2;
import com.wellara.conn.core.uint.UInt32;
import com.wellara.conn.session.BaseConnection;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

import xin.banana.function.Provider;
import xin.banana.function.Transform;

/**
 * 长链接的全局配置入口
 */

public class ConnectionManager {
    /**
     * Created when the class loads and shared by every config that leaves its executor null;
     * having one thread means scheduled tasks run one after another.
     */
    private static final ScheduledExecutorService defaultExecutor = Executors.newSingleThreadScheduledExecutor();
    private static final ConnectionManager INSTANCE = new ConnectionManager();
    private Context appContext;
    private ConnectionConfig config;

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    public void init(Context appContext, ConnectionConfig config) {
        // The config must have maxRetries >= 1 and queueLimit > maxRetries, for example 200 > 10.
        // A null config fails with NullPointerException on the field access.
        Utils2.checkArgument(appContext != null);
        Utils2.checkArgument(config.maxRetries > 0);
        Utils2.checkState(config.queueLimit > config.maxRetries);
        // Keeps the application context rather than the caller's context, so an Activity passed in
        // is not held.
        this.appContext = appContext.getApplicationContext();
        // A later init replaces the config, and later reads see the new values.
        this.config = config;
    }

    /**
     * Every static getter below depends on this, so all of them throw IllegalStateException until
     * init has run.
     */
    public static ConnectionConfig getConfig() {
        ConnectionConfig config = getInstance().config;
        if (config == null) {
            throw new IllegalStateException("还没有对长链接进行配置");
        }
        return config;
    }

    public static boolean isDebug() {
        return getConfig().debug;
    }

    public static Logger getLogger() {
        return getConfig().debugConfig;
    }

    public static ScheduledExecutorService getExecutor() {
        ScheduledExecutorService executor = getConfig().executor;
        // A null executor in the config means the shared default scheduler is used.
        return executor == null ? defaultExecutor : executor;
    }

    public static int getMaxRetries() {
        return getConfig().maxRetries;
    }

    public static ConnAddress getUaAddress() {
        Provider<ConnAddress> uaIpSupplier = getConfig().uaIpSupplier;
        Utils2.checkArgument(uaIpSupplier != null, "没有配置ua ip");
        // The supplier is called on every request, so the address can change between connections.
        return uaIpSupplier.get();
    }

    public static ConnAddress getSaAddress(int slot) {
        Transform<Integer, ConnAddress> saIpMapper = getConfig().saIpMapper;
        Utils2.checkArgument(saIpMapper != null, "没有配置sa ip");
        // The slot is passed through to the mapper unchanged; BroadcastConnection passes its own
        // slot here.
        return saIpMapper.apply(slot);
    }

    public static UInt32 getUid() {
        return getConfig().userId;
    }

    public static JSONObject getOriginInfo() {
        Provider<JSONObject> originIpSupplier = getConfig().originIpSupplier;
        Utils2.checkArgument(originIpSupplier != null, "没有配置原子信息");
        return originIpSupplier.get();
    }

    public static RsaProvider getRsaManager() {
        RsaProvider rsaManager = getConfig().rsaManager;
        Utils2.checkArgument(rsaManager != null, "rsaManager == null");
        return rsaManager;
    }

    public static int getConnectTimeout() {
        return getConfig().connectTimeout;
    }

    public static int getHandshakeTimeout() {
        return getConfig().handshakeTimeout;
    }

    public static int getReadTimeout() {
        return getConfig().readTimeout;
    }

    public static int getWriteTimeout() {
        return getConfig().writeTimeout;
    }

    public static int getHeartbeatTimeout() {
        return getConfig().heartbeatTimeout;
    }

    public static String getSign(SignKey signKey) {
        Transform<SignKey, String> identitySigner = getConfig().identitySigner;
        Utils2.checkArgument(identitySigner != null, "没有配置身份校验sign");
        // Signing is delegated to the configured transform on each call; nothing is cached.
        return identitySigner.apply(signKey);
    }

    public static int getQueueLimit() {
        return getConfig().queueLimit;
    }

    public static BaseConnection createUa(UInt32 userId, boolean supportHandshake) {
        Logger.logDebug("ConnectionManager", "createUa() called with: uid = [" + userId + "], supportHandshake = [" + supportHandshake + "]");
        // The current config's factory is looked up on each call, so a factory replaced after init
        // is used for connections created later.
        return getConfig().uaFactory.create(userId, supportHandshake);
    }

    public static BroadcastConnection createSa(UInt32 uid) {
        Logger.logDebug("ConnectionManager", "createSa() called with: uid = [" + uid + "]");
        return getConfig().saFactory.create(uid);
    }

    public static Context getAppContext() {
        // This reads the instance field directly, not getConfig, so before init it fails the
        // checkArgument instead of throwing IllegalStateException.
        Context context = getInstance().appContext;
        Utils2.checkArgument(context != null);
        return context;
    }
}
