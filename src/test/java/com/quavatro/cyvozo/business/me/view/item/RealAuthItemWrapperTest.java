package com.quavatro.cyvozo.business.me.view.item;

import static com.quavatro.phonevr.host.BackendSupport.await;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;

import com.quavatro.cyvozo.business.me.entity.MineDynamicItemsEntity;
import com.quavatro.cyvozo.business.user.auth.AuthManager;
import com.quavatro.cyvozo.component.api.entity.AuthInfoModel;
import com.quavatro.cyvozo.legacy.business.api.UserApiService;
import com.quavatro.cyvozo.network.http.NetworkResult;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;

import rx.Observable;

/**
 * The mine page's real-name row binds the verification state that the server answers, and leaves
 * the app's kept state of it as the server says.
 */
@RunWith(RobolectricTestRunner.class)
public class RealAuthItemWrapperTest {

    @Test
    public void aVerifiedUsersRowKeepsTheUserVerified() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        HttpResponse2<AuthInfoModel> verified = new HttpResponse2<>(AuthInfoModel.class);
        verified.process("USER_AUTH_INFO", new NetworkResult(
                "{\"dm_error\":0,\"data\":{\"is_auth\":1,\"auth_url\":\"https://auth\",\"tips\":\"Real name\"}}", 0));
        ServiceLocator.getInstance().register(UserApiService.class, () -> (UserApiService) Proxy.newProxyInstance(
                UserApiService.class.getClassLoader(), new Class<?>[]{UserApiService.class},
                (proxy, method, args) -> method.getName().equals("getAuthInfo") ? Observable.just(verified) : null));
        await(() -> !AuthManager.getInstance().isLoading());
        AuthManager.getInstance().refresh();
        assertTrue(AuthManager.getInstance().isVerified());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the row asks for the state as it is made, and binds the verified answer
        new RealAuthItemWrapper(new MineDynamicItemsEntity.Item(), LayoutInflater.from(activity));
        assertTrue(AuthManager.getInstance().isVerified());
    }
}
