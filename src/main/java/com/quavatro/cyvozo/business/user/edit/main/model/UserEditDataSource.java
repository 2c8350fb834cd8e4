/*
 * Contract for the user-edit data layer, covering switch and visitor fill-rate lookups, Weibo
 * binding and account info, the user result, nickname and region updates, and location and tag
 * lists. Network queries return rx Observables, mostly of HttpResponse2 wrappers, while the void
 * and boolean members give their result, if any, directly.
 */
package com.quavatro.cyvozo.business.user.edit.main.model;

import android.app.Activity;

import com.quavatro.cyvozo.business.user.account.model.BindWeiboApi;
import com.quavatro.cyvozo.business.user.account.model.entity.SinaWeiboInfo;
import com.quavatro.cyvozo.component.api.entity.AllLocationInfoEntity;
import com.quavatro.cyvozo.component.api.entity.AllTagInfoEntity;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.component.api.entity.vistor.RecentVisitorFillRateEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchResultModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public interface UserEditDataSource {
    /**
     * 获取开关
     */
    Observable<HttpResponse2<SwitchResultModel>> getSwitchInfo();
    /**
     * 获取访客的填充率
     */
    Observable<RecentVisitorFillRateEntity> getRecentVisitorFillRate(int switchIndex);
    Observable<HttpResponse2<BaseModel>> bindWeibo(String accessToken);
    /**
     * Needs an Activity and returns nothing, so any authorization outcome must reach the caller by
     * some other path.
     */
    void authorizeWeibo(Activity activity);
    Observable<HttpResponse2<UserResultModel>> getUserResult();
    /**
     * Unlike the Observable queries, these setters give the caller no result to wait on or check.
     */
    void setNickName(String nickName);
    void setRegion(String regionName);
    boolean isWeiboBound();
    SinaWeiboInfo getSinaWeiboInfo();
    Observable<HttpResponse2<BindWeiboApi.SinaWeiboInfoModel>> getSinaWeiboInfoModel();
    Observable<HttpResponse2<BindWeiboApi.SinaWeiboInfoModel>> getBindWeiboInfoModel();

    Observable<HttpResponse2<AllLocationInfoEntity>> getAllLocations();
    Observable<HttpResponse2<AllTagInfoEntity>> getAllTags();
    void refresh();
}
