/*
 * Watches connect-state events on user connections and logs the connection out once a device id
 * becomes available, if none was known when the connection was started. The static smid is written
 * by ConnectionComponent.startUa just before start, so an empty value means the id was missing at
 * that moment.
 */
package com.quavatro.cyvozo.conn.track;

import android.text.TextUtils;

import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.health.state.ConnectStateEvent;
import com.wellara.conn.session.BaseConnection;
import com.wellara.conn.session.ConnectionHolder;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.deviceidcomponent.spi.DeviceIdProvider;
import com.quavatro.cyvozo.deviceidcomponent.spi.SmidListener;

public class SmidTracker implements ConnectionListener {
    public static String smid = "";

    @Override
    public void onUserEvent(Object event) {
        if (!(event instanceof ConnectStateEvent)) {
            return;
        }

        ConnectStateEvent stateEvent = (ConnectStateEvent) event;
        // Disconnects and an already set smid do nothing. Otherwise the provider is asked again,
        // and if an id has arrived since start the connection logs out right away.
        if (stateEvent.connected && TextUtils.isEmpty(smid)) {
            final DeviceIdProvider provider = ServiceLocator.getInstance().getService(DeviceIdProvider.class);
            if (TextUtils.isEmpty(provider.getSmid())) {
                // When the provider has no id yet, waits for one, stops listening, then logs out.
                provider.registerListener("TrackAtomInfo", new SmidListener() {
                    @Override
                    public void onSmidChanged(String newSmid) {
                        // Unregistering first limits the logout to the first id change.
                        provider.unregisterListener("TrackAtomInfo");
                        BaseConnection connection = ConnectionHolder.getConnection();
                        if (connection != null) {
                            connection.logout();
                        }
                    }
                });

            } else {
                BaseConnection connection = ConnectionHolder.getConnection();
                if (connection != null) {
                    connection.logout();
                }
            }
        }
    }
}
