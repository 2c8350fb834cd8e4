/*
 * Races connection attempts to several server addresses at once and keeps the first channel that
 * connects. connect gathers the distinct valid addresses the listener returns over parallelCount
 * requests, starts one bootstrap connect per address and attaches a listener to each future. The
 * first success, chosen by a compare-and-set, cancels and closes the other attempts and notifies
 * the listener. The failure path reports only after every attempt has failed. The futures of the
 * latest call are published in connectFutures, which isConnecting, cancel and getActiveChannel
 * read.
 */
package com.wellara.conn.core.connect;

import com.wellara.conn.core.InkeConnException;
import com.wellara.conn.core.InkeConnection;
import com.wellara.conn.core.address.ConnAddress;
import com.wellara.conn.core.support.Logger;
import com.wellara.conn.core.support.Utils2;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.util.concurrent.Future;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 并行连接
 */
public class ParallelConnectStrategy implements ConnectStrategy {
    /**
     * 并行连接数，默认4
     */
    public volatile static int parallelCount = 4;

    /**
     * 可以执行多个连接尝试
     */
    private volatile List<ChannelFuture> connectFutures;


    public ParallelConnectStrategy() {
        // Starts empty so the query methods work before the first connect.
        connectFutures = Collections.emptyList();
    }

    /**
     * 从listener获取{@link #parallelCount}次地址，过滤掉无效地址
     */
    private Set<ConnAddress> pickAddresses(InkeConnection listener) {
        // The set drops repeats, so the number of attempts can be below parallelCount. For
        // example, calls returning A, B, A and an invalid address give {A, B} and two attempts.
        Set<ConnAddress> addresses = new HashSet<>();
        for (int i = 0; i < parallelCount; i++) {
            ConnAddress setting = listener.getSettings();
            if (ConnAddress.isValid(setting)) {
                addresses.add(setting);
            }
        }
        return addresses;
    }

    @Override
    public synchronized void connect(Bootstrap bootstrap, InkeConnection listener) {
        long beginAt = Utils2.currentTimeMillis();
        listener.notifyReady();

        if (!Utils2.isNetworkAvailable()) {
            Logger.logInfo("ParallelConnectStrategy", "网络未连接");
            // No attempt was started, so the elapsed time is reported as 0.
            listener.onConnectFailed(new InkeConnException("No Network"), 0);
            return;
        }
        Set<ConnAddress> addrs = pickAddresses(listener);
        if (addrs.isEmpty()) {
            listener.onConnectFailed(new InkeConnException.InvalidConnAddressException("addrs is empty"), Utils2.currentTimeMillis() - beginAt);
            return;
        }

        final int connectCount = addrs.size();
        final AtomicBoolean isConnected = new AtomicBoolean(false);
        // Successes never increment this counter. Once one attempt succeeds, failCount can reach
        // at most connectCount - 1, so attempts cancelled by cancelOthers, which land in the
        // failure branch, never raise onConnectFailed.
        final AtomicInteger failCount = new AtomicInteger(0);
        final List<String> reasons = new ArrayList<>();

        List<ChannelFuture> pendingList = new ArrayList<>();
        for (ConnAddress address : addrs) {
            Logger.logInfo("ParallelConnectStrategy", "start connect -> " + address.host + ":" + address.port);
            ChannelFuture future = bootstrap.connect(address.host, address.port);
            pendingList.add(future);
            future.addListener($ -> {
                if ($.isSuccess()) {
                    // Only the first success flips the flag; every later success closes its own
                    // channel instead.
                    if (isConnected.compareAndSet(false, true)) {
                        Logger.logInfo("ParallelConnectStrategy", "first connection is Success -> " + address.host + ":" + address.port);
                        cancelOthers(pendingList, future);
                        listener.notifySend(address, Utils2.currentTimeMillis() - beginAt);
                    } else {
                        Logger.logInfo("ParallelConnectStrategy", "some one has connect success earlier -> " + address.host + ":" + address.port);
                        Utils2.closeChannel(future, "ParallelConnectStrategy");
                    }
                } else {
                    Logger.logInfo("ParallelConnectStrategy", "connection fail -> " + address.host + ":" + address.port + " Cause " + describeFailure($));
                    // reasons is a plain ArrayList shared by all the futures' callbacks, so
                    // appending to it and checking the count happen under the strategy's lock.
                    synchronized (ParallelConnectStrategy.this) {
                        int count = failCount.incrementAndGet();
                        reasons.add(describeFailure($));
                        // For example, with three attempts the third failure sees count 3 and
                        // reports all three reasons joined by the list's toString.
                        if (count == connectCount) {
                            listener.onConnectFailed(new InkeConnException(reasons.toString()), Utils2.currentTimeMillis() - beginAt);
                        }
                    }
                }
            });
        }
        // Replaced as a whole only after every attempt has started; the callbacks use pendingList
        // directly, not this field.
        connectFutures = pendingList;
    }

    private String describeFailure(Future<?> future) {
        if (future.isSuccess()) {
            // Only the failure branch and its log line call this, so a successful future is not
            // expected here.
            return "success, impossible";
        }
        if (future.isCancelled()) {
            return "cancelled";
        }
        Throwable fail = future.cause();
        if (fail != null) {
            return fail.getMessage();
        }
        return "unknown fail";
    }

    /**
     * 将其余的connection future取消
     */
    private void cancelOthers(List<ChannelFuture> futures, ChannelFuture one) {
        // one is null when called from cancel, and then every attempt is cancelled and its channel
        // closed.
        for (ChannelFuture $ : futures) {
            if ($ == one) {
                continue;
            }
            if (!$.isDone()) {
                $.cancel(true);
            }
            // Closing also runs for attempts that already finished, so connections completed
            // before the cancel are shut as well.
            Utils2.closeChannel($, "ParallelConnectStrategy");
        }
    }

    @Override
    public synchronized boolean isConnecting() {
        for (ChannelFuture future : connectFutures) {
            if (!future.isDone()) {
                // 存在未完成的尝试连接
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized void cancel() {
        cancelOthers(connectFutures, null);
    }

    /**
     * 获取已连接的可用长连
     */
    @Override
    public Channel getActiveChannel() {
        for (ChannelFuture future : connectFutures) {
            // The losing channels are closed, so the first active channel found belongs to the
            // winning attempt.
            if (future.channel() != null && future.channel().isActive()) {
                return future.channel();
            }
        }
        return null;
    }
}
