/*
 * Samples round-trip-time events from one connection and sends them as tracking events. Each event
 * is tagged with the connection name ("sa" or "ua" in ConnectionBootstrap) and with the last known
 * location.
 */
package com.quavatro.cyvozo.conn.track;

import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.health.rtt.RttEvent;
import com.quavatro.cyvozo.business.tracking.EventTracker;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkConnRtt;

/**
 * 连接rtt上报
 */
public class ConnRttReporter implements ConnectionListener {
    private final String connName;

    ConnRttReporter(String connName) {
        this.connName = connName;
    }

    @Override
    public void onUserEvent(Object event) {
        if (!(event instanceof RttEvent)) {
            return;
        }
        // Keeps about one event in a hundred, so of 1000 RTT events roughly 10 are tracked.
        // Without a last location, the country, province and city fields stay unset.
        if (Math.random() <= 0.01) {
            TrackLinkConnRtt data = new TrackLinkConnRtt();
            data.rtt = String.valueOf(((RttEvent) event).rtt);
            data.conn = connName;
            LocationInfo locationInfo = LocationManager.getInstance().getLastLocation();
            if (locationInfo != null) {
                data.coutry = locationInfo.country;
                data.provience = locationInfo.province;
                data.city = locationInfo.city;
            }

            EventTracker.track(data);
        }
    }
}
