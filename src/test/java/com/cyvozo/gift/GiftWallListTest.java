package com.cyvozo.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.cyvozo.gift.giftwall.delegate.model.GiftTabModel;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.GiftTabManager;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftWallNetParam;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** The gift wall's gift list is fetched from the stand-in back end for a room and parsed into tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GiftWallListTest extends BackendSupport {
    @Before
    public void wire() {
        BackendSupport.wireHostTable();
    }

    @Test
    public void giftWallOfARoomIsFetchedAndParsedIntoTabsOfGifts() {
        GiftWallNetParam param = new GiftWallNetParam("1700000001", 10001, "", 0);

        List<GiftTabModel> tabs = answer(GiftTabManager.getInstance().fetchTabs(param));

        assertNotNull(tabs);
        assertEquals(1, tabs.size());
        List<GiftModel> gifts = tabs.get(0).gifts;
        assertEquals(3, gifts.size());
        assertEquals(2, gifts.get(1).id);
        assertEquals("Star", gifts.get(1).name);
        assertEquals(10, gifts.get(1).gold);
        List<Map<String, String>> requests = backend.requests("GIFT_WALL_V4_GIFT_WALL");
        Map<String, String> sent = requests.get(requests.size() - 1);
        assertEquals("1700000001", sent.get("live_id"));
        assertEquals("10001", sent.get("live_uid"));
    }
}
