/*
 * Sends JSON commands over the current connection and hands the reply whose id matches back to the
 * message's callback, with an optional timeout and optional retries. send picks a single attempt
 * or a retry chain and stores the returned Cancelable under the message id so cancelAll can stop
 * pending waits. A single attempt writes the id into the body, sends, registers an observer on the
 * event relay and schedules a timeout on ConnectionManager's executor; a matching reply cancels
 * the timer, and the timer removes the observer and reports error -3. Retries wrap the callback so
 * that each error schedules another single attempt.
 */
package com.wellara.conn.extend.message;

import android.text.TextUtils;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.EventRelay;
import com.wellara.conn.core.InkeConnection;
import com.wellara.conn.core.msgcenter.MsgObserver;
import com.wellara.conn.core.support.Logger;
import com.wellara.conn.core.support.Utils2;
import com.wellara.conn.session.BaseConnection;
import com.wellara.conn.session.ConnectionHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public class MessageSender {
    /**
     * Decides where the id goes in a body and which incoming JSON counts as the reply.
     */
    private final MessageIdBinder matcher;

    public MessageSender() {
        this(MessageIdHelper.INSTANCE);
    }

    public MessageSender(MessageIdBinder matcher) {
        this.matcher = matcher;
    }

    /**
     * Cancel handles keyed by message id, guarded by this; a second send with the same id replaces
     * the earlier entry.
     */
    private final Map<String, Cancelable> cancelables = new HashMap<>();

    /**
     * NOTE: 取消全部未完成的发送
     */
    public void cancelAll() {
        synchronized (this) {
            for (Cancelable cancelable : cancelables.values()) {
                cancelable.cancel();
            }
            cancelables.clear();
        }
    }

    public void send(final OutgoingMessage msg) {
        // The attempt starts before its handle is stored, so a reply or error may already have
        // been delivered when put runs.
        Cancelable cancelable = msg.retry ? sendWithRetry(msg) : sendOnce(msg);
        synchronized (this) {
            cancelables.put(msg.msgId, cancelable);
        }
    }

    private Cancelable sendOnce(final OutgoingMessage msg) {
        BaseConnection conn = ConnectionHolder.getConnection();
        // No connection: error -1 with no cause, reported synchronously, and nothing to cancel.
        if (conn == null) {
            msg.callback.onError(-1, null);
            return Cancelable.NOOP;
        }

        /*
         * NOTE: 替换原json的id
         */
        if (!TextUtils.isEmpty(msg.msgId)) {
            // An empty id skips binding and leaves the body's own id in place.
            matcher.bindId(msg, msg.msgId);
        }

        // A send failure reports error -2; success only logs, because the reply arrives through
        // the relay observer.
        conn.sendCommand(msg.seq, msg.body, new InkeConnection.Callback2() {
            @Override
            public void onSuccess() {
                Logger.logWarn("SendEx", "发送成功, msg: " + msg.msgId);
            }

            @Override
            public void onFailure(int code, Throwable cause) {
                msg.callback.onError(-2, cause);
            }
        });

        // Without an id no reply can be matched, so no observer or timeout is set up and onMessage
        // is never called.
        if (TextUtils.isEmpty(msg.msgId)) {
            Logger.logWarn("SendEx", "send msg without Id, but with callback. callback.onSuccess never will call");
            return Cancelable.NOOP;
        }

        /*
         * NOTE: 等待带相同id的回包, 加一个超时
         */

        final EventRelay relay = EventRelay.getInstance();
        // Lets the observer and the cancel action reach the timeout future, which is scheduled
        // after the observer is built; stays null when timeout is 0 or less.
        AtomicReference<ScheduledFuture> timeoutFuture = new AtomicReference<>(null);
        final MsgObserver observer = new MsgObserver() {
            @Override
            public void onNewMsg(JSONObject json) {
                // Every relayed message is tested; non-matching ones leave the observer
                // registered.
                if (matcher.matchesId(msg, json)) {
                    ScheduledFuture future = timeoutFuture.get();
                    if (future != null && !future.isDone()) {
                        future.cancel(true);
                    }
                    msg.callback.onMessage(json);
                    relay.removeObserver(this);
                }
            }
        };

        // Timeout is in seconds; with 0 or less the observer waits until cancelled. Example:
        // timeout 3 reports error -3 three seconds after sending if nothing matched.
        if (msg.timeout > 0) {
            timeoutFuture.set(ConnectionManager.getExecutor().schedule(() -> {
                cancelAndFail(relay, observer, msg);
            }, msg.timeout, TimeUnit.SECONDS));
        }

        relay.addObserver(observer);

        // Cancelling removes the observer and stops the timer without calling the callback.
        return Cancelable.fromRunnable(() -> cancelSubscription(relay, observer, timeoutFuture));
    }

    private static void cancelAndFail(EventRelay relay, MsgObserver observer, OutgoingMessage msg) {
        relay.removeObserver(observer);
        msg.callback.onError(-3, null);
    }

    private static void cancelSubscription(EventRelay relay,
                                           MsgObserver observer,
                                           AtomicReference<ScheduledFuture> future) {
        relay.removeObserver(observer);
        ScheduledFuture f = future.get();
        if (f != null && !f.isDone()) {
            f.cancel(true);
        }
    }

    /**
     * Retries are driven only by onError, so without a positive timeout a lost reply would never
     * produce the error that triggers one.
     */
    private Cancelable sendWithRetry(OutgoingMessage message) {
        Utils2.checkState(message.timeout > 0);
        Utils2.checkArgument(message.retryInterval > 0);
        Utils2.checkArgument(message.retryCount > 0);

        // Retries already scheduled, shared by every attempt because all attempts use the same
        // wrapped callback.
        final AtomicInteger attempts = new AtomicInteger(0);
        final AtomicBoolean cancelled = new AtomicBoolean(false);

        final List<Cancelable> pending = new ArrayList<>();

        final MessageCallback original = message.callback;
        // Replaces the message's callback, so every later sendOnce for this message goes through
        // the wrapper.
        message.callback = new MessageCallback() {
            @Override
            public void onMessage(JSONObject json) {
                original.onMessage(json);
            }

            @Override
            public void onError(int error_code, Throwable cause) {
                original.onError(error_code, cause);
                // Each error is passed on, then schedules another attempt while the counter is
                // below retryCount. Example: retryCount 3 lets counter values 0, 1 and 2 pass, so
                // at most four sends in all.
                if (!cancelled.get() && attempts.getAndIncrement() < message.retryCount) {
                    final ScheduledFuture future = ConnectionManager.getExecutor()
                            .schedule(() -> retry(message, pending),
                                    message.retryInterval, TimeUnit.SECONDS);
                    // Cancelling this entry stops the scheduled retry before it runs.
                    addCancelable(pending, Cancelable.fromRunnable(() -> cancelFuture(future)));
                }
            }

            private void retry(OutgoingMessage msg, final List<Cancelable> list) {
                // Checked again at run time because cancel may have come after scheduling.
                if (cancelled.get()) {
                    return;
                }
                Cancelable cancelable = sendOnce(msg);
                addCancelable(list, cancelable);
            }

            private void cancelFuture(ScheduledFuture future) {
                if (!future.isDone()) {
                    future.cancel(true);
                }
            }
        };

        // The first attempt goes out at once; its handle joins the list the returned cancel walks.
        addCancelable(pending, sendOnce(message));
        return new Cancelable() {
            @Override
            public void cancel() {
                super.cancel();
                cancelled.set(true);
                // Same monitor as addCancelable, so the list does not change while being walked.
                synchronized (MessageSender.this) {
                    for (Cancelable cancelable : pending) {
                        if (!cancelable.isCancelled()) {
                            cancelable.cancel();
                        }
                    }
                }
            }
        };
    }

    private void addCancelable(List<Cancelable> list, Cancelable cancelable) {
        synchronized (this) {
            list.add(cancelable);
        }
    }
}
