/*
 * Configures the connection library. initMainConnection builds a ConnectionConfig with factories
 * for user connections (BaseConnection) and broadcast connections (BroadcastConnection), host
 * suppliers that pick round robin from configured lists, and ConnTimeouts values converted to
 * milliseconds. initSaBackup then installs the backup HTTP settings. Each new connection gets a
 * connect strategy chosen by a remote switch, the ConnectionPlugins listeners and this package's
 * tracking listeners. ConnectionComponent calls init from its guarded initConfig.
 */
package com.quavatro.cyvozo.conn.track;

import com.wellara.conn.ConnectionConfig;
import com.wellara.conn.ConnectionManager;
import com.wellara.conn.broadcast.BroadcastConnection;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.address.ConnAddress;
import com.wellara.conn.core.connect.ParallelConnectStrategy;
import com.wellara.conn.core.connect.SimpleConnectStrategy;
import com.wellara.conn.core.protocol.ProtocolVersions;
import com.wellara.conn.core.uint.UInt32;
import com.wellara.conn.extend.sa.backup.BackupConfig;
import com.wellara.conn.extend.sa.backup.BackupScheduler;
import com.wellara.conn.extend.stats.ConnectionStats;
import com.wellara.conn.session.BaseConnection;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.atomcomponent.api.AtomService;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.conn.api.ConnectionPlugins;
import com.quavatro.cyvozo.conn.config.ConnTimeouts;
import com.quavatro.cyvozo.conn.config.SaBackupUrls;
import com.quavatro.cyvozo.conn.config.SaSlotHosts;
import com.quavatro.cyvozo.conn.config.UaHosts;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.serviceinfo.image.SwitchState;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ConnectionBootstrap {

    public static final UInt32 appId = UInt32.of(10000L);

    /**
     * 用于轮询
     */
    private static final AtomicInteger roundRobinCounter = new AtomicInteger(0);


    public static void init() {
        initMainConnection();
        initSaBackup();
    }

    public static void initSaBackup() {
        BackupConfig config = new BackupConfig(SaBackupUrls::nextBackupUrl);
        // ConnTimeouts values are multiplied by 1000, so 5 becomes 5000 milliseconds.
        config.connectTimeoutInMills = ConnTimeouts.saBackupConnectTimeout.get() * 1000;
        config.readTimeoutInMills = ConnTimeouts.saBackupReadTimeout.get() * 1000;
        // The library's default channel factory is wrapped in SaBackupTracker rather than
        // replaced.
        config.httpChannelFactory = new SaBackupTracker(BackupConfig.CHANNEL_FACTORY);
        BackupConfig.setConfig(config);
    }

    public static void initMainConnection() {
        ConnectionConfig config = new ConnectionConfig(appId, ProtocolVersions.DEFAULT);

        // The broadcast factory's single argument is passed on as the slot id of the new
        // BroadcastConnection.
        config.uaFactory = (uid, debug) -> createUserConnection(uid, debug);
        config.saFactory = (uid) -> createMainConnection(uid);

        config.maxRetries = ConnTimeouts.heartbeatIntervalTimeout.get();
        config.queueLimit = 120;
        config.rsaManager = new RsaCrypto();

        // Every timeout below is the ConnTimeouts value on its own line times 1000.
        config.connectTimeout = ConnTimeouts.uaConnectTimeout.get() * 1000;
        config.handshakeTimeout = ConnTimeouts.saConnectTimeout.get() * 1000;
        config.readTimeout = ConnTimeouts.uaHandshakeTimeout.get() * 1000;
        config.writeTimeout = ConnTimeouts.uaLoginTimeout.get() * 1000;
        config.heartbeatTimeout = ConnTimeouts.saSubscribeTimeout.get() * 1000;

        // Host lists are read inside these lambdas each time they are called, not at init.
        config.saIpMapper = integer -> selectAddressByIndex(integer);
        config.uaIpSupplier = () -> selectDefaultAddress();
        // AtomService is looked up once here and captured; buildOriginInfo serializes its HTTP
        // params to JSON on each call of the supplier.
        AtomService atomService = ServiceLocator.getInstance().getService(AtomService.class);
        config.originIpSupplier = () -> buildOriginInfo(atomService);

        config.debugConfig = new ConnLogger();

        ConnectionManager.getInstance().init(AppContext.getContext(), config);
    }

    private static ConnAddress selectAddressByIndex(Integer index) {
        List<ConnAddress> addresses = SaSlotHosts.getSlotHosts(index);
        return pickRoundRobin(addresses);
    }

    private static ConnAddress selectDefaultAddress() {
        List<ConnAddress> addresses = UaHosts.getUaHosts();
        return pickRoundRobin(addresses);
    }

    private static JSONObject buildOriginInfo(AtomService atomService) {
        return atomService.getHttpParams().toJson();
    }

    /**
     * One counter serves both host lists. With the counter at 4 and three hosts, the next call
     * increments it to 5 and returns index 5 % 3 = 2. An empty or null list yields null.
     */
    private static ConnAddress pickRoundRobin(List<ConnAddress> connectionIPs) {
        if (CollectionUtils.isEmpty(connectionIPs)) {
            return null;
        }
        return connectionIPs.get(roundRobinCounter.incrementAndGet() % connectionIPs.size());
    }

    private static BroadcastConnection createMainConnection(UInt32 slotId) {
        BroadcastConnection connection = new BroadcastConnection(slotId);
        // The strategy is chosen per connection, so a change to link_mode_switch affects only
        // connections created afterwards.
        connection.setTransport(supportsParallelConnect() ? new ParallelConnectStrategy() : new SimpleConnectStrategy());
        ConnectionPlugins plugins = ServiceLocator.getInstance().getService(ConnectionPlugins.class);
        if (plugins != null) {
            // Registry listeners are added before the fixed tracking listeners. Null entries are
            // skipped, and a missing registry adds none.
            for (ConnectionListener listener : plugins.getBackupPlugins()) {
                if (listener != null) {
                    connection.addListener(listener);
                }
            }
        }
        connection.addListener(new SaTrackListener());
        connection.addListener(new ConnRttReporter("sa"));
        // The label includes the identity hash in hex, for example BroadcastConnection@0x1a2b3c,
        // so separate broadcast connections report apart.
        connection.addListener(new ConnectionStats("BroadcastConnection@0x" + Integer.toHexString(System.identityHashCode(connection))));
        connection.addListener(new BackupScheduler(connection));

        return connection;
    }

    private static BaseConnection createUserConnection(UInt32 uid, boolean debug) {
        BaseConnection connection = BaseConnection.create(uid, debug);
        connection.setTransport(supportsParallelConnect() ? new ParallelConnectStrategy() : new SimpleConnectStrategy());
        ConnectionPlugins plugins = ServiceLocator.getInstance().getService(ConnectionPlugins.class);
        if (plugins != null) {
            for (ConnectionListener listener : plugins.getPlugins()) {
                if (listener != null) {
                    connection.addListener(listener);
                }
            }
        }
        // User connections share one fixed stats label and also get SmidTracker, which reacts to
        // their connect-state events.
        connection.addListener(new ConnectionStats("UserConnection"));
        connection.addListener(new UaTrackListener());
        connection.addListener(new ConnRttReporter("ua"));
        connection.addListener(new SmidTracker());
        return connection;
    }

    private static boolean supportsParallelConnect() {
        // Recomputed and logged for each new connection. When the chain yields nothing, for
        // example with no ServiceApi registered, defaultParallelEnabled turns parallel connect
        // off.
        boolean isOpen = Optional.ofNullable(ServiceLocator.getInstance().getService(ServiceApi.class))
                .map(serviceApi -> getLinkModeSwitch(serviceApi))
                .map(switchState -> isLinkModeEnabled(switchState))
                .orElseGet(() -> defaultParallelEnabled());
        IKLog.info("InKeConnection supportParallelConnect: " + isOpen);
        return isOpen;
    }

    private static SwitchState getLinkModeSwitch(ServiceApi serviceApi) {
        return serviceApi.getSwitch("link_mode_switch");
    }

    private static Boolean isLinkModeEnabled(SwitchState switchState) {
        return switchState.select(true);
    }

    private static Boolean defaultParallelEnabled() {
        return false;
    }
}
