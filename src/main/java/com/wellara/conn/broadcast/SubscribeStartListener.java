package com.wellara.conn.broadcast;

import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.health.subscribe.SubscribeResultEvent;
import com.wellara.conn.core.support.Logger;

/**
 * Logs the first subscribe result after a subscribe start, once.
 */
public class SubscribeStartListener implements ConnectionListener {
    private volatile boolean done;

    public static SubscribeStartListener create() {
        return new SubscribeStartListener();
    }

    @Override
    public void onUserEvent(Object event) {
        if (!done && event instanceof SubscribeResultEvent) {
            done = true;
            Logger.logInfo("SubscribeStart", "first subscribe result: " + event);
        }
    }
}
