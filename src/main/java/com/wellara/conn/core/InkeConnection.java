/*
 * Manages one client TCP connection built on Netty. connect assembles a Bootstrap on a shared
 * event loop and hands it to a pluggable ConnectStrategy, which owns the live channel. Each new
 * channel gets a fixed pipeline of timeouts, codecs, subclass hooks and an inner handler that
 * turns channel events into calls on the registered ConnectionListeners. Outgoing traffic goes
 * through newPacket, buildBody and sendPacket, and results come back on a Callback2. A shutdown
 * flag guarded by the instance lock stops reconnects and event delivery, and a failed connect
 * triggers reconnect through the attached ConnectionAwareHandler.
 */
package com.wellara.conn.core;

import android.text.TextUtils;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.address.ConnAddress;
import com.wellara.conn.core.codec.MessageDecoder;
import com.wellara.conn.core.codec.MessageEncoder;
import com.wellara.conn.core.connect.ConnectStrategy;
import com.wellara.conn.core.connect.SimpleConnectStrategy;
import com.wellara.conn.core.protocol.BasicFlags;
import com.wellara.conn.core.protocol.MessageTypes;
import com.wellara.conn.core.protocol.ProtocolFlags;
import com.wellara.conn.core.retry.BackoffRetryHandler;
import com.wellara.conn.core.retry.ConnectionAwareHandler;
import com.wellara.conn.core.support.Logger;
import com.wellara.conn.core.support.Utils2;
import com.wellara.conn.core.uint.UInt16;
import com.wellara.conn.core.uint.UInt32;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.ChannelHandler;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.handler.timeout.WriteTimeoutHandler;
import io.netty.util.concurrent.Future;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class InkeConnection {

    /**
     * A single NIO thread is shared by every instance, so the I/O of all their channels and the
     * handler callbacks below run on that one event loop thread.
     */
    private static final EventLoopGroup workerGroup = new NioEventLoopGroup(1);

    private final UInt32 identity;
    private final UInt16 version;

    /**
     * Copy-on-write, so listeners can be added or removed while a notification pass is iterating
     * without affecting that pass.
     */
    private final List<ConnectionListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Read and written only under the instance lock (isShutdown, shutdown, fireShutdown), so it
     * needs no volatile.
     */
    private boolean shutdownFlag = false;
    private volatile ConnectStrategy transport = new SimpleConnectStrategy();
    private volatile ConnectionAwareHandler reconnector;
    /**
     * Empty means no group id, and buildBody then leaves the body unchanged; onChannelInactive
     * resets it to empty.
     */
    private volatile String gid = "";
    /**
     * Set by notifySend and returned by getDispatcher; it stays null until the first notifySend.
     */
    private volatile ConnAddress dispatcher;

    /**
     * Installs the default backoff reconnector right away, so reconnect and onConnectFailed always
     * have a handler even if setReconnector is never called.
     */
    public InkeConnection(UInt32 identity, UInt16 version) {
        this.identity = identity;
        this.version = version;
        //默认重连机制
        setReconnector(newBackoffPolicy());
    }

    private BackoffRetryHandler newBackoffPolicy() {
        return new BackoffRetryHandler(400, 1.5f, 2000);
    }

    public void setTransport(ConnectStrategy transport) {
        this.transport = transport;
    }

    /**
     * Attaching registers this connection with the handler; a replacement becomes the one used by
     * later reconnect calls.
     */
    public void setReconnector(ConnectionAwareHandler reconnector) {
        this.reconnector = reconnector;
        reconnector.attach(this);
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGid() {
        return gid;
    }

    public synchronized boolean isShutdown() {
        return shutdownFlag;
    }

    /**
     * The flag and the transport cancel happen under the lock, so a concurrent isShutdown or
     * reconnect sees the final state, while listeners are notified outside the lock. fireShutdown
     * then clears the list, so a second shutdown reaches no listeners.
     */
    public void shutdown() {
        synchronized (this) {
            shutdownFlag = true;
            transport.cancel();
        }
        fireShutdown();
    }

    /**
     * Does nothing once shut down. Otherwise it cancels the current transport attempt and then
     * leaves scheduling the next attempt to the reconnector.
     */
    public final void reconnect(String reason) {
        Logger.logDebug("InkeConnection", "reconnect, reason: " + reason);
        //shutdown后不再尝试进行重连
        if (isShutdown()) {
            return;
        }
        transport.cancel();
        reconnector.retry();
    }

    /**
     * Reports the strategy's isConnecting state; connect uses the same check to avoid starting a
     * second attempt.
     */
    public boolean isConnected() {
        return transport.isConnecting();
    }

    /**
     * Refuses to run after shutdown via Utils2.checkState. It returns early when a channel already
     * exists or an attempt is in progress, so repeated calls do not open extra connections.
     */
    public void connect(String reason) {
        Utils2.checkState(!isShutdown(), "has shutdown, should not connect");
        Logger.logDebug("InkeConnection", "connect, reason: " + reason);
        if (hasChannel() || isConnected()) {
            Logger.logWarn("InkeConnection", getClass().getSimpleName() + " channel Active or isConnecting, no need to build new connection");
            return;
        }
        Bootstrap bootstrap = new Bootstrap();
        bootstrap.group(workerGroup);
        // The defaults are applied here, before the channel type is set, so a subclass override
        // can replace them; BaseConnection swaps the connect timeout this way.
        configureBootstrap(bootstrap);
        bootstrap.channel(NioSocketChannel.class);
        // Runs initPipeline for each new channel the strategy creates, so every reconnect gets
        // fresh handler instances.
        bootstrap.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel channel) { // init channelInitializer
                ChannelPipeline pipeline = channel.pipeline();
                initPipeline(pipeline);
            }
        });
        // The strategy performs the actual connect and keeps the resulting channel, which
        // hasChannel and sendPacket read back.
        transport.connect(bootstrap, this);
    }

    protected void configureBootstrap(Bootstrap bootstrap) {
        //Set the defaults;
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
        bootstrap.option(ChannelOption.TCP_NODELAY, true);
        // Five seconds. A later option call with the same key replaces this value.
        bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000);
    }

    //构建Pipeline
    protected final void initPipeline(ChannelPipeline pipeline) {
        // 发包超时 5s
        pipeline.addLast("inke-write-timeout", new WriteTimeoutHandler(5L, TimeUnit.SECONDS));
        // Netty passes writes from tail to head, so handlers added by addEncoders after this
        // encoder see an outgoing packet before it does. Reads go from head to tail:
        // MessageDecoder, then the addDecoders handlers, then the state handler, whose cast needs
        // InkeProtocol objects by that point.
        pipeline.addLast("inke-Encoder", new MessageEncoder());
        addEncoders(pipeline);
        pipeline.addLast("inke-Decoder", new MessageDecoder());
        addDecoders(pipeline);
        // Placed after all decoders and before the read timeout. handlePacket forwards each packet
        // onward after the listeners see it.
        pipeline.addLast("inke-watch-conn-state", createHandler());
        // 读超时
        pipeline.addLast("inke-read-timeout", new ReadTimeoutHandler(ConnectionManager.getQueueLimit(), TimeUnit.SECONDS));
    }

    /**
     * Hook for subclass outbound handlers; the default adds none.
     */
    protected void addEncoders(ChannelPipeline pipeline) {
    }

    protected void addDecoders(ChannelPipeline pipeline) {
    }

    /**
     * 生命周期监控
     */

    public void addListener(ConnectionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Must run after shutdownFlag is set, which the check enforces. Clearing the list afterward
     * means no further callbacks of any kind reach the old listeners.
     */
    protected void fireShutdown() { //Shutdown 完成触发
        synchronized (this) {
            Utils2.checkArgument(shutdownFlag);
        }
        Utils2.forEach(listeners, ConnectionListener::onShutdown);
        //dispose
        listeners.clear();
    }

    public void notifyReady() {
        Utils2.forEach(listeners, ConnectionListener::onConnectStart);
    }

    /**
     * Stores the address for getDispatcher before notifying, so listeners that read it during
     * onConnectSuccess see the new value.
     */
    public void notifySend(ConnAddress dispatcher, long timestamp) {
        this.dispatcher = dispatcher;
        Utils2.forEach(listeners, listener -> fireSend(dispatcher, timestamp, listener));
    }

    private static void fireSend(ConnAddress dispatcher, long timestamp, ConnectionListener l) {
        l.onConnectSuccess(dispatcher, timestamp);
    }

    private static void fireReceive(ConnAddress dispatcher, long retRecvTs, ConnectionListener l) {
        l.onConnectCanceled(dispatcher, retRecvTs);
    }

    public void notifyReceive(ConnAddress serverAddr, long retRecvTs) {
        Utils2.forEach(listeners, listener -> fireReceive(serverAddr, retRecvTs, listener));
    }

    private static void fireConnectFailed(Throwable th, long timestamp, ConnectionListener l) {
        l.onConnectFailed(th, timestamp);
    }

    /**
     * Notifies listeners first, then asks for a retry via reconnect, which does nothing after
     * shutdown.
     */
    public void onConnectFailed(Throwable th, long timestamp) {
        Utils2.forEach(listeners, listener -> fireConnectFailed(th, timestamp, listener));
        reconnect("connect failed");
    }


    /**
     * Like the other channel callbacks, this is dropped after shutdown. Each listener runs inside
     * runSafely, so an exception from one listener does not stop the rest.
     */
    protected void onChannelActive(ChannelHandlerContext ctx) { //通道建立触发
        if (isShutdown()) {
            return;
        }
        InkeConnection self = this;
        Utils2.forEach(listeners, listener -> self.notifyActive(listener));
    }

    private void notifyActive(ConnectionListener l) {
        runSafely(l::onChannelActive);
    }

    /**
     * Clears the gid so packets built after a disconnect carry no stale group id until setGid is
     * called again.
     */
    protected void onChannelInactive() { //通道关闭触发
        if (isShutdown()) {
            return;
        }
        synchronized (this) {
            setGid("");
        }
        InkeConnection self = this;
        Utils2.forEach(listeners, listener -> self.notifyInactive(listener));
    }

    private void notifyInactive(ConnectionListener listener) {
        runSafely(listener::onChannelInactive);
    }

    /**
     * The listener calls here are not wrapped in runSafely, since runSafely itself routes failures
     * into this method.
     */
    protected void onChannelError(Throwable e) {
        if (isShutdown()) {
            return;
        }
        Utils2.forEach(listeners, listener -> fireError(e, listener));
    }

    private static void fireError(Throwable e1, ConnectionListener l) {
        l.onExceptionCaught(e1);
    }

    /**
     * Entry point for Netty user events from the state handler; subclasses hook dispatchMessage to
     * drive handshake and login.
     */
    public void onMessage(Object msg) { //有消息触发
        dispatchMessage(msg);
    }

    protected void dispatchMessage(Object msg) {
        if (isShutdown()) {
            return;
        }
        InkeConnection self = this;
        Utils2.forEach(listeners, listener -> self.notifyListenerMessage(msg, listener));
    }

    private static void fireMessage(ConnectionListener l, Object msg) {
        l.onUserEvent(msg);
    }

    private void notifyListenerMessage(Object msg, ConnectionListener listener) {
        runSafely(() -> fireMessage(listener, msg));
    }


    protected void onPacket(InkeProtocol packet) {
        if (isShutdown()) {
            return;
        }
        InkeConnection self = this;
        Utils2.forEach(listeners, listener -> self.notifyListenerPacket(packet, listener));
    }

    private static void firePacket(ConnectionListener listener, InkeProtocol packet) {
        listener.onMessageReceived(packet);
    }

    private void notifyListenerPacket(InkeProtocol packet, ConnectionListener listener) {
        runSafely(() -> firePacket(listener, packet));
    }

    /**
     * Logs a listener's exception and reports it to all listeners as a channel error instead of
     * letting it reach Netty.
     */
    private void runSafely(Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception e) {
            Logger.logError("InkeConnection", "exception caught", e);
            onChannelError(e);
        }
    }

    /**
     * The raw SimpleChannelInboundHandler accepts every inbound message, and channelRead0 casts
     * each one to InkeProtocol. Each lifecycle override calls super first, so the event still
     * travels down the pipeline before the listeners are told.
     */
    private ChannelHandler createHandler() {
        return new SimpleChannelInboundHandler() {
            // 读到消息
            @Override
            protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
                InkeProtocol response = (InkeProtocol) msg;
                handlePacket(ctx, response);
            }

            // 建立通道
            @Override
            public void channelActive(ChannelHandlerContext ctx) throws Exception {
                super.channelActive(ctx);
                onChannelActive(ctx);
            }

            // 断开通道
            @Override
            public void channelInactive(ChannelHandlerContext ctx) throws Exception {
                super.channelInactive(ctx);
                onChannelInactive();
            }

            @Override
            public void userEventTriggered(ChannelHandlerContext ctx, Object msg) throws Exception {
                super.userEventTriggered(ctx, msg);
                onMessage(msg);
            }

            // 异常抛出
            @Override
            public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
                super.exceptionCaught(ctx, cause);
                onChannelError(cause);
            }

            // Listeners see the packet before it is passed to later handlers.
            protected void handlePacket(final ChannelHandlerContext ctx, final InkeProtocol response) {
                onPacket(response);
                ctx.fireChannelRead(response);
            }
        };
    }

    /**
     * True while the strategy holds a channel; connect and sendPacket both rely on this.
     */
    public boolean hasChannel() {
        return transport.getActiveChannel() != null;
    }

    public UInt32 getIdentity() {
        return identity;
    }

    public abstract ConnAddress getSettings();

    public ConnAddress getDispatcher() {
        return dispatcher;
    }

    /**
     * Builds a request header from this connection's identity and version: session from
     * ConnectionManager.getUid, a fresh sequence from Utils2.nextId, result code TYPE_ZERO and
     * empty body bytes. Subclasses may change the mark.
     */
    public InkeProtocol newPacket(UInt16 cmd) {
        InkeProtocol p = new InkeProtocol();
        p.mark = ProtocolFlags.FLAG_A;
        p.basicFlags = BasicFlags.DEFAULT;
        p.version = version;
        p.command = cmd;
        p.session = ConnectionManager.getUid();
        p.sequence = Utils2.nextId();
        p.uid = identity;
        p.resultCode = MessageTypes.TYPE_ZERO;
        p.body = InkeProtocol.EMPTY_BYTES;
        return p;
    }

    /**
     * The JSON string goes into packet.text, not body; body stays EMPTY_BYTES as newPacket set it.
     */
    public void sendCommand(UInt16 cmd, JSONObject body, Callback2 callback) {
        String text = buildBody(body);
        InkeProtocol packet = newPacket(cmd);
        packet.text = text;
        sendPacket(packet, callback);
    }

    /**
     * Code -1 means there is no channel. Code -2 covers a write that throws at once or a write
     * future that fails. Write results are reported from the future listener, which Netty runs on
     * the channel's event loop thread.
     */
    public void sendPacket(InkeProtocol packet, Callback2 callback) {
        Channel channel = transport.getActiveChannel();
        if (channel == null) {
            callback.onFailure(-1, new InkeConnException("connect is not alive"));
            return;
        }
        try {
            channel.writeAndFlush(packet).addListener(p -> onWriteComplete(callback, p));
        } catch (Exception e) {
            callback.onFailure(-2, e);
        }
    }

    private static void onWriteComplete(Callback2 callback, Future p) throws Exception {
        if (p.isSuccess()) {
            callback.onSuccess();
        } else {
            callback.onFailure(-2, p.cause());
        }
    }

    /**
     * Mutates the caller's body, adding gid and clientId only when the body is non-null and gid is
     * non-empty. Example: gid "g1" and body {"a":1} give
     * {"uid":<identity>,"bus_buf":{"a":1,"gid":"g1","clientId":...}}. With a null body, org.json's
     * put removes the key, so only uid remains.
     */
    public String buildBody(JSONObject body) {
        try {
            if (body != null && !TextUtils.isEmpty(gid)) {
                body.put("gid", gid);
                body.put("clientId", Utils2.sessionId(identity.value));
            }
            JSONObject buf = new JSONObject();
            buf.put("uid", identity.value);
            buf.put("bus_buf", body);
            return buf.toString();
        } catch (JSONException e) {
            // These puts use fixed keys, so a JSONException is not expected; if one occurs, it is
            // rethrown unchecked.
            throw new RuntimeException("impossible", e);
        }
    }

    /**
     * Same envelope as buildBody but for an array payload, and never adds gid or clientId.
     */
    public String buildArrayBody(JSONArray message) {
        try {
            JSONObject buf = new JSONObject();
            buf.put("uid", identity.value);
            buf.put("bus_buf", message);
            return buf.toString();
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }
    }

    /**
     * Callbacks may run on the caller's thread (no channel, or a write that throws immediately) or
     * on the event loop thread (write future results).
     */
    public interface Callback2 {
        void onSuccess();

        /**
         * <li>-1, connection is not alive</li>
         * <li>-2, write fail</li>
         */
        void onFailure(int code, Throwable th);
    }
}
