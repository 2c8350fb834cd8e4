package com.quavatro.cyvozo.business.user.auth;

import com.quavatro.cyvozo.component.api.entity.AuthInfoModel;
import com.quavatro.cyvozo.legacy.business.api.UserApiService;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.wellara.core.framework.ServiceLocator;

/**
 * The logged-in user's real-name verification, as the server last told it: loaded at start and
 * refreshed on demand, one request at a time.
 */
public final class AuthManager {

    private static final AuthManager INSTANCE = new AuthManager();

    private volatile AuthInfoModel authInfo;
    private volatile boolean loading;

    private AuthManager() {
    }

    public static AuthManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        refresh();
    }

    /** Asks the server again; nothing while a request is running or without the user service. */
    public void refresh() {
        UserApiService service = ServiceLocator.getInstance().getService(UserApiService.class);
        if (loading || service == null) {
            return;
        }
        loading = true;
        service.getAuthInfo((HttpCallback) null).subscribe(this::onAuthInfo, this::onAuthError);
    }

    private void onAuthInfo(HttpResponse2<AuthInfoModel> response) {
        if (response != null && response.isSuccess() && response.getResultEntity() != null) {
            authInfo = response.getResultEntity();
        }
        loading = false;
    }

    private void onAuthError(Throwable e) {
        loading = false;
    }

    public boolean isLoading() {
        return loading;
    }

    /** True once the server said the user passed real-name verification (is_auth 1). */
    public boolean isVerified() {
        AuthInfoModel info = authInfo;
        return info != null && info.data != null && info.data.is_auth == 1;
    }

    /** Drops the kept answer and asks the server again. */
    public void clearAuth() {
        authInfo = null;
        refresh();
    }
}
