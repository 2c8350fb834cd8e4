package com.quavatro.cyvozo.business.thirdparty.profile;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.component.locationreport.api.LocationReportService;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.thirdparty.sinaweibo.SinaWeiboManager;
import com.quavatro.cyvozo.mechanism.thirdparty.sinaweibo.SinaWeiboTokenStore;
import com.quavatro.cyvozo.mechanism.thirdparty.sinaweibo.SinaWeiboUserInfo;
import com.quavatro.cyvozo.mechanism.thirdparty.sinaweibo.SinaWeiboUtils;
import com.quavatro.cyvozo.userinfocomponent.api.UpdateUserInfoParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class WeiboProfileSyncTask extends ProfileSyncTask {
    @Override
    public void startSync() {
        RxExecutors.Io.execute(() -> refreshUserInfo());
    }

    private void refreshUserInfo() {
        Oauth2AccessToken accessToken = SinaWeiboTokenStore.readToken(AppContext.getApplication());
        long userId = TextUtils.isEmpty(accessToken.getUid()) ? 0 : Long.parseLong(accessToken.getUid());
        SinaWeiboManager.getInstance().requestUserInfo(AppContext.getApplication(), userId, weiboListener);
    }

    private RequestListener weiboListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("response: %s", response);
            }
            if (TextUtils.isEmpty(response)) {
                onError2(-1);
                return;
            }
            SinaWeiboUserInfo userInfo = SinaWeiboUserInfo.parse(response);
            if (null == userInfo) {
                onError2(-1);
                return;
            }

            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("获取User信息成功，用户昵称：%s", userInfo.screenName);
            }

            final int gender;
            final String portrait;
            if ("m".equals(userInfo.gender)) {
                gender = 1;
            } else if ("f".equals(userInfo.gender)) {
                gender = 0;
            } else {
                gender = 3;
            }
            portrait = userInfo.avatarLarge;
            WeiboProfileSyncTask.this.nickname = userInfo.screenName;
            WeiboProfileSyncTask.this.gender = gender;
            WeiboProfileSyncTask.this.portrait = portrait;
            WeiboProfileSyncTask.this.verified = userInfo.verified ? 1 : 0;
            WeiboProfileSyncTask.this.verifiedReason = userInfo.verifiedReason;
            WeiboProfileSyncTask.this.description = userInfo.description;
            String location = LocationManager.getInstance().getLastLocation().city;
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("location: %s", location);
            }

            //获取并且更新用户信息
            UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
            UpdateUserInfoParam param = new UpdateUserInfoParam();
            param.nick = nickname;
            param.gender = gender;
            param.portrait = portrait;
            param.verified = WeiboProfileSyncTask.this.verified;
            param.verified_reason = WeiboProfileSyncTask.this.verifiedReason;
            LocationReportService locationReportService = ServiceLocator.getInstance().getService(LocationReportService.class);
            if (locationReportService != null) {
                param.location = locationReportService.getCityLocation();
            }
            param.description = WeiboProfileSyncTask.this.description;
            service.updateUserInfoResult(param, callback).subscribe();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.errorWithThrowable(e, "微博登陆发生异常");
                IKLog.verbose("onWeiboException:ErrorInfo: %s", SinaWeiboUtils.encodeMessage(e.getMessage()).toString());
            }
            onError2(-1);
        }
    };
}
