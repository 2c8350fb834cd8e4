package com.quavatro.phonevr.vr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.phonevr.vr.common.VrUserInfoManager;
import com.quavatro.phonevr.vr.liveRoom.VrLivePresenter;
import com.quavatro.phonevr.vr.login.mobile.LoginManager;
import com.unity3d.player.UnityPlayer;
import com.wellara.core.framework.ServiceLocator;

import connserver.MessageServer;
import standin.backend.BackendServer;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The VR scene's side of a test: the stand-in servers the bridge reaches (the back end at the host
 * table's port, the message server at the port its config names), the bridge calls the scene
 * makes, what Unity receives, and time for the app's looper and threads to run meanwhile.
 */
final class Scene {
    /** The seed data's host on air (room 1700000001, a VR room) and the viewer who logs in by phone. */
    static final int HOST = 10001;
    static final String ROOM = "1700000001";
    static final int VIEWER = 10003;
    static final String VIEWER_PHONE = "13800000003";

    static BackendServer backend;
    static MessageServer server;

    private Scene() {
    }

    static void startServers() throws Exception {
        backend = BackendServer.start(BackendServer.hostTablePort());
        server = new MessageServer(MessageServer.DEFAULT_PORT);
    }

    static void stopServers() throws Exception {
        backend.stop();
        server.close();
    }

    /** The room events the message server gets after the given count, the first with event ev. */
    static org.json.JSONObject awaitRoomEvent(int count, String ev) {
        org.json.JSONObject[] found = new org.json.JSONObject[1];
        await(ev + " at the message server", () -> {
            List<org.json.JSONObject> events = server.roomEvents;
            for (int i = count; i < events.size(); i++) {
                org.json.JSONObject b = events.get(i).optJSONObject("b");
                if (b != null && ev.equals(b.optString("ev"))) {
                    found[0] = events.get(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Where Unity's messages stand now; await reads those that come after it. */
    static int mark() {
        return UnityPlayer.getMessages().size();
    }

    /** Lets the app run until Unity gets object.method after the mark; the message's text. */
    static String await(int mark, String object, String method) {
        String[] found = new String[1];
        await(object + "." + method, () -> {
            List<String[]> messages = UnityPlayer.getMessages();
            for (int i = mark; i < messages.size(); i++) {
                if (messages.get(i)[0].equals(object) && messages.get(i)[1].equals(method)) {
                    found[0] = messages.get(i)[2];
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Lets the main looper (its clock kept with the real one) and the app's threads run until the condition holds. */
    static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + " (the message server got "
                    + (server == null ? "-" : server.roomEvents) + ")", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs what the main looper holds now, then lets the app run for the given time (the scene's pause). */
    static void letRun(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        long end = System.currentTimeMillis() + millis;
        await(millis + " ms", () -> System.currentTimeMillis() >= end);
    }

    static int uid() {
        return ServiceLocator.getInstance().getService(LoginService.class).getUid();
    }

    /** Logs the viewer in as the scene does: a visitor at first, then by phone with the texted code. */
    static LoginManager logIn() {
        LoginManager login = new LoginManager();
        login.isLogined();
        await("the visitor login", () -> uid() > 0);
        int mark = mark();
        login.getVerifyCode(VIEWER_PHONE);
        await(mark, "ToastRootObject", "SendShowToast");
        int logins = server.logins.get();
        login.login(backend.lastTextedCode());
        await("the phone login and its user", () -> uid() == VIEWER && VrUserInfoManager.getUid() == VIEWER);
        // the long connection logs in again as the user; room events go out once it has
        await("the user's connection", () -> server.logins.get() > logins
                && server.describeSessions().contains("uid=" + VIEWER + " live=null loggedIn=true"));
        return login;
    }

    /** Enters the host's room as the scene does, once the room's connection has subscribed it. */
    static VrLivePresenter enterRoom() {
        VrLivePresenter presenter = new VrLivePresenter();
        int mark = mark();
        VrLivePresenter.getLiveInfoWithUid(HOST);
        await(mark, "EnterLiveRoomView", "EnterLiveRoom");
        int subscribes = server.subscribes.size();
        VrLivePresenter.sendEnterRoomMessage();
        await("the room's subscribe", () -> server.subscribes.size() > subscribes);
        return presenter;
    }
}
