package com.quavatro.cyvozo.business.user.account.browse;

import static org.junit.Assert.assertTrue;

import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoReqParam;
import com.quavatro.phonevr.host.BackendSupport;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The browse history: a user whose page (his info) was opened is listed by the history page.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseHistoryJobTest extends BackendSupport {
    @Test
    public void aUserWhosePageWasOpenedIsListed() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(10003);
        UserInfoReqParam viewed = new UserInfoReqParam();
        viewed.id = 10001;
        assertTrue(answer(ServiceLocator.getInstance().getService(UserInfoService.class).getUserInfo(viewed, null)
                ).isSuccess());

        BrowseHistoryActivity activity = Robolectric.buildActivity(BrowseHistoryActivity.class).setup().get();
        awaitFrames(() -> shows(activity.getWindow().getDecorView(), "Ada"));
    }
}
