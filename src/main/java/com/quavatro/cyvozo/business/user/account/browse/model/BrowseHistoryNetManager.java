/*
 * Builds the GET requests for the browse-history endpoints. Each request is a ParamEntity subclass
 * whose RequestSpec names the URL key, requires login and uses InkeDefaultURLBuilder. Its fields
 * carry the request values. HttpRequester.requestGet sends it and parses the body into an
 * HttpResponse2 of the given class. Single delete and clear-all share one endpoint and differ only
 * in the mode value.
 */
package com.quavatro.cyvozo.business.user.account.browse.model;

import com.quavatro.cyvozo.business.user.account.browse.model.entity.BrowseListEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class BrowseHistoryNetManager {

    /**
     * Paging values: start is the index of the first entry and count the page size. For example,
     * start 20 with count 20 asks for the 20 entries after the first 20.
     */
    @ApiAnnotations.RequestSpec(urlKey = "USER_HIS_VIEW_LIST", needLogin = true, urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqViewHistoryListParam extends ParamEntity {
        int start;
        int count;
    }


    public static Observable<HttpResponse2<BrowseListEntity>> loadBrowseList(int start, int count) {
        ReqViewHistoryListParam listParam = new ReqViewHistoryListParam();
        listParam.start = start;
        listParam.count = count;
        return HttpRequester.requestGet(listParam, new HttpResponse2(BrowseListEntity.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "DEL_USER_HIS_VIEW", needLogin = true, urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqDeleteBrowseParam extends ParamEntity {
        int creator;
        int mode;// 0 清空全部， 1 删除单条
    }

    /**
     * Both delete operations go through here, so the URL key, login rule and response type stay
     * identical between them.
     */
    private static Observable<HttpResponse2<BaseModel>> buildDeleteRequest(int creator, int mode) {
        ReqDeleteBrowseParam param = new ReqDeleteBrowseParam();
        param.creator = creator;
        param.mode = mode;
        return HttpRequester.requestGet(param, new HttpResponse2(BaseModel.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<BaseModel>> deleteBrowse(int creator) {
        // Mode 1 removes the single entry named by creator.
        return buildDeleteRequest(creator, 1);
    }

    public static Observable<HttpResponse2<BaseModel>> clearAllBrowse() {
        // Clear-all sends creator 0 together with mode 0.
        return buildDeleteRequest(0, 0);
    }

}
