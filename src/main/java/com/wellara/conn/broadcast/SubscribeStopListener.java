package com.wellara.conn.broadcast;

import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.health.subscribe.SubscribeResultEvent;
import com.wellara.conn.core.support.Logger;

/**
 * Logs the first subscribe result after a subscribe stop (the group subscribe), once.
 */
public class SubscribeStopListener implements ConnectionListener {
    private volatile boolean done;

    public static SubscribeStopListener create() {
        return new SubscribeStopListener();
    }

    @Override
    public void onUserEvent(Object event) {
        if (!done && event instanceof SubscribeResultEvent) {
            done = true;
            Logger.logInfo("SubscribeStop", "first subscribe result: " + event);
        }
    }
}
