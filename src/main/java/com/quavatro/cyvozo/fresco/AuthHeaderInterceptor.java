/*
 * Adds an identity header to outgoing OkHttp requests, built from the logged-in user id and a
 * device id taken from the service locator. The single instance registers itself as a login
 * listener when first created, and afterLogin replaces the stored id whenever the new one is
 * non-zero; logout leaves it as it was.
 */
package com.quavatro.cyvozo.fresco;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginListener2;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.deviceidcomponent.spi.DeviceIdProvider;

import okhttp3.Request;

/**
 * HTTP请求拦截器
 */

public class AuthHeaderInterceptor implements LoginListener2 {

    private int userId;
    private String deviceId;

    private static class InstanceHolder {
        private static AuthHeaderInterceptor instance = new AuthHeaderInterceptor();
    }

    public static AuthHeaderInterceptor getInstance() {
        return InstanceHolder.instance;
    }

    private AuthHeaderInterceptor() {
        ServiceLocator.getInstance().getService(LoginService.class).addLoginListener(this);
    }

    public Request attachHeaders(Request request) {
        // Both values are looked up lazily: a zero id or an empty device id is fetched again on
        // the next request.
        if(this.userId == 0) {
            this.userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        }
        if(TextUtils.isEmpty(deviceId)) {
            this.deviceId = ServiceLocator.getInstance().getService(DeviceIdProvider.class).getSmid();
        }
        // For user 42 the value reads "msUID=42,msSMID=" followed by the device id.
        String value = "msUID=" + this.userId + ",msSMID=" + this.deviceId;
        Request.Builder builder = request.newBuilder();
        // addHeader appends, so a request already carrying this header ends up with two.
        builder.addHeader("Inke-Info", value);
        return builder.build();
    }

    @Override
    public void beforeLogin() {

    }

    @Override
    public void afterLogin() {
        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if(userId != 0) {
            this.userId = userId;
        }
    }

    @Override
    public void beforeLogout() {

    }

    @Override
    public void afterLogout() {

    }
}
