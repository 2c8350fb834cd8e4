package com.quavatro.cyvozo.business.room.model.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavatro.cyvozo.business.room.model.live.req.ReqLiveInfoParam;
import com.quavatro.cyvozo.business.room.ui.livePreviewWindow.LivePreviewWindowUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveInfosModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The room's live-info request (LIVE_INFOS with a live id) against the stand-in back end, parsed into
 * the live models the room holds; a preview's state request (LIVE_STAT) for a room the back end
 * doesn't know is asked again once, not over and over.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveInfoRequestTest extends BackendSupport {
    @Before
    public void hostTable() {
        wireHostTable();
    }

    @Test
    public void roomInfoIsFetchedForLiveIdAndParsed() {
        ReqLiveInfoParam param = new ReqLiveInfoParam();
        param.id = "1700000002";

        HttpResponse2<LiveInfosModel> response = answer(HttpRequester.requestGet(param,
                new HttpResponse2<>(LiveInfosModel.class), null, (byte) 0));

        assertTrue(response.getErrorMessage(), response.isSuccess());
        LiveInfosModel infos = response.getResultEntity();
        assertEquals(0, infos.dm_error);
        assertEquals(1, infos.lives.size());
        LiveModel live = infos.lives.get(0);
        assertEquals("1700000002", live.id);
        assertEquals("Weekend songs", live.name);
        assertEquals("rtmp://127.0.0.1/live/1700000002", live.stream_addr);
        assertNotNull(live.creator);
        assertEquals(10002, live.creator.id);
        assertEquals("Ben", live.creator.nick);
        assertEquals("1700000002", backend.lastParams("LIVE_INFOS").get("id"));
    }

    @Test
    public void aPreviewOfAnUnknownRoomAsksItsStateOnceMore() throws InterruptedException {
        LivePreviewWindowUtils.replaceJumpRoomStreamUrl(live("1799999999", 10001, "Ada"));
        await(() -> backend.requests("LIVE_STAT").size() >= 2);
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(2, backend.requests("LIVE_STAT").size());
        assertEquals("1799999999", backend.lastParams("LIVE_STAT").get("id"));
    }
}
