/*
 * Wires the user-info service into app startup and login. beforeAppCreate registers the service
 * implementation in the ServiceLocator, and afterAppCreate then looks it up and initialises it
 * with the storage cache directory, so the registration must come first. When the
 * "event_login_after" action arrives, it requests the logged-in user's info and stores the
 * returned user as the current user. Any other action is ignored.
 */
package com.quavatro.cyvozo.userinfocomponent;

import android.app.Application;

import com.wellara.core.component.AppComponent;
import com.wellara.core.framework.ServiceLocator;
import com.wellara.core.provider.Providers;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.storagecomponent.api.StorageConfig2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.impl.UserInfoServiceImpl;

public class UserInfoComponent implements AppComponent {
    @Override
    public void beforeAppCreate(Application application) {
        // Registering here, in beforeAppCreate, lets afterAppCreate and later events resolve
        // UserInfoService; if this step were missing, the lookups below would have nothing to
        // find.
        ServiceLocator.getInstance().register(UserInfoService.class, Providers.of(() -> new UserInfoServiceImpl()));
    }

    @Override
    public void afterAppCreate(Application application) {
        // StorageConfig2 must already be registered by another component when this runs, because
        // its cache directory is read here.
        String dir = ServiceLocator.getInstance().getService(StorageConfig2.class).getCacheDir();
        ServiceLocator.getInstance().getService(UserInfoService.class).init(dir);
    }

    @Override
    public void onEvent(String action, Object... args) {
        switch(action) {
            // after login, fetch the logged-in user's info and store it as the current user
            case "event_login_after":
                IKLog.info("UserInfoComponent.onEvent() EVENT_LOGIN_AFTER");
                UserInfoService userService = ServiceLocator.getInstance().getService(UserInfoService.class);
                UserInfoReqParam param = new UserInfoReqParam();
                // The request targets the uid reported by LoginService, which is the account that
                // has just logged in.
                param.id = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                // These two values equal the field defaults in UserInfoReqParam, so the request is
                // the same with or without these lines.
                param.with_album = true;
                param.aggs = "";
                // The callback is null, so the response is handled only through this subscriber;
                // the string passed in is the subscriber's tag.
                userService.getUserInfo(param, null).subscribe(new DefaultSubscriber("LoginResultSubscriber.loginSuccess()") {
                    @Override
                    public void onNext(Object o) {
                        // onNext receives a plain Object, so it is cast unchecked to the response
                        // type that getUserInfo declares.
                        handleResponse((HttpResponse2<UserResultModel>)o);
                    }

                    public void handleResponse(HttpResponse2<UserResultModel> result) {
                        // The base subscriber's onNext runs before the custom handling below.
                        super.onNext(result);
                        if (ServiceLocator.getInstance().isDebug()) {
                            IKLog.debug("UserResultCallback:onSuccess");
                        }
                        UserResultModel model = result.getResultEntity();
                        // The current user is replaced only on a successful response with a
                        // non-null entity; on failure, the previous current user stays.
                        if (result.isSuccess() && model != null) {
                            if (ServiceLocator.getInstance().isDebug()) {
                                IKLog.debug("userInfoCallback:onResult:model:  %s", model);
                            }
                            ServiceLocator.getInstance().getService(UserInfoService.class).setCurrentUser(model.user);
                        }
                    }
                });
                break;
        }
    }

}
