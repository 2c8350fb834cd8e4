package com.quavatro.cyvozo.business.room.livefinish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;
import com.quavatro.cyvozo.business.room.livefinish.listener.MessageBatchSender;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.user.account.model.entity.LiverLevelInfo;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * A live the viewer watched has ended: the live-finish page shows its host and the live's viewers
 * as the stand-in back end counts them.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveFinishPageTest extends BackendSupport {
    @After
    public void forgetLive() {
        RoomManager.ins().currentLive = null;
    }

    @Test
    public void theFinishPageShowsTheHostAndTheLivesViewers() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(10003);
        LiveModel live = live("1700000001", 10001, "Ada");
        RoomManager.ins().currentLive = live;

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveFinishUserView page = new LiveFinishUserView(activity);
        activity.setContentView(page);
        page.setLiveInfo("1700000001", null, System.currentTimeMillis() - 60_000);
        TextView viewers = page.findViewById(R.id.txt_users_num);
        for (int i = 0; i < 200 && !viewers.getText().toString().contains("12"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        assertEquals("Ada", ((TextView) page.findViewById(R.id.tv_nick)).getText().toString());
        assertTrue(viewers.getText().toString(), viewers.getText().toString().contains("12"));
        assertEquals("1700000001", backend.lastParams("LIVE_STATISTIC").get("id"));
    }

    @Test
    public void aGiftTheHostSendsToAViewerReachesTheBackEndAsAGiftMessage() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(10001);
        GiftSendParams gift = new GiftSendParams(1, 1, 0);

        new MessageBatchSender().sendGiftToUsers(Collections.singletonList(new UserModel(10003, "Cai", null)), gift, null).subscribe();
        for (int i = 0; i < 200 && backend.chatsTo(10003, 10001).isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        assertEquals(1, backend.chatsTo(10003, 10001).size());
        assertEquals("a gift message", 6, backend.chatsTo(10003, 10001).get(0).get("type").getAsInt());
    }

    @Test
    public void theHostFinishPageShowsTheHostsLevel() {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveFinishHostView page = new LiveFinishHostView(activity, false);
        LiverLevelInfo level = new LiverLevelInfo();
        level.level = "12";
        level.dis_score = "200";
        level.score = 300;

        page.onLevelLoaded(level);

        assertEquals("主播等级 LV.12 | 差 200 经验升级", ((TextView) page.findViewById(R.id.title_experience)).getText().toString());
    }
}
