package com.quavatro.cyvozo.business.room.roompk.manager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.business.room.entity.RoomHintTipModel;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKUserInfo;
import com.quavatro.cyvozo.business.room.roompk.listener.PkScoreListener;
import com.quavatro.cyvozo.business.room.roompk.presenter.RoomPkDecorPresenter;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.dynamiccomponent.view.show.RoomSurfaceControlLayout;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/**
 * A viewer's room sees a PK start: before either side has any income, the room is told to show
 * the first-gift tip at the gift wall.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomUserPkManagerTest {

    private final List<RoomHintTipModel> tips = new CopyOnWriteArrayList<>();

    public void onEvent(RoomHintTipModel tip) {
        tips.add(tip);
    }

    /** The room's score panel, which this case does not look at. */
    private static class ScorePanel implements PkScoreListener {
        @Override public RoomSurfaceControlLayout getControlLayout() { return null; }
        @Override public void onReset() { }
        @Override public void onScoreChanged(double score) { }
        @Override public void onUsersUpdated(PKUserInfo host, PKUserInfo guest) { }
        @Override public void showMessage(String message) { }
        @Override public void onTimeChanged(int time) { }
        @Override public void onPkReady() { }
        @Override public void onResultShown() { }
        @Override public void onPkFinished() { }
    }

    private static PKUserInfo user(int uid) {
        PKUserInfo user = new PKUserInfo();
        user.setUid(uid);
        return user;
    }

    @Test
    public void aPkStartingWithNoIncomePostsTheFirstGiftTip() {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveModel live = new LiveModel();
        live.id = "live-10001";
        live.creator = new UserModel();
        live.creator.id = 10001;
        RoomUserPkManager manager = new RoomUserPkManager(activity, new ScorePanel(), live, 1L)
                .setContainer(new FrameLayout(activity));
        // The PK's panel and opponent window are left out: their views are not under test here.
        manager.opponentPkSide = null;
        manager.stageHandler = new RoomPkDecorPresenter(manager, live) {
            @Override
            public void detachPanel(BaseRoomPkManager pkManager, FrameLayout container, PKStartEntity start) {
            }
        };
        PKStartEntity start = new PKStartEntity();
        start.home = user(10001);
        start.away = user(10002);
        start.animation_cd = 1;
        start.countdown = 300;

        EventBus.getDefault().register(this);
        try {
            manager.onStart(start);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        } finally {
            EventBus.getDefault().unregister(this);
        }

        assertEquals(1, tips.size());
        assertEquals("gift_wall", tips.get(0).pos);
    }
}
