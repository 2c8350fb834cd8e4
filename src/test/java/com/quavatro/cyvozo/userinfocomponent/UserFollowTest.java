package com.quavatro.cyvozo.userinfocomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.FollowStatusListener;
import com.quavatro.cyvozo.userinfocomponent.api.RequestUserRelationParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;
import com.wellara.core.framework.ServiceLocator;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.Map;
import java.util.function.Supplier;

import standin.backend.BackendServer;

/**
 * Following a user through UserInfoService reaches the stand-in back end and the relation shows it.
 * One test per class: the app is created once per class (its components keep static state).
 */
@RunWith(RobolectricTestRunner.class)
public class UserFollowTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        backend = BackendServer.start(BackendServer.hostTablePort());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    private UserInfoService service;

    @Before
    public void startApp() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        service = ServiceLocator.getInstance().getService(UserInfoService.class);
    }

    private static void await(Supplier<Boolean> condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.get(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.get());
    }

    private static void login(int uid) {
        LoginResultModel login = new LoginResultModel();
        login.uid = uid;
        login.session = "session-" + uid;
        assertTrue(ServiceLocator.getInstance().getService(LoginService.class).login(login));
    }

    @Test
    public void followingAUserReachesTheBackEndAndTheRelationShowsIt() throws InterruptedException {
        login(10002);
        UserModel ada = new UserModel();
        ada.id = 10001;
        boolean[] followed = new boolean[1];

        service.follow(ada, new FollowStatusListener() {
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
        }).toBlocking().single();
        await(() -> followed[0]);

        RequestUserRelationParams params = new RequestUserRelationParams();
        params.id = "10001";
        HttpResponse2<UserRelationModel> relation = service.getUserRelation(params, null).toBlocking().single();
        assertTrue(relation.getErrorMessage(), relation.isSuccess());
        assertEquals("following", relation.getResultEntity().relation);
    }

}
