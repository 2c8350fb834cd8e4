package com.quavatro.cyvozo.business.room.userinfo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.quavatro.cyvozo.business.room.ui.LivePushActivity;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A viewer taps a user in the room: the user card shows the user of the stand-in back end, and its
 * follow button follows that user there.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomUserCardTest extends BackendSupport {
    @Test
    public void theCardShowsTheUserAndFollowsThem() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(10003);
        UserModel ben = new UserModel();
        ben.id = 10002;
        ben.nick = "Ben";
        ben.description = "Sings on weekends";

        Activity activity = Robolectric.buildActivity(LivePushActivity.class).setup().get();
        RoomUserInfoDialog card = new RoomUserInfoDialog(activity);
        card.bindUser(ben, true, null, "live");
        card.show();
        ShadowLooper.idleMainLooper();

        assertEquals("Ben", ((TextView) card.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("Sings on weekends", ((TextView) card.findViewById(R.id.txt_desc)).getText().toString());
        await(() -> backend.lastParams("USER_INFO") != null);

        card.findViewById(R.id.btn_follow).performClick();
        await(() -> backend.lastParams("USER_RELATION_FOLLOW") != null);
        assertEquals("10002", backend.lastParams("USER_RELATION_FOLLOW").get("id"));
        assertEquals("10003", backend.lastParams("USER_RELATION_FOLLOW").get("uid"));
    }
}
