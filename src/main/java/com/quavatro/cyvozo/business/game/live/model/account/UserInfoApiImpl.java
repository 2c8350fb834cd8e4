package com.quavatro.cyvozo.business.game.live.model.account;

import com.cyvozo.gift.floating.adredpacket.callback.ResultCallback;
import com.quavatro.cyvozo.business.game.live.model.ResultCodeMapper;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.wellara.core.framework.ServiceLocator;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * UserInfoApi2 over the registered UserInfoService.
 */
public class UserInfoApiImpl implements UserInfoApi2 {

    @Override
    public Subscription fetchUserInfo(int userId, final ResultCallback<UserResultModel> callback) {
        UserInfoReqParam param = new UserInfoReqParam();
        param.id = userId;
        return ServiceLocator.getInstance().getService(UserInfoService.class)
                .getUserInfo(param, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpResponse2<UserResultModel>>() {
                    @Override
                    public void onNext(HttpResponse2<UserResultModel> response) {
                        if (response != null && response.isSuccess() && response.getResultEntity() != null) {
                            callback.onResult(response.getResultEntity(),
                                    ResultCodeMapper.normalizeCode(response.getErrorCode()));
                        } else {
                            callback.onResult(null, -1);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onResult(null, -1);
                    }
                });
    }
}
