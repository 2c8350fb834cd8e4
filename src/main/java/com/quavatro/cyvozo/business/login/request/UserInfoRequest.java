package com.quavatro.cyvozo.business.login.request;

import android.content.Context;

import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.wellara.core.framework.ServiceLocator;

/**
 * Fetches the profile of the user a login result names and makes it the current user.
 */
public class UserInfoRequest {

    private final Context context;
    private final LoginResultModel loginResult;

    public UserInfoRequest(Context context, LoginResultModel loginResult) {
        this.context = context;
        this.loginResult = loginResult;
    }

    public void execute() {
        if (loginResult == null) {
            return;
        }
        UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserInfoReqParam param = new UserInfoReqParam();
        param.id = loginResult.uid;
        service.getUserInfo(param, null)
                .doOnNext(response -> applyResult(service, response))
                .subscribe(new DefaultSubscriber<>("UserInfoRequest.execute()"));
    }

    private static void applyResult(UserInfoService service, HttpResponse2<UserResultModel> response) {
        if (response != null && response.isSuccess() && response.getResultEntity() != null) {
            service.setCurrentUser(response.getResultEntity().user);
        }
    }
}
