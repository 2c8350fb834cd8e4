package com.quavatro.cyvozo.userinfocomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.FollowStatusListener;
import com.quavatro.cyvozo.userinfocomponent.api.RequestUserRelationParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;
import com.quavatro.phonevr.host.BackendSupport;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The user jobs through UserInfoService, which the app start registers, against the stand-in back end:
 * a login fetches and stores the user's info, a follow reaches the back end, a profile is parsed.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoJobsTest extends BackendSupport {
    private UserInfoService service;

    @Before
    public void startApp() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        service = ServiceLocator.getInstance().getService(UserInfoService.class);
    }

    @Test
    public void followingAUserReachesTheBackEndAndTheRelationShowsIt() throws InterruptedException {
        logIn(10002);
        UserModel ada = new UserModel();
        ada.id = 10001;
        boolean[] followed = new boolean[1];

        answer(service.follow(ada, new FollowStatusListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFollowStatus(boolean following) {
                followed[0] = following;
            }

            @Override
            public void onFollowNum(int num) {
            }

            @Override
            public void onFail() {
            }
        }));
        await(() -> followed[0]);

        RequestUserRelationParams params = new RequestUserRelationParams();
        params.id = "10001";
        HttpResponse2<UserRelationModel> relation = answer(service.getUserRelation(params, null));
        assertTrue(relation.getErrorMessage(), relation.isSuccess());
        assertEquals("following", relation.getResultEntity().relation);
    }

    @Test
    public void loginFetchesTheUsersInfoAndStoresItForTheNextStart() throws InterruptedException {
        assertNotNull(service);

        logIn(10001);

        await(() -> service.getCurrentUser() != null && "Ada".equals(service.getCurrentUser().nick));
        assertEquals("10001", backend.lastParams("USER_INFO").get("id"));
        // what InKeApplication.updateUserInfo reads at the next start with the stored login
        UserModel stored = service.getUser(10001);
        assertEquals("Hosts the evening room", stored.description);
    }

    @Test
    public void aUsersProfileIsFetchedAndParsedIntoUserModel() {
        UserInfoReqParam param = new UserInfoReqParam();
        param.id = 10002;
        HttpResponse2<UserResultModel> response = answer(service.getUserInfo(param, null));

        assertTrue(response.getErrorMessage(), response.isSuccess());
        UserModel user = response.getResultEntity().user;
        assertEquals(10002, user.id);
        assertEquals("Ben", user.nick);
        assertEquals(1, user.gender);
        assertEquals(5, user.level);
    }
}
