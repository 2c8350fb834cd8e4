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
 * A user's profile fetched through UserInfoService from the stand-in back end is parsed into UserModel.
 * One test per class: the app is created once per class (its components keep static state).
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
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
    public void aUsersProfileIsFetchedAndParsedIntoUserModel() {
        UserInfoReqParam param = new UserInfoReqParam();
        param.id = 10002;
        HttpResponse2<UserResultModel> response = service.getUserInfo(param, null).toBlocking().single();

        assertTrue(response.getErrorMessage(), response.isSuccess());
        UserModel user = response.getResultEntity().user;
        assertEquals(10002, user.id);
        assertEquals("Ben", user.nick);
        assertEquals(1, user.gender);
        assertEquals(5, user.level);
    }
}
