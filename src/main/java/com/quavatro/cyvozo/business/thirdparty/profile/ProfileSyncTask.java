package com.quavatro.cyvozo.business.thirdparty.profile;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

public class ProfileSyncTask {
    protected String nickname = null;
    protected int gender = 3;
    protected String portrait = null;
    protected int verified;
    protected String verifiedReason = null;
    protected String description = null;
    protected HttpCallback<HttpResponse2<BaseModel>> callback = new HttpCallback<HttpResponse2<BaseModel>>() {
        @Override
        public void onSuccess(HttpResponse2<BaseModel> response) {
            handleResponse(response);
        }

        public void handleResponse(HttpResponse2<BaseModel> response) {
            BaseModel updateResult = response.getResultEntity();
            if (updateResult == null) {
                return;
            } else if (updateResult.dm_error != 0) {
                onError2(updateResult.dm_error);
            } else {
                ServiceLocator.getInstance().postEvent("notify_user_info_update");
                refreshUserInfo();
            }
        }

        @Override
        public void onFail(int code, String msg) {
            onError2(code);
        }
    };

    public void setCallback(HttpCallback<HttpResponse2<BaseModel>> callback) {
        this.callback = callback;
    }

    public void startSync() {
    }

    private void refreshUserInfo() {
        LoginService mService = ServiceLocator.getInstance().getService(LoginService.class);
        if (mService.isLogin() && mService.getUid() != 0) {
            UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
            UserInfoReqParam param = new UserInfoReqParam();
            param.id = mService.getUid();
            param.with_album = true;
            param.aggs = "";
            service.getUserInfo(param, userInfoCallback).subscribe();
        }
    }

    /**
     * 刷新用户信息Callback
     */
    private HttpCallback<HttpResponse2<UserResultModel>> userInfoCallback = new HttpCallback<HttpResponse2<UserResultModel>>() {

        @Override
        public void onSuccess(HttpResponse2<UserResultModel> response) {
            handleResponse(response);
        }

        public void handleResponse(HttpResponse2<UserResultModel> response) {
            if (response == null || response.getResultEntity() == null) {
                return;
            }
            UserModel model = response.getResultEntity().user;
            if (model != null) {
                ServiceLocator.getInstance().getService(UserInfoService.class).setUser(model.id, model);
            }
        }

        @Override
        public void onFail(int code, String msg) {
        }
    };

    protected void onError2(int errcode) {
    }
}
