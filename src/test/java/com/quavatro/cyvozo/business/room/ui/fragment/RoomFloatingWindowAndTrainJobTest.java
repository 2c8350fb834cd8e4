package com.quavatro.cyvozo.business.room.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvozo.gift.bizcontrol.domain.BusinessControlManager;
import com.quavatro.cyvozo.business.main.entry.legacy.MainActivity;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.ui.DragContainerView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.sharecomponent.business.screenshot.ScreenshotShareDialog;
import com.quavatro.phonevr.host.BackendSupport;
import com.wellara.conn.EventRelay;
import com.wellara.conn.core.InkeProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/**
 * A seed live's room, entered after the main screen: it shows the back end's floating windows over
 * its video (the main screen's business switches pick the native ones), which ask the back end for
 * nothing once the room is gone, and it loads its train's images, so a train that enters the room is
 * shown; the train's window grants its award once, and a second grant of that window is told it is
 * taken. Its bottom bar's more button opens the sheet of the
 * room's operations with the back end's icons. Its sidebar follows a finger that drags it open. A
 * screenshot taken while it shows is offered for sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomFloatingWindowAndTrainJobTest extends BackendSupport {
    @Test
    public void theRoomShowsItsFloatingWindowsAndItsTrainGrantsTheAwardOnce() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(10003);
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> BusinessControlManager.getInstance().getLinkMode() == 2);
        View screen = enterSeedRoom(app).getWindow().getDecorView();
        awaitFrames(() -> shows(screen, "Talk star") && shows(screen, "Top 3 tonight") && shows(screen, "3/10"));
        assertEquals("1700000001", backend.lastParams("LIVE_FLOATING_WINDOW_CONTAINER").get("liveid"));

        push("{\"tp\":\"train_enter_room\",\"liveid\":\"1700000001\",\"batch_number\":\"b1\",\"car_num\":1,\"duration\":60,"
                + "\"head\":{\"id\":10002,\"nick\":\"Train head Ben\"}}");
        awaitFrames(() -> shows(screen, "Train head Ben"));

        assertEquals("You got 10 gold for riding the train", takeWindowAward());
        Map<String, String> grant = backend.lastParams("TRAIN_GRANT_AWARD");
        assertEquals("1700000001", grant.get("live_id"));
        assertEquals("10001", grant.get("live_uid"));
        assertEquals("b1", grant.get("batch_number"));
        assertEquals("This reward has been taken already", takeWindowAward());
    }

    @Test
    public void theMoreButtonOpensTheSheetWithTheBackEndsIcons() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        enterSeedRoom(app).findViewById(R.id.oper_more_btn).performClick();
        awaitFrames(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Tasks"));
    }

    @Test
    public void theSidebarFollowsTheFingerWhileItIsDraggedOpen() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        RoomActivity room = enterSeedRoom(app);
        DragContainerView drawer = room.findViewById(R.id.containerView);
        View sidebar = room.findViewById(R.id.room_scroll);
        drawer.closeDrawer();
        int closed = ((ViewGroup.MarginLayoutParams) sidebar.getLayoutParams()).rightMargin;
        int slop = ViewConfiguration.get(room).getScaledTouchSlop();

        // a finger put down and moved left by 40 px four times: the first move starts the drag
        long t = SystemClock.uptimeMillis();
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1000, 800, 0));
        for (int i = 1; i <= 4; i++) {
            drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 1000 - i * 40, 800, 0));
        }
        assertEquals(closed + 160 - slop, ((ViewGroup.MarginLayoutParams) sidebar.getLayoutParams()).rightMargin);
    }

    @Test
    public void theRoomsFloatingWindowsAskTheBackEndNothingOnceTheRoomIsGone() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(10003);
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> BusinessControlManager.getInstance().getLinkMode() == 2);
        ActivityController<RoomActivity> room = seedRoom(app);
        awaitFrames(() -> shows(room.get().getWindow().getDecorView(), "Talk star"));
        int asked = backend.requests("LIVE_FLOATING_WINDOW_CONTAINER").size();
        room.pause().stop().destroy();
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals(asked, backend.requests("LIVE_FLOATING_WINDOW_CONTAINER").size());
    }

    @Test
    public void aScreenshotTakenWhileTheRoomShowsOffersToShareIt() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        enterSeedRoom(app);
        // a screenshot is added to the phone's image store
        ContentValues screenshot = new ContentValues();
        screenshot.put(MediaStore.Images.Media.DISPLAY_NAME, "Screenshot_1.png");
        screenshot.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Screenshots");
        screenshot.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, screenshot);
        // the media store tells its observers (Robolectric's does not by itself)
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        awaitFrames(() -> ShadowDialog.getLatestDialog() instanceof ScreenshotShareDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }

    private static RoomActivity enterSeedRoom(Application app) throws InterruptedException {
        return seedRoom(app).get();
    }

    /**
     * The seed live 1700000001 entered from the hall as a normal live, as DMGT starts its room. DMGT
     * drops a room entry within a second of the last one, so each case waits that second out.
     */
    private static ActivityController<RoomActivity> seedRoom(Application app) throws InterruptedException {
        Thread.sleep(1100);
        LiveModel live = live("1700000001", 10001, "Ada");
        live.name = "Evening talk";
        live.stream_addr = "rtmp://127.0.0.1/live/1700000001";
        live.live_type = LiveModel.NORMAL;
        live.creator.portrait = "";
        DMGT.gotoRoom(app, live, "hall", 0);
        Intent room = shadowOf(app).getNextStartedActivity();
        while (room != null && !RoomActivity.class.getName().equals(room.getComponent().getClassName())) {
            room = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(room);
        return Robolectric.buildActivity(RoomActivity.class, room).setup();
    }

    /** The room's train window of batch b1 pushed, its button pressed: the award window's text. */
    private static String takeWindowAward() throws InterruptedException {
        int grants = backend.requests("TRAIN_GRANT_AWARD").size();
        push("{\"tp\":\"train_window\",\"liveid\":\"1700000001\",\"batch_number\":\"b1\",\"title\":\"Train\","
                + "\"content\":\"The train arrived\",\"button\":\"Take\",\"duration\":30}");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "The train arrived"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        await(() -> backend.requests("TRAIN_GRANT_AWARD").size() > grants
                && ShadowDialog.getLatestDialog().isShowing()
                && !shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "The train arrived"));
        Dialog award = ShadowDialog.getLatestDialog();
        String text = ((TextView) award.findViewById(R.id.tv_content)).getText().toString();
        award.findViewById(R.id.btn_confirm).performClick();
        return text;
    }

    /** A room push as the message connection hands it on. */
    private static void push(String message) {
        InkeProtocol protocol = new InkeProtocol();
        protocol.text = "{\"b\":{\"ev\":\"s.pb\"},\"ms\":[" + message + "]}";
        EventRelay.getInstance().dispatchMessage(protocol);
    }
}
