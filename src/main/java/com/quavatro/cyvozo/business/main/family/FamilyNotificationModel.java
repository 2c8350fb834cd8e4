/*
 * Builds the family notification requests and sends them through the shared HttpClient, returning
 * Rx observables for the caller to subscribe to. Each public method fills one nested ParamEntity
 * subclass. The class's RequestSpec annotation supplies the URL key and builder. The method pairs
 * that object with an HttpResponse2 that wraps the expected body type and passes both to a GET or
 * POST call. The notification list is read with GET, while marking applications read and answering
 * one are sent as POST.
 */
package com.quavatro.cyvozo.business.main.family;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class FamilyNotificationModel {

    /**
     * Requests page 0 with a page size of 1, so only a single item is asked for; the presenter
     * uses this for its isFetchAll branch.
     */
    public Observable<HttpResponse2<FamliyNotificationEntity>> loadFirstPage() {
        return loadNotifications(0, 1);
    }

    /**
     * page and pageSize go into the GET parameters unchecked; the presenter passes zero-based page
     * indexes with a size of 20.
     */
    public Observable<HttpResponse2<FamliyNotificationEntity>> loadNotifications(int page, int pageSize) {
        FamilyInteractiveParam param = new FamilyInteractiveParam();
        param.page = page;
        param.page_size = pageSize;
        HttpResponse2<FamliyNotificationEntity> rspModel = new HttpResponse2<>(FamliyNotificationEntity.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(param, rspModel, null, (byte) 1);
    }

    public Observable<HttpResponse2<BaseModel>> markApplyRead() {
        FamilyApplyMarkReadParam param = new FamilyApplyMarkReadParam();
        HttpResponse2<BaseModel> rspModel = new HttpResponse2<>(BaseModel.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestPost(param, rspModel, null, (byte) 0);
    }

    /**
     * applyid identifies the application and action carries the decision; the adapter passes
     * STATUS_AGREE or STATUS_NO_AGREE, and on success the presenter hands the same action back to
     * the row.
     */
    public Observable<HttpResponse2<BaseModel>> handleApply(long applyid, int action) {
        FamilyHandleApplyParam param = new FamilyHandleApplyParam();
        param.applyid = applyid;
        param.action = action;
        HttpResponse2<BaseModel> rspModel = new HttpResponse2<>(BaseModel.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestPost(param, rspModel, null, (byte) 0);
    }

    /**
     * The urlKey selects the endpoint through InkeDefaultURLBuilder; page and page_size are the
     * only request fields.
     */
    @ApiAnnotations.RequestSpec(urlKey = "FAMILY_INTERACTIVE", urlBuilder = InkeDefaultURLBuilder.class)
    public static class FamilyInteractiveParam extends ParamEntity {
        public int page;
        public int page_size;
    }

    /**
     * Has no fields of its own, so the request is identified only by its URL key.
     */
    @ApiAnnotations.RequestSpec(urlKey = "FAMILY_APPLY_MARK_READ", urlBuilder = InkeDefaultURLBuilder.class)
    public static class FamilyApplyMarkReadParam extends ParamEntity {

    }

    /**
     * The fields are package-private, so only code in this package, such as handleApply, can fill
     * them.
     */
    @ApiAnnotations.RequestSpec(urlKey = "FAMILY_APPLY_HANDLE", urlBuilder = InkeDefaultURLBuilder.class)
    public static class FamilyHandleApplyParam extends ParamEntity {
        long applyid;
        int action;
    }
}
