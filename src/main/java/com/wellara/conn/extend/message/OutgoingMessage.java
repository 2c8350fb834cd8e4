/*
 * Describes one command to send: sequence, JSON body, reply callback, id, and timeout and retry
 * settings, created through Builder. The builder gives each message a fresh id from a process-wide
 * counter, with defaults of a 3 s timeout, no retry, 3 retries and a 1 s interval. Only the
 * callback can change after construction, which the sender's retry path uses to install its
 * wrapper.
 */
package com.wellara.conn.extend.message;

import com.wellara.conn.core.uint.UInt16;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class OutgoingMessage {
    public final JSONObject body;

    public final UInt16 seq;

    /**
     * Volatile and non-final because the sender swaps in a retrying wrapper after construction.
     */
    public volatile MessageCallback callback;

    /**
     * NOTE: 消息id, 回包时用于识别是哪一个消息的回包
     */
    public final String msgId;

    /**
     * default: 3, 单位: s
     */
    public final int timeout;

    /**
     * default: false
     */
    public final boolean retry;

    /**
     * default: 3,
     */
    public final int retryCount;

    /**
     * default: 1s
     */
    public final int retryInterval;

    /**
     * Package-private; other code goes through builder().
     */
    OutgoingMessage(UInt16 seq,
                    JSONObject body,
                    MessageCallback callback,
                    String msgId,
                    int timeout,
                    boolean retry,
                    int retryCount,
                    int retryInterval) {
        this.body = body;
        this.seq = seq;
        this.callback = callback;
        this.msgId = msgId;
        this.timeout = timeout;
        this.retry = retry;
        this.retryCount = retryCount;
        this.retryInterval = retryInterval;
    }

    public static Builder builder(UInt16 seq, JSONObject body) {
        return new Builder(seq, body);
    }

    public static class Builder {
        /**
         * Shared by every builder, so ids stay distinct within the process until the int counter
         * wraps.
         */
        private static final AtomicInteger msgIdCounter = new AtomicInteger(0);

        private final UInt16 seq;
        private final JSONObject body;
        private boolean retry = false;
        private int retryCount = 3;
        private int retryInterval = 1;

        private int timeout = 3;
        /**
         * Assigned when the builder is created and has no setter, so the first message in a
         * process gets conn-msg-0.
         */
        private String msgId = nextMsgId();
        private MessageCallback callback = MessageCallback.EMPTY;

        Builder(UInt16 seq, JSONObject body) {
            this.seq = seq;
            this.body = body;
        }

        private String nextMsgId() {
            return "conn-msg-" + msgIdCounter.getAndIncrement();
        }

        /**
         * NOTE: 对于设置了重试的消息, timeout/retryCount/retryInterval必须为设置, 否则错误
         */
        public Builder setRetry(boolean retry) {
            this.retry = retry;
            return this;
        }

        /**
         * Read by the sender only when retry is true, and must then be positive.
         */
        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setRetryInterval(int retryInterval) {
            this.retryInterval = retryInterval;
            return this;
        }

        /**
         * Seconds; 0 or less turns off the reply timeout, which a retrying send rejects.
         */
        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setCallback(MessageCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Nothing is checked here; retry settings are validated when the message is sent.
         */
        public OutgoingMessage build() {
            return new OutgoingMessage(seq, body, callback, msgId, timeout, retry, retryCount, retryInterval);
        }
    }
}
