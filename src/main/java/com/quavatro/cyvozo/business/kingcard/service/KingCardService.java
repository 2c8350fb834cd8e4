package com.quavatro.cyvozo.business.kingcard.service;

import android.content.Context;

import com.quavatro.cyvozo.logger.IKLog;

/**
 * Stand-in for the carrier's free-data card service, which is outside code the app does not ship.
 * start() only records that the service was started and by whom; it reports no card state, so
 * KingCardManager keeps "not a card user".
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
}
