/*
 * Wraps the family homepage endpoints as RxJava Observables. Each method builds the matching
 * FamilyParams entity and copies its arguments into it. It pairs the entity with an HttpResponse2
 * typed to the expected entity class so the reply can be parsed, and hands both to the shared
 * HttpClient instance. Presenters subscribe to the result and use extractData to get the parsed
 * entity or null.
 */
package com.quavatro.cyvozo.family.homepage.model;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.family.homepage.FamilyParams;
import com.quavatro.cyvozo.family.homepage.entity.FamilyActivationRecordEntity;
import com.quavatro.cyvozo.family.homepage.entity.FamilyApplyEntity;
import com.quavatro.cyvozo.family.homepage.entity.FamilyContributionEntity;
import com.quavatro.cyvozo.family.homepage.entity.FamilyHomePageChatroomEntity;
import com.quavatro.cyvozo.family.homepage.entity.FamilyHomePageEntity;
import com.quavatro.cyvozo.family.homepage.entity.FamilyMembersEntity;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class FamilyApi2 {
    /**
     * Sent as a GET; like getChatRoom, it passes 1 as the last request argument, where the other
     * GETs pass 0.
     */
    public Observable<HttpResponse2<FamilyHomePageEntity>> getHomePage(long familyid) {
        FamilyParams.HomePageParam param = new FamilyParams.HomePageParam();
        param.familyid = familyid;
        HttpResponse2<FamilyHomePageEntity> response = new HttpResponse2<>(FamilyHomePageEntity.class);

        return HttpClient.getInstance(AppContext.getContext())
                .requestGet(param, response, null, (byte) 1);
    }
    public Observable<HttpResponse2<FamilyHomePageChatroomEntity>> getChatRoom(long family_id) {
        FamilyParams.HomePageChatRoomParam param = new FamilyParams.HomePageChatRoomParam();
        param.family_id = family_id;
        HttpResponse2<FamilyHomePageChatroomEntity> response = new HttpResponse2<>(FamilyHomePageChatroomEntity.class);

        return HttpClient.getInstance(AppContext.getContext())
                .requestGet(param, response, null, (byte) 1);
    }
    /**
     * The only call sent as a POST; its caller reads the response error code itself rather than
     * using extractData.
     */
    public Observable<HttpResponse2<FamilyApplyEntity>> applyToJoin(long familyid) {
        FamilyParams.ApplyParam param = new FamilyParams.ApplyParam();
        param.familyid = familyid;
        HttpResponse2<FamilyApplyEntity> response = new HttpResponse2<>(FamilyApplyEntity.class);

        return HttpClient.getInstance(AppContext.getContext())
                .requestPost(param, response, null, (byte) 0);
    }
    public Observable<HttpResponse2<FamilyContributionEntity>> getContribution(long familyid) {
        FamilyParams.FamilyContributionParam param = new FamilyParams.FamilyContributionParam();
        param.familyid = familyid;
        HttpResponse2<FamilyContributionEntity> response = new HttpResponse2<>(FamilyContributionEntity.class);

        return HttpClient.getInstance(AppContext.getContext())
                .requestGet(param, response, null, (byte) 0);
    }
    /**
     * page is a page index, not an offset: FamilyMembersPresenter sends 0 first and adds 1 after
     * each page that returns data.
     */
    public Observable<HttpResponse2<FamilyMembersEntity>> getMembers(long familyid, int page, int page_size) {
        FamilyParams.FamilyMembersParam param = new FamilyParams.FamilyMembersParam();
        param.familyid = familyid;
        param.page_size = page_size;
        param.page = page;

        HttpResponse2<FamilyMembersEntity> response = new HttpResponse2<>(FamilyMembersEntity.class);

        return HttpClient.getInstance(AppContext.getContext())
                .requestGet(param, response, null, (byte) 0);
    }
    /**
     * offset is 0 for the first page, and after that the nextOffset the server returned on the
     * previous page.
     */
    public Observable<HttpResponse2<FamilyActivationRecordEntity>> getActivationRecords(long family_id, int offset) {
        FamilyParams.FamilyActivationRecordParam param = new FamilyParams.FamilyActivationRecordParam();
        param.family_id = family_id;
        param.offset = offset;

        HttpResponse2<FamilyActivationRecordEntity> response = new HttpResponse2<>(FamilyActivationRecordEntity.class);

        return HttpClient.getInstance(AppContext.getContext())
                .requestGet(param, response, null, (byte) 0);
    }

    /**
     * Returns the parsed entity only when the response exists and reports success. A null response
     * and a failed one both yield null, so callers treat null as no data without telling the two
     * apart.
     */
    public static <T> T extractData(HttpResponse2<T> response) {
        if (response != null && response.isSuccess()) {
            return response.getResultEntity();
        }
        return null;
    }
}
