package com.quavatro.cyvozo.component.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.quavatro.cyvozo.business.user.UserComponent;
import com.quavatro.cyvozo.business.user.account.OtherUserHomeActivity;
import com.quavatro.cyvozo.business.user.account.view.head.MoreView;
import com.quavatro.cyvozo.component.api.BlacklistService;
import com.quavatro.cyvozo.component.api.TaskCenterSurplusModel;
import com.quavatro.cyvozo.component.api.UserNavigator;
import com.quavatro.cyvozo.component.api.entity.RootBlackStateModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.phonevr.host.BackendSupport;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/**
 * The user component's services as the app finds them: the navigator opens another user's page,
 * the more menu of that page blocks the user through the blacklist service, and the same service
 * counts the task centre's rewards still to collect.
 */
@RunWith(RobolectricTestRunner.class)
public class UserNavigatorBlacklistJobTest extends BackendSupport {
    private static void login(int uid) {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(uid);
    }

    @Test
    public void anotherUsersPageOpensAndItsMoreMenuBlocksHim() throws InterruptedException {
        login(10003);
        assertTrue(ServiceLocator.getInstance().getComponents().stream().anyMatch(c -> c instanceof UserComponent));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ServiceLocator.getInstance().getService(UserNavigator.class).openOtherHome(activity, 10002);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherUserHomeActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(10002, page.getIntExtra(OtherUserHomeActivity.USERID, 0));

        MoreView more = new MoreView(activity, false, false, 10002, "");
        activity.setContentView(more);
        ListView items = more.findViewById(com.quavatro.cyvozo.usercenter.R.id.list_view);
        assertEquals("拉黑", items.getAdapter().getItem(1));
        items.performItemClick(null, 1, 1);
        await(() -> backend.lastParams("USER_BLACKLIST_ADD") != null);
        Map<String, String> sent = backend.lastParams("USER_BLACKLIST_ADD");
        assertEquals("10002", sent.get("id"));
        assertEquals("2031", sent.get("position"));

        HttpResponse2<RootBlackStateModel> state = answer(ServiceLocator.getInstance().getService(BlacklistService.class)
                .queryBlackState("10002", null));
        assertTrue(state.isSuccess());
        assertEquals("blacklist", state.getResultEntity().getUser().get(0).getStat());
    }

    @Test
    public void theTaskCentreCountsTheRewardsStillToCollect() {
        login(10003);
        HttpResponse2<TaskCenterSurplusModel> surplus = answer(ServiceLocator.getInstance().getService(BlacklistService.class)
                .getTaskCenterSurplus());
        assertTrue(surplus.isSuccess());
        assertNotNull(surplus.getResultEntity());
        assertEquals(1, surplus.getResultEntity().getNum());
    }
}
