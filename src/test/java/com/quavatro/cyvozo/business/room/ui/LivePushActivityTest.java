package com.quavatro.cyvozo.business.room.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.R;
import com.quavatro.cyvozo.business.api.entity.PushModel;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.phonevr.host.BackendSupport;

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
 * offers to watch it, and the offer opens the room.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePushActivityTest extends BackendSupport {
    @Test
    public void thePushedLiveIsOfferedAndTheOfferOpensTheRoom() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        LiveModel live = new LiveModel();
        live.id = "1700000001";
        live.live_type = "normal";
        live.creator = new UserModel();
        live.creator.id = 10001;
        live.creator.nick = "Ada";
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
}
