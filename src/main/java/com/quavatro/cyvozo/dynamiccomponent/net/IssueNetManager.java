/*
 * Sends the publish-feed POST and the pre-publish check GET directly through the HttpClient
 * singleton, which gets the application context, with no callback, so results arrive only through
 * the returned Observable. Each request uses a private parameter class whose annotation names the
 * endpoint key and the URL builder.
 */
package com.quavatro.cyvozo.dynamiccomponent.net;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicContentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicGeoinfoEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.IssueFeed;
import com.quavatro.cyvozo.dynamiccomponent.entity.IssuePostResult;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class IssueNetManager {

    public static Observable<HttpResponse2<IssuePostResult>> postIssue(IssueFeed feed) {
        ReqIssueParam param = new ReqIssueParam();
        // With a null feed the request is still sent, carrying only the default value of every
        // field: zero ints and null content and geoinfo.
        if (feed != null) {
            param.type = feed.type;
            param.content = feed.content;
            param.geoinfo = feed.geoinfo;
            param.comment_type = feed.comment_type;
            param.template_type = feed.template_type;
        }
        HttpResponse2<IssuePostResult> resp = new HttpResponse2<>(IssuePostResult.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestPost(param, resp, null, (byte) 0);
    }

    public static Observable<HttpResponse2<BaseModel>> preCheck() {
        ReqPreCheckParam param = new ReqPreCheckParam();
        HttpResponse2<BaseModel> resp = new HttpResponse2<>(BaseModel.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(param, resp, null, (byte) 0);
    }

    /**
     * Its fields are copied one-to-one from the IssueFeed in postIssue.
     */
    @ApiAnnotations.RequestSpec(urlKey = "FEED_PUBLISH", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqIssueParam extends ParamEntity {
        public int template_type;
        int type;
        DynamicContentEntity content;
        int comment_type;
        DynamicGeoinfoEntity geoinfo;
    }

    /**
     * Has no fields, so the annotation alone selects the endpoint.
     */
    @ApiAnnotations.RequestSpec(urlKey = "FEED_PRE_CHECK", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqPreCheckParam extends ParamEntity {

    }
}
