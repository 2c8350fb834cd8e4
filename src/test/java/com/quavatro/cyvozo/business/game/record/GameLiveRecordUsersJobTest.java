package com.quavatro.cyvozo.business.game.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.phonevr.host.BackendSupport;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;

/**
 * A live's record lists, beside the viewer, the users the back end gives for the record.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLiveRecordUsersJobTest extends BackendSupport {
    @Test
    public void listsTheViewerAndTheRecordsUsers() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(10003);
        UserInfoReqParam self = new UserInfoReqParam();
        self.id = 10003;
        assertTrue(answer(ServiceLocator.getInstance().getService(UserInfoService.class).getUserInfo(self, null)
                ).isSuccess());

        LiveModel live = live("1700000001", 10001, "Ada");
        live.name = "Evening talk";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameLiveRecordActivity.class);
        intent.putExtra("liveModel", (Serializable) live);
        GameLiveRecordActivity activity = Robolectric.buildActivity(GameLiveRecordActivity.class, intent).setup().get();

        RecyclerView users = activity.findViewById(R.id.listview_users);
        awaitFrames(() -> users.getAdapter() != null && users.getAdapter().getItemCount() == 2);
        assertEquals(2, users.getAdapter().getItemCount());
    }
}
