/*
 * Polls an HTTP server for messages while the broadcast connection has no channel, running all
 * work on one "SaBackup" thread. A connect failure or start event schedules a first run four
 * seconds later; each run builds a domain request, posts it, decodes the reply, drops messages
 * already in the slot cache and relays the rest, then schedules itself again after 200 ms, or 3 s
 * on failure. Channel activation, shutdown, a subscribe result or a stop event clears the active
 * flag and cancels both pending tasks. A run also ends the chain without rescheduling on shutdown,
 * an open channel, no network or an empty server.
 */
package com.wellara.conn.extend.sa.backup;

import android.text.TextUtils;

import com.wellara.conn.broadcast.BackupStartEvent;
import com.wellara.conn.broadcast.BackupStopEvent;
import com.wellara.conn.broadcast.BroadcastConnection;
import com.wellara.conn.broadcast.ChannelRelay;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.InkeProtocol;
import com.wellara.conn.core.codec.MessageDecompressHandler;
import com.wellara.conn.core.codec.MessageDecoder;
import com.wellara.conn.core.codec.MessageEncoder;
import com.wellara.conn.core.dedup.RecentIdCache;
import com.wellara.conn.core.dedup.UniqueInboundHandler;
import com.wellara.conn.core.dedup.UniqueOutboundHandler;
import com.wellara.conn.core.health.subscribe.SubscribeResultEvent;
import com.wellara.conn.core.support.Logger;
import com.wellara.conn.core.support.Utils2;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.util.ReferenceCountUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import xin.banana.function.Consumer;

public class BackupScheduler implements ConnectionListener {
    /**
     * 统计当前处理的http重发包的数量
     */
    public static volatile int processedCount;

    private final BroadcastConnection conn;
    private final MessageDecoder decoder;
    private final UniqueInboundHandler filter;
    private final UniqueOutboundHandler tracker;
    private final MessageEncoder encoder;
    private final MessageDecompressHandler dispatcher;

    public BackupScheduler(BroadcastConnection conn) {
        this.conn = conn;
        // Filter and tracker share one recent-id cache taken from the connection.
        RecentIdCache cache = conn.getSlotCache();
        this.decoder = new MessageDecoder();
        this.dispatcher = new MessageDecompressHandler(conn);
        this.filter = new UniqueInboundHandler(cache);
        this.tracker = new UniqueOutboundHandler(cache);
        this.encoder = new MessageEncoder();
    }

    @Override
    public void onConnectFailed(Throwable cause, long cost) {
        scheduleBackup();
    }

    @Override
    public void onUserEvent(Object evt) {
        if (evt instanceof BackupStartEvent) {
            scheduleBackup();
        } else if (evt instanceof SubscribeResultEvent) {
            cancelBackup();
        } else if (evt instanceof BackupStopEvent) {
            cancelBackup();
        }
    }

    private Future<?> backupTask;

    /**
     * One static thread named SaBackup for every scheduler; checkThread relies on that name.
     */
    private static final ScheduledExecutorService executor = Executors
            .newSingleThreadScheduledExecutor((r) -> newThread(r));

    private static Thread newThread(Runnable task) {
        return new Thread(task, "SaBackup");
    }

    /**
     * Called from listener threads without a lock; the done-checks only avoid stacking a second
     * pending start or a second polling chain.
     */
    private void scheduleBackup() {
        Future<?> task = backupTask;
        if (task != null && !task.isDone()) {
            return;
        }
        Future<?> retry = retryTask;
        if (retry != null && !retry.isDone()) {
            return;
        }
        // The first run comes 4 seconds after the trigger.
        backupTask = executor.schedule(() -> runBackup(), 4, TimeUnit.SECONDS);
    }

    private volatile boolean active = false;

    private void runBackup() {
        // Only a fresh start sets the flag; retries scheduled by doBackup do not, so a retry that
        // still runs after cancelBackup sees false and stops.
        active = true;
        doBackup();
    }

    @Override
    public void onChannelActive() {
        cancelBackup();
    }

    @Override
    public void onShutdown() {
        cancelBackup();
    }

    private void cancelBackup() {
        Logger.logInfo("SaBackup", "cancel");
        active = false;
        // cancel(true) may interrupt a run in progress on the SaBackup thread.
        cancelFuture(backupTask);
        cancelFuture(retryTask);
    }

    private void cancelFuture(Future<?> future) {
        if (future != null && !future.isDone()) {
            future.cancel(true);
        }
    }

    private void doBackup() {
        checkThread();
        // Each guard below returns without scheduling a retry, which ends the polling chain until
        // the next trigger.
        if (conn.isShutdown()) {
            Logger.logDebug("SaBackup", "conn hasShutdown");
            return;
        }

        if (conn.hasChannel()) {
            Logger.logDebug("SaBackup", "channelActive, no need backup");
            return;
        }

        if (!Utils2.isNetworkAvailable()) {
            Logger.logDebug("SaBackup", "网络未连接，不发送请求");
            return;
        }

        if (!active) {
            Logger.logDebug("SaBackup", "has canceled");
            return;
        }

        // getConfig fails when no config is set; that happens outside the try, so no retry is
        // scheduled.
        String server = BackupConfig.getConfig().serverLookup.apply(conn.getSlot());
        if (TextUtils.isEmpty(server)) {
            return;
        }

        try {
            // Encoding sits inside the try so its failures also lead to the 3-second retry.
            byte[] payload = encodeRequest();
            Logger.logInfo("SaBackup", "backupRequest, slot: " + conn.getSlot()
                    + ", liveId: " + conn.getLiveId());
            byte[] rsp = BackupConfig.createChannel().send(server, payload);
            // A null response skips decoding but still schedules the 200 ms poll.
            if (rsp != null) {
                handleResponse(rsp);
            }

            /*
             * NOTE: http拿到全部消息后, 额外延迟等待一段时间, 重试
             */
            retryTask = executor.schedule(() -> doBackup(), 200, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // Any exception from encoding or sending waits 3 seconds before the next run.
            Logger.logWarn("SaBackup", "http 备份失败", e);
            // http 备份失败
            retryTask = executor.schedule(() -> doBackup(), 3, TimeUnit.SECONDS);
        }
    }

    private byte[] encodeRequest() {
        checkThread();
        InkeProtocol request = conn.buildDomainRequest();
        // Adds the highest id recorded in the shared cache to the request before encoding.
        tracker.addMaxId(request);
        return encoder.encodeMessage(request).array();
    }

    private void handleResponse(byte[] rsp) {
        checkThread();
        Logger.logDebug("SaBackup", "success: " + rsp.length);
        try {
            // Decode errors are logged and swallowed, so the 200 ms poll still follows and
            // processedCount keeps its previous value.
            processedCount = decodeAll(rsp, BackupScheduler::dispatch);
        } catch (Exception e) {
            Logger.logWarn("SaBackup", "解析回执消息失败", e);
        }
    }

    private static void dispatch(InkeProtocol protocol) {
        ChannelRelay.getInstance().dispatchMessage(protocol);
    }

    private int decodeAll(byte[] data, Consumer<InkeProtocol> handler) throws Exception {
        checkThread();
        // Wraps the array without copying; released in finally even when decoding throws.
        ByteBuf content = Unpooled.wrappedBuffer(data);

        int count = 0;

        try {
            InkeProtocol message;
            while ((message = decoder.decodeMessage(null, content)) != null) {
                // Counted before deduplication, so the total includes repeats.
                count++;
                dispatcher.decompressBody(message);
                if (!filter.isDuplicate(message)) {
                    Logger.logDebug("SaBackup", "http 备份收到msg: " + message);
                    handler.accept(message);
                }
            }
        } finally {
            ReferenceCountUtil.release(content);
        }
        return count;
    }

    private void checkThread() {
        // Encoder, decoder and filter state is only touched from the SaBackup executor thread; any
        // other caller gets a RuntimeException.
        if (!Thread.currentThread().getName().equals("SaBackup")) {
            throw new RuntimeException("impossible-validate-thread-contract");
        }
    }

    /**
     * Next poll of the running chain; volatile because scheduleBackup and cancelBackup read it
     * from listener threads.
     */
    private volatile Future<?> retryTask = null;
}
