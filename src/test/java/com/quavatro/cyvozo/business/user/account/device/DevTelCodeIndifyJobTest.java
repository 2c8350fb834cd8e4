package com.quavatro.cyvozo.business.user.account.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Intent;

import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.phonevr.host.BackendSupport;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * The device check's phone code login: a login answer whose secret does not match the hash of its
 * session and uid is refused, and the user stays on the page, not logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class DevTelCodeIndifyJobTest extends BackendSupport {
    @Test
    @SuppressWarnings("unchecked")
    public void aLoginAnswerWhoseSecretDoesNotMatchIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        Intent page = new Intent(app, DevTelCodeIndifyActivity.class)
                .putExtra(DevTelCodeIndifyActivity.TEL_NUM, "13800000003")
                .putExtra(DevTelCodeIndifyActivity.COUNTRY_NUM, "+86")
                .putExtra(DevTelCodeIndifyActivity.REQUEST_ID, "request-1");
        DevTelCodeIndifyActivity activity = Robolectric.buildActivity(DevTelCodeIndifyActivity.class, page).setup().get();

        HttpResponse<LoginResultModel> answer = new HttpResponse<>(LoginResultModel.class);
        answer.parse("{\"uid\":10003,\"session\":\"session-10003\",\"secret\":\"not the hash of its session and uid\"}", null);
        Field loginCallback = DevTelCodeIndifyActivity.class.getDeclaredField("loginCallback");
        loginCallback.setAccessible(true);
        ((HttpCallback<HttpResponse<LoginResultModel>>) loginCallback.get(activity)).onSuccess(answer);
        ShadowLooper.idleMainLooper();

        assertNotEquals(10003, ServiceLocator.getInstance().getService(LoginService.class).getUid());
        assertFalse(activity.isFinishing());
    }
}
