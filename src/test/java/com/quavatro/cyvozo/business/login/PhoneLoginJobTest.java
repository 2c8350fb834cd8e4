package com.quavatro.cyvozo.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.login.exception.AuthException;
import com.quavatro.cyvozo.business.login.mobile.MobileLoginModel;
import com.quavatro.cyvozo.business.model.BusinessMarker;
import com.quavatro.cyvozo.business.sms.verifycode.SendSmsVerifyCodeResult;
import com.quavatro.cyvozo.business.sms.verifycode.SmsVerifyCodeApi;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.phonevr.host.BackendSupport;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import de.greenrobot.event.EventBus;

import standin.backend.BackendServer;

/**
 * Phone login against the stand-in back end: the verify code is sent for the number, and the
 * login with that code gives the number's user and a session; a wrong code is refused, and so is a
 * login result whose secret does not match its credentials.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginJobTest extends BackendSupport {
    private static String sendCode(String phone) {
        String secret = LoginSecretUtil.getPhoneSecret("86", phone);
        HttpResponse2<SendSmsVerifyCodeResult> sent = answer(SmsVerifyCodeApi
                .requestVerifyCode(LoginSecretUtil.getFullPhone("86", phone), "cn", secret, "login")
                );
        assertTrue(sent.getErrorMessage(), sent.isSuccess());
        assertNotNull(sent.getResultEntity().request_id);
        return sent.getResultEntity().request_id;
    }

    @Test
    public void theCodeSentForANumberLogsInItsUser() {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        String requestId = sendCode("13800000002");

        LoginResultModel login = answer(new MobileLoginModel()
                .login(86, "13800000002", backend.sentCode(requestId), requestId, "13800000002")
                );

        assertEquals(10002, login.uid);
        assertFalse(login.session.isEmpty());
        assertFalse(login.first_login);
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersError() {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        String requestId = sendCode("13800000001");
        String wrong = "0000".equals(backend.sentCode(requestId)) ? "1111" : "0000";

        try {
            answer(new MobileLoginModel().login(86, "13800000001", wrong, requestId, "13800000001"));
            fail("a wrong code logged in");
        } catch (AuthException e) {
            assertEquals(BackendServer.ERROR_WRONG_CODE, e.code);
            assertEquals("wrong verify code", e.detailMessage);
        }
    }

    @Test
    public void aResultWhoseSecretDoesNotMatchIsRefusedAndNotStored() {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        String requestId = sendCode("13800000002");
        LoginResultModel login = answer(new MobileLoginModel()
                .login(86, "13800000002", backend.sentCode(requestId), requestId, "13800000002")
                );
        login.secret = "not the hash of its uid and session";
        FailureListener failures = new FailureListener();
        EventBus.getDefault().register(failures);
        try {
            new LoginResultSubscriber(new NoView(), "login_type_phone", "test").onNext(login);
        } finally {
            EventBus.getDefault().unregister(failures);
        }

        assertNotEquals(10002, ServiceLocator.getInstance().getService(LoginService.class).getUid());
        assertEquals(1, failures.count);
    }

    /** Counts the login failures that LoginResultSubscriber reports. */
    public static class FailureListener {
        int count;

        public void onEvent(BusinessMarker marker) {
            count++;
        }
    }

    /** A login view that shows nothing. */
    private static class NoView implements LoginViewContract {
        @Override public void showPerfectInfoView() { }
        @Override public void showPerfectInfoStepView() { }
        @Override public void startMainActivity() { }
        @Override public Activity getActivity() { return null; }
        @Override public void showLoading() { }
        @Override public void hideLoading() { }
        @Override public void showMobileLoginView() { }
        @Override public void showOneKeyLoginView() { }
    }
}
