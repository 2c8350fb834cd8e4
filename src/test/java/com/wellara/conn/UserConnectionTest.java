package com.wellara.conn;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import static org.junit.Assert.assertTrue;

import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.health.handshake.HandshakeResult;
import com.wellara.conn.core.msgcenter.MsgObserver;
import com.wellara.conn.core.uint.UInt32;
import com.wellara.conn.session.BaseConnection;
import com.wellara.conn.session.ConnectionHolder;
import com.wellara.conn.session.DownlinkCenter;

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
 * The user connection against the stand-in server: handshake and login, heartbeats, pushes and
 * their acks, and a new handshake when the server asks for one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserConnectionTest {

    private static final long UID = 4242;

    private MessageServer server;

    @Before
    public void setUp() throws Exception {
        server = new MessageServer(0);
    }

    @After
    public void tearDown() throws Exception {
        ConnTestSupport.stopAll();
        server.close();
    }

    private BaseConnection startLoggedIn() throws Exception {
        ConnectionHolder.start(UInt32.of(UID), true);
        BaseConnection conn = ConnectionHolder.getConnection();
        ConnTestSupport.await("login", conn::isLoggedIn);
        return conn;
    }

    @Test
    public void connectsHandshakesAndLogsIn() throws Exception {
        ConnTestSupport.init(server, 10, 120);
        BaseConnection conn = startLoggedIn();

        assertEquals(1, server.handshakes.get());
        assertEquals(1, server.logins.get());
        // The login went through the RC4 session key the handshake gave: the server read it.
        assertEquals("test", server.loginParams.get(0).getString("cv"));
        assertEquals("g" + UID, conn.getGid());
    }

    @Test
    public void heartbeatsKeepTheLinkPastTheReadTimeout() throws Exception {
        // One heartbeat a second; the link closes after 6 s without any downlink (wide enough for a
        // loaded machine's pauses).
        ConnTestSupport.init(server, 1, 6);
        startLoggedIn();

        Thread.sleep(9000);

        assertTrue("heartbeats: " + server.heartbeats.get(), server.heartbeats.get() >= 4);
        assertEquals("one socket, never reconnected", 1, server.accepted.get());
        assertTrue(ConnectionHolder.getConnection().isLoggedIn());
    }

    @Test
    public void pushedMessageReachesItsListenerAndIsAcked() throws Exception {
        ConnTestSupport.init(server, 10, 120);
        startLoggedIn();
        List<JSONObject> received = new CopyOnWriteArrayList<>();
        MsgObserver observer = received::add;
        DownlinkCenter.getInstance().addObserver(observer);
        try {
            JSONObject msg = new JSONObject()
                    .put("b", new JSONObject().put("ev", "s.gift"))
                    .put("taskid", "task-1")
                    .put("needack", true);
            assertEquals(1, server.push(UID, msg, true));

            ConnTestSupport.await("the push", () -> !received.isEmpty());
            ConnTestSupport.await("the ack", () -> !server.acks.isEmpty());
            assertEquals("s.gift", received.get(0).getJSONObject("b").getString("ev"));
            assertEquals("3:task-1", server.acks.get(0));
        } finally {
            DownlinkCenter.getInstance().removeObserver(observer);
        }
    }

    @Test
    public void droppedSocketIsReconnectedAndLoggedInAgain() throws Exception {
        ConnTestSupport.init(server, 10, 120);
        startLoggedIn();

        server.dropUser(UID);

        ConnTestSupport.await("the second login", () -> server.logins.get() == 2);
        // On a loaded machine a slow connect may be retried once more, so the reconnect is only
        // required to have made a new connection with its own handshake.
        assertTrue(server.accepted.get() >= 2);
        assertTrue(server.handshakes.get() >= 2);
    }

    @Test
    public void rc4ExpiredResultCodeGetsANewHandshake() throws Exception {
        ConnTestSupport.init(server, 10, 120);
        BaseConnection conn = startLoggedIn();
        List<HandshakeResult> results = new CopyOnWriteArrayList<>();
        conn.addListener(new ConnectionListener() {
            @Override
            public void onUserEvent(Object event) {
                if (event instanceof HandshakeResult) {
                    results.add((HandshakeResult) event);
                }
            }
        });

        assertEquals(1, server.sendResultCode(UID, 115));

        ConnTestSupport.await("the second login", () -> server.logins.get() == 2);
        assertEquals(2, server.handshakes.get());
        assertTrue(results.get(0).success);
        // Same socket: the session key was renewed in place.
        assertEquals(1, server.accepted.get());
    }

    @Test
    public void rsaKeyExpiredResultCodeStoresTheNewKeyAndHandshakesWithIt() throws Exception {
        ConnTestSupport.init(server, 10, 120);
        startLoggedIn();

        assertEquals(1, server.rotateKey(UID));

        // The server refuses the old key, so a second login proves the new one was used.
        ConnTestSupport.await("the second login", () -> server.logins.get() == 2);
        assertEquals(server.publicKeyId, ConnectionManager.getRsaManager().getKey().publicId);
        assertEquals(server.publicKeyBase64(), ConnectionManager.getRsaManager().getKey().publicKey);
    }
}
