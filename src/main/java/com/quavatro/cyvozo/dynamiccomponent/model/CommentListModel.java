/*
 * Pages through a moment's comments. postMoment stores the moment id and starting offset,
 * loadMoments requests one page and turns it into list items, and hasMore reports whether the last
 * response said more pages exist. The map step writes the returned offset and has_more flag back
 * into the fields, so each later loadMoments call continues from where the previous page ended
 * without another postMoment call. A private tracker, built fresh for each request, times the call
 * and reports its outcome as a TrackFeedRequest event.
 */
package com.quavatro.cyvozo.dynamiccomponent.model;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.dynamiccomponent.contract.MomentDetailContract;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicCommentEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicCommentListEntity;
import com.quavatro.cyvozo.dynamiccomponent.net.DynamicNetManager;
import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedRequest;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import rx.functions.Func1;
import rx.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommentListModel implements MomentDetailContract.MomentModel {
    /**
     * Set only by postMoment; until then it is null and the request goes out with a null id.
     */
    private String dynamicId;

    /**
     * Cursor for the next page. It is replaced by each successful response's offset, including a
     * response that carries no comments.
     */
    private String offset = "";

    /**
     * Starts true so that hasMore() allows the first load before any response has arrived.
     */
    private boolean hasMore = true;


    @Override
    public void postMoment(String momentId, String offset) {
        this.dynamicId = momentId;
        this.offset = offset;
    }

    @Override
    public Observable<List<ItemData>> loadMoments() {

        // A new tracker is built for each request, so its start time measures this call only.
        final CommentListTracker commentListTracker = new CommentListTracker("FEED_COMMENT_LIST");

        return DynamicNetManager.fetchCommentList(dynamicId, offset, commentListTracker)
                .observeOn(rx.schedulers.Schedulers.computation())
                .map(new Func1<HttpResponse2<DynamicCommentListEntity>, List<ItemData>>() {
                    @Override
                    public List<ItemData> call(HttpResponse2<DynamicCommentListEntity> response) {
                        // Failed or empty responses emit null rather than an error, and they leave
                        // offset and hasMore unchanged.
                        if ((response == null) || !response.isSuccess() || (response.getResultEntity() == null)) {
                            return null;
                        }

                        DynamicCommentListEntity results = response.getResultEntity();

                        // Paging state is updated before the empty check, so a page with no
                        // comments still advances the cursor and can end paging.
                        hasMore = (results.has_more == 1);
                        offset = results.offset;

                        if ((results.data == null) || CollectionUtils.isEmpty(results.data.comment)) {
                            return Collections.emptyList();
                        }

                        ArrayList<DynamicCommentEntity> data = results.data.comment;

                        List<ItemData> list = new ArrayList<>();
                        // Entries missing content or author are dropped, so the list may be
                        // shorter than the page; every kept entry is wrapped as item type 3.
                        for (Object obj : data) {
                            if ((obj == null) ||
                                    (((DynamicCommentEntity) obj).content == null) ||
                                    (((DynamicCommentEntity) obj).comment_user == null)) {
                                continue;
                            }
                            list.add(new ItemData(3, obj));
                        }
                        return list;
                    }
                });
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    private static class CommentListTracker implements HttpCallback {
        /**
         * Captured when the tracker is built in loadMoments, so duration_ms covers the time from
         * just before the request until the callback.
         */
        private final long startTime = System.currentTimeMillis();
        private final TrackFeedRequest track = new TrackFeedRequest();

        @Override
        public void onSuccess(HttpResponse httpResponse) {
            reportResult((HttpResponse2<DynamicCommentListEntity>) httpResponse);
        }

        public CommentListTracker(String api) {
            track.url_key = api;
            // The reported url is resolved from the api key through the ServiceApi service.
            track.url = ServiceLocator.getInstance().getService(ServiceApi.class).lookup(api);
        }

        /**
         * Copies the response's error message, its error code as a string and the elapsed time
         * into the event, then sends it; onSuccess also goes through here.
         */
        public void reportResult(HttpResponse2<DynamicCommentListEntity> response) {
            track.errmsg = response.getErrorMessage();
            track.errcode = "" + response.getErrorCode();
            track.duration_ms = String.valueOf(System.currentTimeMillis() - startTime);
            EventTracker.track(track);
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            // Same report as reportResult, but it uses the failure code and message passed in by
            // the network layer.
            track.errmsg = errMsg;
            track.errcode = "" + errCode;
            track.duration_ms = String.valueOf(System.currentTimeMillis() - startTime);
            EventTracker.track(track);
        }
    }
}
