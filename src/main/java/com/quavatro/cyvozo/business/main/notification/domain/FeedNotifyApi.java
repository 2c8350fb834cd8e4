package com.quavatro.cyvozo.business.main.notification.domain;

import com.quavatro.cyvozo.business.main.notification.domain.netparam.FeedReportParam;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Tells the server which feed notifications the user has read (one, or a list at once), so that
 * they are not delivered as unread again.
 */
public class FeedNotifyApi {

    private FeedNotifyApi() {
    }

    public static Observable<HttpResponse2<BaseModel>> reportFeed(int userId, String notifyType, long feedId, int totalCount) {
        FeedReportParam item = new FeedReportParam();
        item.userId = userId;
        item.notifyType = notifyType;
        item.feedId = feedId;
        item.totalCount = totalCount;
        List<FeedReportParam> list = new ArrayList<>();
        list.add(item);
        return reportFeeds(list);
    }

    public static Observable<HttpResponse2<BaseModel>> reportFeeds(List<FeedReportParam> list) {
        ReqFeedNotifyReportParam param = new ReqFeedNotifyReportParam();
        param.list = list;
        return HttpRequester.requestPost(param, new HttpResponse2<>(BaseModel.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "FEED_NOTIFY_REPORT", urlBuilder = InkeURLBuilder.class)
    private static class ReqFeedNotifyReportParam extends ParamEntity {
        public List<FeedReportParam> list;
    }
}
