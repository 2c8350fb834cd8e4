/*
 * Declares user account and social operations. Nine of them return an RxJava 1 rx.Observable,
 * eight of those wrapping an HttpResponse2 entity, while the rest are void or return a plain int.
 * Several requests take an HttpCallback in addition to returning an Observable. Callers must look
 * at the implementation to know which of the two reports the result.
 */
package com.quavatro.cyvozo.legacy.business.api;

import android.content.Context;

import com.quavatro.cyvozo.component.api.entity.AuthInfoModel;
import com.quavatro.cyvozo.component.api.entity.UserModifyResult;
import com.quavatro.cyvozo.component.api.entity.UserNumrelationsModel;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.component.api.entity.vistor.RecentVisitorSummaryEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageListEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicUserInfoEntity;
import com.quavatro.cyvozo.imchat.api.entity.TargetDistanceModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorListModel;
import com.quavatro.cyvozo.legacy.business.api.entity.phonebind.PhoneBindCallbacks;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;

public interface UserApiService {

    void clearLocalCache();

    /**
     * Takes a raw HttpCallback, as getGiftContributors does. getTargetDistance, getUserRelations
     * and getUserResult instead type theirs with the response they expect.
     */
    rx.Observable<HttpResponse2<AuthInfoModel>> getAuthInfo(HttpCallback callback);

    rx.Observable<Integer> getCountByKey(String key);

    /**
     * The two String parameters sit on either side of targetId, so swapping them compiles
     * unnoticed.
     */
    rx.Observable<HttpResponse2<DynamicMessageListEntity>> getDynamicMessages(String len, int targetId, String len2);

    rx.Observable<HttpResponse2<DynamicUserInfoEntity>> getDynamicUserInfo(int imId);

    rx.Observable<HttpResponse2<GiftContributorListModel>> getGiftContributors(HttpCallback callback, int page, int pagesize, int rankType, int rank, String tagSource);

    rx.Observable<HttpResponse2<RecentVisitorSummaryEntity>> getRecentVisitors();

    /**
     * Three String parameters in a row: callers must keep the targetId, url, mRequestUrl order.
     */
    rx.Observable<HttpResponse2<TargetDistanceModel>> getTargetDistance(String targetId, String url, String mRequestUrl, HttpCallback<HttpResponse2<TargetDistanceModel>> callback);

    rx.Observable<HttpResponse2<UserNumrelationsModel>> getUserRelations(HttpCallback<HttpResponse2<UserNumrelationsModel>> callback, int pagesize);

    rx.Observable<HttpResponse2<UserResultModel>> getUserResult(HttpCallback<HttpResponse2<UserResultModel>> callback, int pagesize);

    int getUnreadCount();

    void bindPhone(PhoneBindCallbacks.BindPhoneStateListener stateListener, String authCode, int limitPrompt);

    void modifyUser(HttpCallback<HttpResponse2<UserModifyResult>> callback, String fieldName, ArrayList<String> params);

    void removeItem(int position);

    /**
     * portraitList must be an ArrayList, so other List types need copying first.
     */
    void submitPhotos(Context context, boolean uploadProgress, String portraitParam, String portraitParamValue, ArrayList<String> portraitList);

}
