/*
 * Immutable outcome of one subscribe reply that SubscribeManager delivers through conn.onMessage.
 * It carries the requested action, whether the result was zero-type, the raw result code, and the
 * milliseconds elapsed since the last send.
 */
package com.wellara.conn.core.health.subscribe;

import com.wellara.conn.core.uint.UInt16;

/**
 * 订阅结果事件，由 SubscribeManager 发出
 */
public class SubscribeResultEvent {

    /**
     * This is whatever action SubscribeManager requested last, and it is null if none was ever
     * sent.
     */
    public final UInt16 action;       // 订阅类型
    public final boolean success;     // 是否成功
    public final UInt16 resCode;      // 返回码
    public final long cost;           // 耗时 ms

    public SubscribeResultEvent(UInt16 action, boolean success, UInt16 resCode, long cost) {
        this.action = action;
        this.success = success;
        this.resCode = resCode;
        this.cost = cost;
    }

    @Override
    public String toString() {
        return "SubscribeResultEvent{" +
                "action=" + action +
                ", success=" + success +
                ", resCode=" + resCode +
                ", cost=" + cost +
                '}';
    }

}
