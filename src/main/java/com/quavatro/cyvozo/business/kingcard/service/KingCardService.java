package com.quavatro.cyvozo.business.kingcard.service;

import android.content.Context;

import com.quavatro.cyvozo.logger.IKLog;

import dualsim.common.OrderCheckResult;

/**
 * Stand-in for the carrier's free-data card service, which is outside code the app does not ship.
 * start() only records that the service was started and by whom; it reports no card state, so
 * KingCardManager keeps "not a card user". An order check reaches no carrier either: it answers
 * that the number has no card.
 */
public class KingCardService {

    private static final KingCardService INSTANCE = new KingCardService();

    private volatile boolean started;

    public static KingCardService getInstance() {
        return INSTANCE;
    }

    public void start(Context context, String from) {
        if (started) {
            return;
        }
        started = true;
        IKLog.info("KingCardService started from " + from);
    }

    /** Told the answer of an order check. */
    public interface OrderCheckCallback {
        void onResult(OrderCheckResult result);
    }

    /** The carrier is not reached: every number answers "no card", with error code -1. */
    public void checkOrder(Context context, String phone, OrderCheckCallback callback) {
        IKLog.info("KingCardService order check without a carrier service");
        callback.onResult(new OrderCheckResult(false, -1, 0));
    }
}
