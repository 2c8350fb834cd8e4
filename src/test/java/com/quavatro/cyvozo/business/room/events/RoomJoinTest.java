package com.quavatro.cyvozo.business.room.events;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.quavatro.cyvozo.business.login.api.LoginService;
import com.wellara.conn.ConnTestSupport;
import com.wellara.conn.core.uint.UInt32;
import com.wellara.conn.session.ConnectionHolder;
import com.wellara.core.framework.ServiceLocator;

import java.lang.reflect.Proxy;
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
 * Joining a live room over the user's connection: the message server gets "c.jr" for the room,
 * and both its answer and the room's own messages (on the room's broadcast connection) reach the
 * room's observers, as RoomManager receives them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomJoinTest {

    private static final int UID = 3003;

    private MessageServer server;

    @Before
    public void connect() throws Exception {
        server = new MessageServer(0);
        ConnTestSupport.init(server, 10, 120);
        ServiceLocator.getInstance().register(LoginService.class, () -> (LoginService) Proxy.newProxyInstance(
                LoginService.class.getClassLoader(), new Class<?>[]{LoginService.class},
                (proxy, method, args) -> "getUid".equals(method.getName()) ? UID
                        : method.getReturnType() == boolean.class ? Boolean.FALSE
                        : method.getReturnType() == int.class ? 0 : null));
        ConnectionHolder.start(UInt32.of(UID), true);
        ConnTestSupport.await("the login", () -> server.logins.get() > 0);
    }

    @After
    public void disconnect() throws Exception {
        ConnTestSupport.stopAll();
        server.close();
    }

    @Test
    public void joiningARoomBringsItsAnswerAndItsMessagesToTheRoomsObservers() throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        RoomEventObserver observer = new RoomEventObserver() {
            @Override
            public void onMessage(String eventName, JSONObject json) {
                received.add(eventName + "/" + json.optString("liveid"));
            }
        };
        RoomEventCenter.getInstance().addListener(observer);
        try {
            RoomEventSender.sendRoomJoin("7788", "hall", 2, false, false);

            ConnTestSupport.await("the join", () -> !server.roomEvents.isEmpty());
            JSONObject join = server.roomEvents.get(0);
            assertEquals("c.jr", join.getJSONObject("b").getString("ev"));
            assertEquals("7788", join.getString("liveid"));
            ConnTestSupport.await("the join's answer", () -> received.contains("c.jr/7788"));

            ConnTestSupport.await("the room's subscribe", () -> server.subscribes.size() == 1);
            assertEquals(1, server.pushRoom("7788", new JSONObject()
                    .put("b", new JSONObject().put("ev", "s.m")).put("liveid", "7788")));
            ConnTestSupport.await("the room's message", () -> received.contains("s.m/7788"));
        } finally {
            RoomEventCenter.getInstance().removeListener(observer);
        }
    }

    @Test
    public void aRoomJoinedBeforeTheLastRoomsLeaveIsAnsweredKeepsItsMessages() throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        RoomEventObserver observer = new RoomEventObserver() {
            @Override
            public void onMessage(String eventName, JSONObject json) {
                received.add(eventName + "/" + json.optString("liveid"));
            }
        };
        RoomEventCenter.getInstance().addListener(observer);
        try {
            RoomEventSender.sendRoomJoin("7788", "hall", 2, false, false);
            ConnTestSupport.await("the first room's subscribe", () -> server.subscribes.size() == 1);

            // the user goes on to another room before the server has answered the leave
            RoomEventSender.sendRoomLeave(true);
            RoomEventSender.sendRoomJoin("7799", "hall", 2, false, false);
            ConnTestSupport.await("the second join's answer", () -> received.contains("c.jr/7799"));

            ConnTestSupport.await("the second room's subscribe", () -> server.subscribes.size() == 2);
            // a msg-id of its own: the slot's broadcast connections drop an id they have had
            server.pushRoom("7799", new JSONObject()
                    .put("b", new JSONObject().put("ev", "s.m")).put("liveid", "7799"), 7799);
            ConnTestSupport.await("the second room's message", () -> received.contains("s.m/7799"));
        } finally {
            RoomEventCenter.getInstance().removeListener(observer);
        }
    }
}
