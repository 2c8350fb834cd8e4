package com.quavatro.cyvozo.business.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.quavatro.cyvozo.business.user.follow.model.FollowListFetcher;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.userinfocomponent.api.FollowStatusListener;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanModel;
import com.quavatro.phonevr.host.BackendSupport;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The follow list of the user's page: after a follow, the list search fetches the followings from
 * the stand-in back end, stores them and hands them to the list's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowListJobTest extends BackendSupport {
    @Test
    public void theFollowListShowsAFollowedUserFromTheBackEnd() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(10003);

        UserModel ben = new UserModel();
        ben.id = 10002;
        answer(ServiceLocator.getInstance().getService(UserInfoService.class).follow(ben, new FollowStatusListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFollowStatus(boolean following) {
            }

            @Override
            public void onFollowNum(int num) {
            }

            @Override
            public void onFail() {
            }
        }));

        Object[] result = new Object[2];
        new FollowListFetcher().fetchFollowings("", 0, 20, new HttpCallback<List<UserFollowingOrFanModel>>() {
            @Override
            public void onResult(List<UserFollowingOrFanModel> users, int code) {
                result[0] = users;
                result[1] = code;
            }
        });
        await(() -> result[1] != null);

        assertEquals(0, result[1]);
        @SuppressWarnings("unchecked")
        List<UserFollowingOrFanModel> users = (List<UserFollowingOrFanModel>) result[0];
        assertNotNull(users);
        assertEquals(1, users.size());
        assertEquals(10002, users.get(0).user.id);
        assertEquals("Ben", users.get(0).user.nick);
        assertEquals("10003", backend.lastParams("USER_RELATION_FOLLOWINGS").get("id"));
    }
}
