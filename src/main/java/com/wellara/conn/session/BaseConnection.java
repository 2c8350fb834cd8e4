/*
 * Shared base for the two user connection variants. It registers heartbeat, validation, push
 * subscription, downlink forwarding and a watchdog as listeners, and owns a recent-ID cache that
 * subclasses wire into their inbound and outbound pipeline handlers. create picks
 * HandshakeConnection or PlainConnection, packets are built with FLAG_B, and the connect timeout
 * comes from ConnectionManager.
 */
package com.wellara.conn.session;

import android.text.TextUtils;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.InkeConnection;
import com.wellara.conn.core.InkeProtocol;
import com.wellara.conn.core.address.ConnAddress;
import com.wellara.conn.core.health.ConnectionWatchdog;
import com.wellara.conn.core.dedup.RecentIdCache;
import com.wellara.conn.core.heartbeat.HeartbeatTask;
import com.wellara.conn.core.health.login.LoginManager;
import com.wellara.conn.core.health.push.PushManager;
import com.wellara.conn.core.validate.ValidateHandler;
import com.wellara.conn.core.protocol.Cmd;
import com.wellara.conn.core.protocol.ProtocolFlags;
import com.wellara.conn.core.uint.UInt16;
import com.wellara.conn.core.uint.UInt32;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelOption;

import org.json.JSONObject;

public abstract class BaseConnection extends InkeConnection {

    protected final LoginManager authHandler = new LoginManager(this);
    /**
     * One instance per connection, passed to both the inbound and the outbound unique handlers
     * that each subclass installs.
     */
    private final RecentIdCache uniqueFilter = new RecentIdCache(2000);
    private final PushManager subscriber = new PushManager(this);

    protected BaseConnection(UInt32 userId, UInt16 connVersion) {
        super(userId, connVersion);
        addListener(new HeartbeatTask(this, ConnectionManager.getMaxRetries(), Cmd.HEARTBEAT));
        addListener(new ValidateHandler(this));
        addListener(subscriber);
        // Forwards every received packet to the process-wide DownlinkCenter, filtered by
        // matchesGid against this connection's gid.
        addListener(new ConnectionListener() {
            @Override
            public void onMessageReceived(InkeProtocol packet) {
                DownlinkCenter.getInstance().dispatchFiltered(packet, BaseConnection.this::matchesGid);
            }
        });
        addListener(new ConnectionWatchdog(this));
    }

    public static BaseConnection create(UInt32 userId, boolean hasHandshake) {
        return hasHandshake ? new HandshakeConnection(userId) : new PlainConnection(userId);
    }

    public RecentIdCache getRecentIdCache() {
        return uniqueFilter;
    }

    /**
     * Accepts when either side has no gid or both match; optString yields "" for a missing key.
     * Examples: message "a" with connection "" gives true, while "a" against "b" gives false.
     */
    public boolean matchesGid(JSONObject message) {
        String msgGid = message.optString("gid");
        String connGid = getGid();
        return TextUtils.isEmpty(msgGid) || TextUtils.isEmpty(connGid) || TextUtils.equals(msgGid, connGid);
    }

    public void subscribe(String gid, Iterable<String> topics) {
        subscriber.sendAck(gid, topics);
    }

    @Override
    protected void configureBootstrap(Bootstrap bootstrap) {
        super.configureBootstrap(bootstrap);
        // Replaces the 5000 ms default set by super, since the later option call wins.
        bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, ConnectionManager.getConnectTimeout());
    }

    @Override
    public ConnAddress getSettings() {
        return ConnectionManager.getUaAddress();
    }

    @Override
    public InkeProtocol newPacket(UInt16 cmd) {
        InkeProtocol packet = super.newPacket(cmd);
        packet.mark = ProtocolFlags.FLAG_B;
        return packet;
    }

    public boolean isLoggedIn() {
        return authHandler.isLoggedIn();
    }

    public void logout() {
        authHandler.refreshAtomInfo();
    }
}
