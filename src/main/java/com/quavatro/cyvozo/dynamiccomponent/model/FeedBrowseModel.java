/*
 * Sends single-feed actions for the feed browse page through DynamicNetManager: delete, like, the
 * reportFeed and dislikeFeed calls, and view recording. Each Observable-returning method maps the
 * HttpResponse2 to its result entity, or to null when the response is null, failed or empty, so
 * subscribers must handle null. updateMessage instead subscribes itself and reports the like
 * request's outcome and duration to EventTracker through the nested FeedTrackCallback. No state is
 * kept between calls.
 */
package com.quavatro.cyvozo.dynamiccomponent.model;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.contract.DynamicMessageContract;
import com.quavatro.cyvozo.dynamiccomponent.net.DynamicNetManager;
import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedRequest;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;

import rx.Observable;

/**
 * 动态浏览页的数据请求
 */
public class FeedBrowseModel implements DynamicMessageContract.MessageApi {
    @Override
    public Observable<BaseModel> deleteMessage(String feedId, int type) {
        // The request starts only when the returned Observable is subscribed, and all three null
        // branches in the map lead to the same null result.
        return DynamicNetManager.deleteCommentOrFeed(1, feedId, type).map(new rx.functions.Func1<HttpResponse2<BaseModel>, BaseModel>() {
            @Override
            public BaseModel call(HttpResponse2<BaseModel> httpResponse2) {
                if (httpResponse2 != null && httpResponse2.isSuccess()) {
                    BaseModel model = httpResponse2.getResultEntity();
                    if (model != null) {
                        return model;
                    } else {
                        return null;
                    }
                }
                return null;
            }
        });
    }

    @Override
    public void updateMessage(DynamicMessageEntity data, boolean saidToBeLike) {
        // Nothing is sent when the entity or its user is missing, because the like call needs the
        // user id. The request is subscribed here, so it fires at once and its outcome is seen
        // only by the tracking callback.
        if (data != null && data.user != null) {
            DynamicNetManager.likeFeed(data.user.id, data.feed_id, saidToBeLike, new FeedTrackCallback("FEED_LIKE"))
                    .subscribe(new DefaultSubscriber("FeedBrowseModelImpl -> refreshLikeStatus"));
        }

    }

    @Override
    public Observable<BaseModel> followUser(String uid, int type) {
        // Passes uid and type to DynamicNetManager.reportFeed and yields the result entity, or
        // null on a null, failed or empty response.
        return DynamicNetManager.reportFeed(uid, type).map(new rx.functions.Func1<HttpResponse2<BaseModel>, BaseModel>() {
            @Override
            public BaseModel call(HttpResponse2<BaseModel> httpResponse2) {
                if (httpResponse2 != null && httpResponse2.isSuccess() && httpResponse2.getResultEntity() != null) {
                    return httpResponse2.getResultEntity();
                }
                return null;
            }
        });
    }

    @Override
    public Observable<BaseModel> reportMessage(String feedId, String feedUid, String url, String reason, int type) {
        // Forwards all five arguments to dislikeFeed and reuses extractBaseModel for the same
        // null-on-failure mapping.
        return DynamicNetManager.dislikeFeed(feedId, feedUid, url, reason, type).map(response -> extractBaseModel(response));
    }

    private static BaseModel extractBaseModel(HttpResponse2<BaseModel> response) {
        if (response != null && response.isSuccess() && response.getResultEntity() != null) {
            return response.getResultEntity();
        }
        return null;
    }

    @Override
    public Observable<BaseModel> markRead(int feedType, String feedId) {
        return DynamicNetManager.recordFeedView(feedType, feedId).map(new rx.functions.Func1<HttpResponse2<BaseModel>, BaseModel>() {
            @Override
            public BaseModel call(HttpResponse2<BaseModel> response) {
                if (response != null && response.isSuccess() && response.getResultEntity() != null) {
                    return response.getResultEntity();
                }
                return null;
            }
        });
    }

    /**
     * Builds one TrackFeedRequest per like request. The start time is taken when updateMessage
     * constructs the callback just before issuing the call, so duration_ms spans the round trip.
     */
    private static class FeedTrackCallback implements HttpCallback {
        private final long startTime = System.currentTimeMillis();
        private final TrackFeedRequest request = new TrackFeedRequest();

        public FeedTrackCallback(String url_key) {
            request.url_key = url_key;
            // The URL is looked up through the ServiceApi in ServiceLocator, so that service has
            // to be registered before a like is sent.
            request.url = ServiceLocator.getInstance().getService(ServiceApi.class).lookup(url_key);
        }

        @Override
        public void onSuccess(HttpResponse response) {
            // A success is reported in the same form as a failure, with the server's error code
            // and message, so the event carries the business result.
            reportResult((HttpResponse2<BaseModel>) response);
        }

        public void reportResult(HttpResponse2<BaseModel> result) {
            request.errmsg = result.getErrorMessage();
            request.errcode = "" + result.getErrorCode();
            // Example: a callback built at 1000 ms that completes at 1250 ms gives duration_ms
            // "250".
            request.duration_ms = String.valueOf(System.currentTimeMillis() - startTime);
            EventTracker.track(request);
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            request.errmsg = errMsg;
            request.errcode = "" + errCode;
            request.duration_ms = String.valueOf(System.currentTimeMillis() - startTime);
            EventTracker.track(request);
        }
    }
}
