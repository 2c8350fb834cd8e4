package com.quavatro.phonevr.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.quavatro.cyvozo.business.login.VisitorLoginHelper;
import com.quavatro.phonevr.vr.login.mobile.LoginManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The VR scene's login: by phone with the texted verify code (Unity hears of it), a wrong code, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class VrLoginTest {

    @BeforeClass
    public static void startServers() throws Exception {
        Scene.startServers();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        Scene.stopServers();
    }

    @Test
    public void aPhoneLoginWithTheTextedCodeReachesUnity() {
        int mark = Scene.mark();

        Scene.logIn();

        assertEquals("uid: " + Scene.VIEWER + "   nick: Cai&portrait=", Scene.await(mark, "LoginView", "LoginSucceed"));
    }

    @Test
    public void aWrongVerifyCodeGivesTheFailureMessage() {
        LoginManager login = new LoginManager();
        login.isLogined();
        Scene.await("the visitor login", () -> Scene.uid() > 0);
        int mark = Scene.mark();
        login.getVerifyCode(Scene.VIEWER_PHONE);
        assertEquals("验证码获取成功", Scene.await(mark, "ToastRootObject", "SendShowToast"));

        mark = Scene.mark();
        login.login("00000");

        assertEquals("登录失败！请检查手机号和验证码", Scene.await(mark, "ToastRootObject", "SendShowToast"));
        assertNotEquals(Scene.VIEWER, Scene.uid());
    }

    @Test
    public void loggingOutFallsBackToAVisitor() {
        LoginManager login = Scene.logIn();

        login.loginOut();

        Scene.await("the visitor login", () -> Scene.uid() > 0 && Scene.uid() != Scene.VIEWER);
        assertTrue(VisitorLoginHelper.isVisitor());
    }
}
