package com.quavatro.cyvozo.business.thirdparty.profile;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.component.locationreport.api.LocationReportService;
import com.quavatro.cyvozo.userinfocomponent.api.UpdateUserInfoParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QqProfileSyncTask extends ProfileSyncTask {
    private Tencent tencent;

    public void setTencent(Tencent tencent) {
        this.tencent = tencent;
    }

    @Override
    public void startSync() {
        RxExecutors.Io.execute(() -> refreshUserInfo());
    }

    private void refreshUserInfo() {
        UserInfo userInfo = new UserInfo(AppContext.getApplication(), tencent.getQQToken());
        userInfo.getUserInfo(qqListener);
    }

    private IUiListener qqListener = new IUiListener() {
        @Override
        public void onError(UiError uiError) {
            onError2(-1);
        }

        @Override
        public void onCancel() {
            onError2(-1);
        }

        @Override
        public void onComplete(Object result) {
            if (result == null) {
                onError2(-1);
                return;
            }

            JSONObject data = (JSONObject) result;
            final int gender;
            final String portrait;
            if ("男".equals(data.optString("gender"))) {
                gender = 1;
            } else if ("女".equals(data.optString("gender"))) {
                gender = 0;
            } else {
                gender = 3;
            }
            portrait = data.optString("figureurl_qq_2");

            QqProfileSyncTask.this.nickname = data.optString("nickname");
            QqProfileSyncTask.this.gender = gender;
            QqProfileSyncTask.this.portrait = portrait;

            //获取并且更新用户信息
            UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
            UpdateUserInfoParam param = new UpdateUserInfoParam();
            param.nick = nickname;
            param.gender = gender;
            param.portrait = portrait;
            param.verified = QqProfileSyncTask.this.verified;
            param.verified_reason = QqProfileSyncTask.this.verifiedReason;
            LocationReportService locationReportService = ServiceLocator.getInstance().getService(LocationReportService.class);
            if (locationReportService != null) {
                param.location = locationReportService.getCityLocation();
            }
            param.description = QqProfileSyncTask.this.description;
            service.updateUserInfoResult(param, callback).subscribe();
        }
    };
}
