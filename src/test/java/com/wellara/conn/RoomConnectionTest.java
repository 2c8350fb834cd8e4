package com.wellara.conn;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.wellara.conn.broadcast.BroadcastManager;
import com.wellara.conn.core.msgcenter.MsgObserver;
import com.wellara.conn.core.uint.UInt32;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import connserver.MessageServer;

/**
 * The room connection: subscribe to a live room and receive the room's messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomConnectionTest {

    private MessageServer server;

    @Before
    public void setUp() throws Exception {
        server = new MessageServer(0);
        ConnTestSupport.init(server, 10, 120);
    }

    @After
    public void tearDown() throws Exception {
        ConnTestSupport.stopAll();
        server.close();
    }

    @Test
    public void subscribesToARoomAndReceivesItsMessages() throws Exception {
        List<JSONObject> received = new CopyOnWriteArrayList<>();
        MsgObserver observer = received::add;
        EventRelay.getInstance().addObserver(observer);
        try {
            BroadcastManager.subscribe(UInt32.of(4242), "12345", 1);

            ConnTestSupport.await("the subscribe", () -> !server.subscribes.isEmpty());
            assertEquals("100:domain/group/topic_45/12345", server.subscribes.get(0));

            assertEquals(1, server.pushRoom("12345", new JSONObject().put("b", new JSONObject().put("ev", "r.chat"))));
            ConnTestSupport.await("the room message", () -> !received.isEmpty());
            assertEquals("r.chat", received.get(0).getJSONObject("b").getString("ev"));

            // A resend under a msg-id already seen is dropped; the next new id gets through.
            server.pushRoom("12345", new JSONObject().put("b", new JSONObject().put("ev", "r.first")), 77);
            server.pushRoom("12345", new JSONObject().put("b", new JSONObject().put("ev", "r.again")), 77);
            server.pushRoom("12345", new JSONObject().put("b", new JSONObject().put("ev", "r.next")), 78);
            ConnTestSupport.await("the next message", () -> received.size() >= 3);
            assertEquals("r.first", received.get(1).getJSONObject("b").getString("ev"));
            assertEquals("r.next", received.get(2).getJSONObject("b").getString("ev"));
            assertEquals(3, received.size());
        } finally {
            EventRelay.getInstance().removeObserver(observer);
        }
    }
}
