/*
 * Sends comment-related requests for feeds: posting a comment, a request through
 * deleteCommentOrFeed, and a request through likeComment. The comment and like calls each get a
 * new tracker passed as HttpCallback. Each tracker records a start time on construction and, on
 * success or failure, fills a TrackFeedRequest with the error message, error code and elapsed
 * milliseconds before sending it to EventTracker. The deleteCommentOrFeed call has no tracker; its
 * response is unwrapped on the computation scheduler into the result entity or null.
 */
package com.quavatro.cyvozo.dynamiccomponent.model;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.dynamiccomponent.contract.CommentActionContract;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicSendCommentResultEntity;
import com.quavatro.cyvozo.dynamiccomponent.net.DynamicNetManager;
import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedRequest;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import rx.functions.Func1;
import rx.Observable;

public class DynamicInteractModel implements CommentActionContract.CommentApi {
    @Override
    public Observable<HttpResponse2<DynamicSendCommentResultEntity>> sendCommentWithTime(String feedId,
            int feedPdId, String content, int replyCommentId, long seconds) {
        // Built right before the request, so the reported duration starts here; events from this
        // tracker use the "FEED_COMMENT" key.
        CommentTracker commentTracker = new CommentTracker("FEED_COMMENT");
        return DynamicNetManager.sendComment(feedId, feedPdId, content, replyCommentId, seconds, commentTracker);
    }

    @Override
    public Observable<BaseModel> sendReply(int commentId, String reason, int feedId) {
        // Emits null, not an error, when the response is missing or unsuccessful; a successful
        // response may still yield a null entity.
        return DynamicNetManager.deleteCommentOrFeed(commentId, reason, feedId).observeOn(rx.schedulers.Schedulers.computation())
                .map(new Func1<HttpResponse2<BaseModel>, BaseModel>() {
                    public BaseModel call(HttpResponse2<BaseModel> httpResponse2) {
                        if (httpResponse2 == null || !httpResponse2.isSuccess()) {
                            return null;
                        }
                        return httpResponse2.getResultEntity();
                    }
                });
    }

    @Override
    public Observable<HttpResponse2<BaseModel>> sendComment(String id, int targetType, String reason, int ccId) {
        // Events are reported under "FEED_LIKE"; the raw response is returned without unwrapping.
        LikeTracker likeTracker = new LikeTracker("FEED_LIKE");
        return DynamicNetManager.likeComment(id, targetType, reason, ccId, likeTracker);
    }

    private static class LikeTracker implements HttpCallback {
        /**
         * Both fields are set once in the constructor, so one tracker serves a single request.
         */
        private final long startTime;
        private final TrackFeedRequest track;

        @Override
        public void onSuccess(HttpResponse httpResponse) {
            reportResult((HttpResponse2) httpResponse);
        }

        public LikeTracker(String api) {
            startTime = System.currentTimeMillis();
            track = new TrackFeedRequest();
            track.url_key = api;
            // Looks up the url for the api key through ServiceApi, so the event carries the url
            // along with the key.
            track.url = ServiceLocator.getInstance().getService(ServiceApi.class).lookup(api);
        }

        /**
         * The error code becomes a string by concatenating it with "", and duration_ms is the time
         * since construction as a decimal string.
         */
        public void reportResult(HttpResponse2<BaseModel> response) {
            track.errmsg = response.getErrorMessage();
            track.errcode = "" + response.getErrorCode();
            track.duration_ms = String.valueOf(System.currentTimeMillis() - startTime);
            EventTracker.track(track);
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            // Mirrors reportResult for failures, taking the code and message from the callback.
            track.errmsg = errMsg;
            track.errcode = "" + errCode;
            track.duration_ms = String.valueOf(System.currentTimeMillis() - startTime);
            EventTracker.track(track);
        }
    }

    /**
     * Reports the same way as LikeTracker, but is typed for the comment result entity.
     */
    private static class CommentTracker implements HttpCallback {
        private final long startTime;
        private final TrackFeedRequest track;

        @Override
        public void onSuccess(HttpResponse httpResponse) {
            reportResult((HttpResponse2) httpResponse);
        }

        public CommentTracker(String api) {
            startTime = System.currentTimeMillis();
            track = new TrackFeedRequest();
            track.url_key = api;
            track.url = ServiceLocator.getInstance().getService(ServiceApi.class).lookup(api);
        }

        public void reportResult(HttpResponse2<DynamicSendCommentResultEntity> response) {
            track.errmsg = response.getErrorMessage();
            track.errcode = "" + response.getErrorCode();
            track.duration_ms = String.valueOf(System.currentTimeMillis() - startTime);
            EventTracker.track(track);
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            track.errmsg = errMsg;
            track.errcode = "" + errCode;
            track.duration_ms = String.valueOf(System.currentTimeMillis() - startTime);
            EventTracker.track(track);
        }
    }
}
