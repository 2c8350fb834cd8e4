/*
 * Measures how long a link takes to become usable, counted from the moment startSpeedTracking
 * records a start time. Two listeners each report that elapsed time to RoomTracker once.
 * saListener reports on the first successful SubscribeResultEvent. uaListener reports on the first
 * received packet whose command is not in the ignored set. Each disables itself after reporting
 * and stays silent until startSpeedTracking arms both again, so every report is measured from the
 * latest call.
 */
package com.quavatro.cyvozo.business.room.events;

import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.InkeProtocol;
import com.wellara.conn.core.health.subscribe.SubscribeResultEvent;
import com.wellara.conn.core.protocol.Cmd;
import com.wellara.conn.core.support.Utils2;
import com.wellara.conn.core.uint.UInt16;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkSaCjrSpeed;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkUaCjrSpeed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class LinkSpeedTracker {

    /**
     * Holds -1 until startSpeedTracking runs. It is volatile so the value written there is visible
     * to listener callbacks running on other threads.
     */
    private static volatile long startTime = -1;


    public static void startSpeedTracking() {
        // The start time is stored before the listeners are enabled, so an event that arrives
        // right after enabling never reads an older start time.
        startTime = Utils2.currentTimeMillis();
        saListener.enable();
        uaListener.enable();
    }

    /**
     * Base type for the one-shot listeners. A volatile flag gates the callbacks and starts false,
     * so nothing is reported before startSpeedTracking enables it.
     */
    public abstract static class SpeedTrackListener implements ConnectionListener {
        private volatile boolean enabled = false;

        SpeedTrackListener() {
        }

        public void enable() {
            enabled = true;
        }

        public void disable() {
            enabled = false;
        }

        public boolean isEnabled() {
            return enabled;
        }

    }


    public static final SpeedTrackListener saListener = new SpeedTrackListener() {

        @Override
        public void onUserEvent(Object event) {
            if (!isEnabled()) return;

            if (event instanceof SubscribeResultEvent) {
                // A failed subscription is ignored and the listener stays armed, waiting for a
                // later success.
                if (((SubscribeResultEvent) event).success) {
                    TrackLinkSaCjrSpeed item = new TrackLinkSaCjrSpeed();
                    item.cost = String.valueOf(Utils2.currentTimeMillis() - startTime);
                    RoomTracker.track(item);
                    // Disabling here limits the listener to one report per startSpeedTracking
                    // call.
                    disable();
                }

            }
        }
    };

    /**
     * Packets with these commands do not count as the first real message, so heartbeat, login,
     * logout and sync traffic leaves the uaListener timer running.
     */
    private static final Set<UInt16> ignoredCodes = new HashSet<>(Arrays.asList(
            Cmd.HEARTBEAT,
            Cmd.LOGIN,
            Cmd.LOGOUT,
            Cmd.SYNC
    ));


    public static final SpeedTrackListener uaListener = new SpeedTrackListener() {

        @Override
        public void onMessageReceived(InkeProtocol packet) {
            if (!isEnabled()) return;

            if (!ignoredCodes.contains(packet.command)) {
                TrackLinkUaCjrSpeed item = new TrackLinkUaCjrSpeed();
                // Cost is the elapsed milliseconds as a string: a start at 1000 ms and a first
                // counted packet at 1350 ms gives "350".
                item.cost = String.valueOf(Utils2.currentTimeMillis() - startTime);
                RoomTracker.track(item);
                disable();
            }

        }

    };


}
