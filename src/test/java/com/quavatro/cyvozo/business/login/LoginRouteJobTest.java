package com.quavatro.cyvozo.business.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.phonevr.host.BackendSupport;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The login route opens the login screen; its phone page asks the back end for a code and logs the
 * number's user in with the code the back end sent.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRouteJobTest extends BackendSupport {
    @Test
    public void thePhonePageOfTheLoginRouteLogsInWithTheSentCode() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        ServiceLocator.getInstance().buildRoute(app, "login").navigate();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        login.findViewById(R.id.login_launch_btn_phone).performClick();
        ((EditText) login.findViewById(R.id.login_mobile_et_phone)).setText("13800000001");
        login.findViewById(R.id.login_mobile_tv_send_code).performClick();
        await(() -> backend.sentCodeTo("13800000001") != null);
        ((EditText) login.findViewById(R.id.login_mobile_et_code)).setText(backend.sentCodeTo("13800000001"));
        login.findViewById(R.id.login_mobile_btn_login).performClick();

        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        await(loginService::isLogin);
        assertEquals(10001, loginService.getUid());
    }
}
