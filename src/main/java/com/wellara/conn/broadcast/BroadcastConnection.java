/*
 * Broadcast connection for one live room and slot. It keeps the room subscription alive with
 * heartbeat, subscription, watchdog and reconnect listeners, and forwards every received packet to
 * ChannelRelay. setLiveAndSlot must run before connect. startSubscribe subscribes to the domain
 * now, or on the next channel activation. After a reconnect, the reconnect listener re-subscribes
 * to the topic. Inbound and outbound dedup handlers share a cache kept per slot, which connections
 * for the same slot reuse.
 */
package com.wellara.conn.broadcast;

import android.text.TextUtils;
import android.util.SparseArray;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.InkeConnection;
import com.wellara.conn.core.InkeProtocol;
import com.wellara.conn.core.address.ConnAddress;
import com.wellara.conn.core.codec.MessageDecompressHandler;
import com.wellara.conn.core.health.ConnectionWatchdog;
import com.wellara.conn.core.dedup.RecentIdCache;
import com.wellara.conn.core.dedup.UniqueInboundHandler;
import com.wellara.conn.core.dedup.UniqueOutboundHandler;
import com.wellara.conn.core.heartbeat.HeartbeatTask;
import com.wellara.conn.core.health.subscribe.SubscribeManager;
import com.wellara.conn.core.health.subscribe.SubscribeResultEvent;
import com.wellara.conn.core.protocol.Cmd;
import com.wellara.conn.core.protocol.ProtocolFlags;
import com.wellara.conn.core.protocol.ProtocolVersions;
import com.wellara.conn.core.support.Logger;
import com.wellara.conn.core.uint.UInt16;
import com.wellara.conn.core.uint.UInt32;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广播系统连接
 */

public class BroadcastConnection extends InkeConnection {
    /**
     * The identity hash tells instances apart in logs when a connection is replaced.
     */
    private final String logTag = "BroadcastConnection" + "@0x" + Integer.toHexString(System.identityHashCode(this));
    private final SubscribeManager subscriber = new SubscribeManager(this);
    /**
     * -1 and a null liveId mean not yet assigned; connect refuses to run in that state.
     */
    private volatile int slot = -1;
    private volatile String liveId;

    /**
     * Static and keyed by slot, so a replacement connection for the same slot keeps the recently
     * seen message ids; access goes through the synchronized getCachedSlot.
     */
    private static SparseArray<RecentIdCache> unitCache = new SparseArray<>();

    public BroadcastConnection(UInt32 userId) {
        super(userId, ProtocolVersions.STANDARD);

        // The heartbeat uses the configured retry limit and sends Cmd.HEARTBEAT.
        this.addListener(new HeartbeatTask(this, ConnectionManager.getMaxRetries(), Cmd.HEARTBEAT));
        this.addListener(subscriber);
        this.addListener(new ConnectionListener() {
            @Override
            public void onMessageReceived(InkeProtocol protocol) {
                // Every inbound message reaches ChannelRelay, and from there EventRelay observers.
                ChannelRelay.getInstance().dispatchMessage(protocol);
            }
        });
        addListener(new ConnectionWatchdog(this));
        addListener(new ReconnectListener());
    }

    public RecentIdCache getSlotCache() {
        return getCachedSlot(this.slot);
    }

    public InkeProtocol buildDomainRequest() {
        return subscriber.createDomainRequest(liveId);
    }

    @Override
    protected void dispatchMessage(Object event) {
        // Listeners receive the event first; the success log only covers domain and topic
        // subscribe results.
        super.dispatchMessage(event);
        if (event instanceof SubscribeResultEvent) {
            SubscribeResultEvent srEvent = (SubscribeResultEvent) event;
            boolean subscribeCmd =
                    srEvent.action == SubscribeManager.ACTION_DOMAIN
                            || srEvent.action == SubscribeManager.ACTION_TOPIC;
            if (srEvent.success && subscribeCmd) {
                Logger.logInfo(logTag, "2. subscribe success, prepared for business. Oh Ye!");
            }
        }
    }

    public int getSlot() {
        return slot;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveAndSlot(String liveId, int slot) {
        this.liveId = liveId;
        this.slot = slot;
    }

    @Override
    public void connect(String strNote) {
        // Enforces the order setLiveAndSlot before connect; an empty liveId or a negative slot
        // throws.
        if (TextUtils.isEmpty(liveId) || slot < 0) {
            throw new IllegalStateException("还没有设置liveId 和 slot");
        }
        super.connect(strNote);
    }

    public void startSubscribe() {
        // Start and stop listeners are added on each call.
        addListener(SubscribeStartListener.create());
        onMessage(new BackupStartEvent());
        // With no active channel yet, the domain subscription is deferred to channelListener,
        // which fires once on activation.
        if (this.hasChannel()) {
            Logger.logInfo(logTag, "1. channel active, start subscribe");
            subscriber.subscribeDomain(this.liveId);
        } else {
            this.addListener(this.channelListener);
        }
    }

    public void stopSubscribe() {
        // Removes any pending deferred subscription before sending the group subscribe, which goes
        // out only if a channel is active.
        addListener(SubscribeStopListener.create());
        onMessage(new BackupStopEvent());
        this.removeListener(this.channelListener);
        if (!this.hasChannel()) {
            return;
        }
        subscriber.subscribeGroup(this.liveId);
    }

    public void sendSubscribe(InkeConnection.Callback2 callback) {
        // The subscribe packet carries the room id as the header JSON {"liveid": ...} and passes
        // the callback to sendPacket.
        InkeProtocol protocol = this.newPacket(Cmd.SUBSCRIBE);
        JSONObject body = new JSONObject();
        try {
            body.put("liveid", this.liveId);
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }
        protocol.headerJson = body.toString();
        this.sendPacket(protocol, callback);
    }

    @Override
    public ConnAddress getSettings() {
        // The address is resolved from the current slot on each connect through the configured
        // slot mapper.
        return ConnectionManager.getSaAddress(slot);
    }

    @Override
    protected void configureBootstrap(Bootstrap bootstrap) {
        super.configureBootstrap(bootstrap);
        // The connect timeout here comes from handshakeTimeout, not connectTimeout.
        bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, ConnectionManager.getHandshakeTimeout());
    }

    @Override
    protected void addDecoders(ChannelPipeline pipeline) {
        super.addDecoders(pipeline);
        pipeline.addLast("inke-decode-body", new MessageDecompressHandler(this));
        // Inbound dedup sees decompressed messages and shares the slot cache with the outbound
        // handler below.
        pipeline.addLast("unique-msg", new UniqueInboundHandler(getSlotCache()));
    }

    @Override
    protected void addEncoders(ChannelPipeline pipeline) {
        super.addEncoders(pipeline);
        pipeline.addLast("reliable-support", new UniqueOutboundHandler(getSlotCache()));
    }

    @Override
    public InkeProtocol newPacket(UInt16 command) {
        InkeProtocol packet = super.newPacket(command);
        // Every packet this connection builds carries the BROADCAST flag, including heartbeats and
        // subscribe packets.
        packet.mark = ProtocolFlags.BROADCAST;
        return packet;
    }

    /**
     * One-shot: it removes itself on activation after subscribing, or on deactivation without
     * subscribing.
     */
    private final ConnectionListener channelListener = new ConnectionListener() {
        @Override
        public void onChannelInactive() {
            removeListener(this);
        }

        @Override
        public void onChannelActive() {
            Logger.logInfo(logTag, "1. channel active, start subscribe");
            subscriber.subscribeDomain(liveId);
            removeListener(this);
        }
    };

    // 断线重连成功后重新订阅
    class ReconnectListener implements ConnectionListener {
        private volatile boolean needSubscribe = false;

        @Override
        synchronized public void onChannelInactive() {
            needSubscribe = true;
        }

        @Override
        synchronized public void onChannelActive() {
            if (needSubscribe) {
                Logger.logInfo(logTag, "reconnect success, need send Subscribe");
                subscriber.subscribeTopic(liveId);
            }
            needSubscribe = false;
        }
    }

    /**
     * Creates each slot's cache lazily with capacity 2000; synchronized on the class because the
     * static SparseArray is shared across threads.
     */
    public static synchronized RecentIdCache getCachedSlot(int mySlot) {
        RecentIdCache cache = unitCache.get(mySlot);
        if (cache == null) {
            cache = new RecentIdCache(2000);
            unitCache.put(mySlot, cache);
        }
        return cache;
    }
}
