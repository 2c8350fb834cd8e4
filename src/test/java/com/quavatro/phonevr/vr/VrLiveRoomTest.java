package com.quavatro.phonevr.vr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quavatro.cyvozo.business.game.live.event.PublicMessageAlert;
import com.quavatro.phonevr.vr.liveRoom.VrDataManager;
import com.quavatro.phonevr.vr.liveRoom.VrLinkMicManager;
import com.quavatro.phonevr.vr.liveRoom.VrLivePresenter;
import com.quavatro.phonevr.vr.liveRoom.VrSendGiftManager;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The VR scene's jobs in a live room, each called as the scene calls the bridge, against the
 * stand-in back end and message server: a live user's info and VR stream, entering the room, a
 * public message, a voice message, a gift, link mic, leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class VrLiveRoomTest {

    @BeforeClass
    public static void startServers() throws Exception {
        Scene.startServers();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        Scene.stopServers();
    }

    @Test
    public void aLiveUsersInfoAndVrStreamReachTheSceneAndAnOffAirUserIsToldSo() {
        int mark = Scene.mark();
        VrDataManager.getLiveInfoWithUid(Scene.HOST);
        assertTrue(Scene.await(mark, "SearchButton", "ReciveLiveInfoAsJson").contains("\"id\":\"" + Scene.ROOM + "\""));

        VrDataManager.getVrStreamUrl(Scene.ROOM, Scene.HOST, "pull");
        assertEquals("{\"liveId\":\"" + Scene.ROOM + "\",\"streamUrl\":\"rtmp://127.0.0.1/live/1700000001_vr\"}",
                Scene.await(mark, "Interactive", "ReciveVrStreamUrl"));

        VrDataManager.getLiveInfoWithUid(Scene.VIEWER);
        assertEquals("主播下播了！", Scene.await(mark, "ToastRootObject", "SendShowToast"));
    }

    @Test
    public void enteringTheRoomPlaysItsStreamAndJoinsItWithoutALocationFix() {
        Scene.logIn();
        int events = Scene.server.roomEvents.size();

        Scene.enterRoom();

        JSONObject join = Scene.awaitRoomEvent(events, "c.jr");
        assertEquals(Scene.ROOM, join.optString("liveid"));
        assertEquals(Scene.ROOM, VrDataManager.getCurrentLiveModel().id);
    }

    @Test
    public void aPublicMessageGoesToTheRoomAndComesBack() {
        Scene.logIn();
        Scene.enterRoom();
        RoomMessages room = new RoomMessages();
        EventBus.getDefault().register(room);
        try {
            int events = Scene.server.roomEvents.size();
            VrLivePresenter.sendPublicMessage("hello");

            assertEquals("hello", Scene.awaitRoomEvent(events, "c.ch").optString("c"));
            Scene.await("the room's message", () -> room.received.contains("hello"));
        } finally {
            EventBus.getDefault().unregister(room);
        }
    }

    /** The room's messages the app receives, as the bridge hears of them. */
    public static class RoomMessages {
        final List<String> received = new CopyOnWriteArrayList<>();

        public void onEvent(PublicMessageAlert alert) {
            received.add(alert.message.content);
        }
    }

    @Test
    public void aVoiceMessageIsRecordedUploadedAndSent() {
        Scene.logIn();
        Scene.enterRoom();
        int events = Scene.server.roomEvents.size();

        VrLivePresenter.startSendVoicdePublicMessage();
        Scene.letRun(1500);
        VrLivePresenter.stopSendVoicdePublicMessage(false);
        Scene.await("the upload", () -> Scene.backend.requests("UPLOAD_RESOURCE").size() > 0);
        VrLivePresenter.sendAudioPublicMessage("voice");

        JSONObject voice = Scene.awaitRoomEvent(events, "c.ch");
        String url = voice.toString().replaceAll(".*\"voice_url\":\"([^\"]*)\".*", "$1").replace("\\/", "/");
        byte[] recorded = Scene.backend.cdnFile(url);
        assertNotNull(voice.toString(), recorded);
        assertArrayEquals("RIFF".getBytes(), java.util.Arrays.copyOf(recorded, 4));
    }

    @Test
    public void aGiftIsPaidAndTheSceneHearsOfItAndOfTheGoldLeft() {
        Scene.logIn();
        Scene.enterRoom();
        VrSendGiftManager gifts = new VrSendGiftManager();
        int mark = Scene.mark();
        gifts.requestSelfGold();
        assertEquals("1000", Scene.await(mark, "GiftWallView", "ReciveSelfGold"));

        mark = Scene.mark();
        gifts.sendGift(2, 10, "Star", 1);

        assertEquals("送礼成功！", Scene.await(mark, "ToastRootObject", "SendShowToast"));
        assertEquals("Cai 送了1个Star", Scene.await(mark, "BulletView", "RecivePublicMessage"));
        assertEquals("990", Scene.await(mark, "GiftWallView", "ReciveSelfGold"));
    }

    @Test
    public void linkMicIsAppliedForTakenAndEnded() {
        Scene.logIn();
        Scene.enterRoom();
        VrLinkMicManager linkMic = new VrLinkMicManager();
        int mark = Scene.mark();

        linkMic.applyLinkMic();

        Scene.await(mark, "LinkMic", "ApplyLinkMicSucceed");
        Scene.await(mark, "LinkMic", "LinkMicSucceed");
        assertEquals("rtmp://127.0.0.1/link/" + Scene.ROOM, Scene.await(mark, "VideoManager", "ChangeStreamUrl"));
        assertTrue(linkMic.isLinking());

        mark = Scene.mark();
        linkMic.endLinkMic();

        Scene.await(mark, "LinkMic", "EndLinkMic");
        assertEquals("rtmp://127.0.0.1/live/" + Scene.ROOM, Scene.await(mark, "VideoManager", "ChangeStreamUrl"));
        assertFalse(linkMic.isLinking());
    }

    @Test
    public void leavingTheRoomLeavesItAtTheMessageServer() {
        Scene.logIn();
        Scene.enterRoom();
        int events = Scene.server.roomEvents.size();

        VrLivePresenter.sendLeaveRoomMessage(false);

        assertEquals(Scene.ROOM, Scene.awaitRoomEvent(events, "c.lr").optString("room_id"));
        assertEquals(null, VrDataManager.getCurrentLiveModel());
    }

    @Test
    public void leavingTheRoomAgainAfterItWasLeftIsHarmless() {
        Scene.logIn();
        Scene.enterRoom();
        int events = Scene.server.roomEvents.size();
        VrLivePresenter.sendLeaveRoomMessage(false);
        assertEquals(Scene.ROOM, Scene.awaitRoomEvent(events, "c.lr").optString("room_id"));

        VrLivePresenter.sendLeaveRoomMessage(false);

        assertEquals(null, VrDataManager.getCurrentLiveModel());
    }
}
