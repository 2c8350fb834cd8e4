package com.quavatro.cyvozo.business.room.events;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.wellara.conn.ConnectionConfig;
import com.wellara.conn.ConnectionManager;
import com.wellara.conn.broadcast.ChannelRelay;
import com.wellara.conn.core.InkeProtocol;
import com.wellara.conn.core.uint.UInt16;
import com.wellara.conn.core.uint.UInt32;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A room's messages, as the broadcast channel relays them, reach the room's event observers with
 * their event name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomEventCenterTest {

    @Before
    public void connectionConfig() {
        ConnectionConfig config = new ConnectionConfig(UInt32.of(10000), UInt16.of(1));
        config.maxRetries = 10;
        config.queueLimit = 120;
        ConnectionManager.getInstance().init(RuntimeEnvironment.getApplication(), config);
    }

    private static void relay(String text) {
        InkeProtocol msg = new InkeProtocol();
        msg.text = text;
        ChannelRelay.getInstance().dispatchMessage(msg);
    }

    @Test
    public void relayedRoomMessagesReachObserversAndARepeatOfTheLastEventIsDropped() {
        List<String> received = new CopyOnWriteArrayList<>();
        RoomEventObserver observer = new RoomEventObserver() {
            @Override
            public void onMessage(String eventName, JSONObject json) {
                received.add(eventName + "/" + json.optJSONObject("b").optString("c"));
            }
        };
        RoomEventCenter center = RoomEventCenter.getInstance();
        center.addListener(observer);
        try {
            relay("{\"b\":{\"ev\":\"c.ch\",\"id\":\"conn-msg-1\",\"c\":\"hello\"}}");
            center.setLastEvent("conn-msg-2");
            relay("{\"b\":{\"ev\":\"c.ch\",\"id\":\"conn-msg-2\",\"c\":\"again\"}}");
            relay("{\"b\":{\"ev\":\"c.br\",\"id\":\"conn-msg-3\",\"c\":\"gift\"}}");
        } finally {
            center.removeListener(observer);
            center.setLastEvent("");
        }

        assertEquals(List.of("c.ch/hello", "c.br/gift"), received);
    }
}
