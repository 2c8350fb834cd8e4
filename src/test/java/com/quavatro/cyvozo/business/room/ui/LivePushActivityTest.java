package com.quavatro.cyvozo.business.room.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.R;
import com.quavatro.cyvozo.business.api.entity.PushModel;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.phonevr.host.BackendSupport;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * A push names a live of the stand-in back end (the push model and the live, as the push's
 * pass-through screen hands them on): the push screen checks the live against the back end, then
 * offers to watch it, and the offer opens the room. The room opened with a live shows its creator
 * as the back end knows him, and its viewers.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePushActivityTest extends BackendSupport {
    @Test
    public void thePushedLiveIsOfferedAndTheOfferOpensTheRoom() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        LiveModel live = live("1700000001", 10001, "Ada");
        live.live_type = "normal";
        PushModel push = new PushModel();
        push.abs = "Ada is live: Evening talk";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePushActivity.class)
                .putExtra(LivePushActivity.LIVE_INFO, (Serializable) live)
                .putExtra("PUSH_MODEL", (Serializable) push);

        ActivityController<LivePushActivity> controller = Robolectric.buildActivity(LivePushActivity.class, intent).setup();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        String content = ((TextView) dialog.findViewById(R.id.txt_content)).getText().toString();
        // the back end's live is a public one: the dialog tells the push's own text
        assertEquals(push.abs, content);
        assertEquals("立即观看", ((TextView) dialog.findViewById(R.id.btn_confirm)).getText().toString());
        assertEquals("10001", backend.lastParams("LIVE_NOW_PUBLISH").get("id"));

        dialog.findViewById(R.id.btn_confirm).performClick();
        assertTrue(controller.get().isFinishing());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(room);
        assertEquals(RoomActivity.class.getName(), room.getComponent().getClassName());
    }

    @Test
    public void theRoomOpenedWithALiveShowsItsCreatorAndViewersFromTheBackEnd() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        LiveModel live = live("1700000001", 10001, null);
        live.live_type = "public";
        live.stream_addr = "rtmp://127.0.0.1/live/1700000001";
        ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoom(RuntimeEnvironment.getApplication(), live, "feed", 0);
        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        Activity activity = Robolectric.buildActivity(RoomActivity.class, room).setup().get();
        // the live names its creator by id alone: the name comes from the back end's user info
        await(() -> {
            TextView name = activity.findViewById(com.quavatro.cyvozo.businessspecific.R.id.anchor_name);
            return name != null && "Ada".contentEquals(name.getText());
        });
        assertEquals("10001", backend.lastParams("USER_INFO").get("id"));
        // and the users view lists the room's viewers the back end names
        RecyclerView viewers = activity.findViewById(com.quavatro.cyvozo.businessspecific.R.id.listview_users);
        await(() -> viewers.getAdapter() != null && viewers.getAdapter().getItemCount() == 2);
    }
}
