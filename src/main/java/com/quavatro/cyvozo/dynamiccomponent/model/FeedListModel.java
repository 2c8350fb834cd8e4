/*
 * Loads paged feed lists for four kinds chosen by a string id. Per-kind paging state (offset,
 * session id, hasMore) is kept in the shared FeedListCache, keyed by the integer feedType.
 * fetchMessages maps the id to feedType, reads the cached state and issues the matching
 * DynamicNetManager request. In its map step, parseFeedList writes the new paging state back
 * before flattening the items, and trackFeedLoad reports timing and item count. hasMore reads the
 * same cache entry, and the feedType field is shared by every method, including search.
 */
package com.quavatro.cyvozo.dynamiccomponent.model;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageListDataEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageListEntity;
import com.quavatro.cyvozo.dynamiccomponent.contract.DynamicMessageListContract;
import com.quavatro.cyvozo.dynamiccomponent.entity.SimpleReqFeedListModel;
import com.quavatro.cyvozo.dynamiccomponent.manager.FeedListCache;
import com.quavatro.cyvozo.dynamiccomponent.net.DynamicNetManager;
import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedRequest;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 获取动态列表数据
 */
public class FeedListModel implements DynamicMessageListContract.MessageListModel {

    /**
     * 数据源类型
     */
    private int feedType = -1;

    @Override
    public void search(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        // An id other than the four listed leaves feedType unchanged, so it keeps the previous
        // call's value, or -1 if no id has matched yet.
        switch (id) {
            case "feed":
                feedType = 2;
                break;
            case "00520190823JBE00":
                feedType = 3;
                break;
            case "follow":
                feedType = 1;
                break;
            case "user_feed":
                feedType = 4;
                break;
        }
    }

    @Override
    public Observable<List<DynamicMessageEntity>> fetchMessages(String id, int page) {

        // An empty id emits a single null list instead of an error.
        if (TextUtils.isEmpty(id)) {
            return Observable.just((List<DynamicMessageEntity>) null);
        }

        switch (id) {
            case "feed":
                feedType = 2;
                break;
            case "00520190823JBE00":
                feedType = 3;
                break;
            case "follow":
                feedType = 1;
                break;
            case "user_feed":
                feedType = 4;
                break;
        }
        SimpleReqFeedListModel model = FeedListCache.INSTANCE.getFeedList(feedType);

        String sessionId;
        String offset;
        // With no cache entry, a new session id is made from the current time and paging starts at
        // offset "0". With an entry, its stored session id and offset continue from the last page.
        if (feedType == -1 || model == null) {
            sessionId = String.valueOf(System.currentTimeMillis());
            offset = "0";
        } else {
            sessionId = model.sessionId;
            offset = model.offset;
        }

        // Captured before the request, so the tracked duration covers the request and the parsing
        // up to the map step.
        long startTime = System.currentTimeMillis();
        switch (feedType) {
            case 1:
                Observable<List<DynamicMessageEntity>> followFeeds = DynamicNetManager.fetchFollowFeeds(offset)
                        .map(new rx.functions.Func1<HttpResponse2<DynamicMessageListEntity>, List<DynamicMessageEntity>>() {
                            @Override
                            public List<DynamicMessageEntity> call(HttpResponse2<DynamicMessageListEntity> dynamicMessageListEntityHttpResponse2) {
                                List<DynamicMessageEntity> result = parseFeedList(dynamicMessageListEntityHttpResponse2);
                                // page_num is the number of parsed items, and 0 when parseFeedList
                                // returned null or an empty list.
                                int page_num = CollectionUtils.isEmpty(result) ? 0 : result.size();
                                trackFeedLoad("FEED_FRIEND_TIMELINE", startTime,
                                        dynamicMessageListEntityHttpResponse2, page_num);
                                return result;
                            }
                        });
                return followFeeds;
            case 2:
            case 3:
                // Kinds 2 and 3 share the recommend request, which receives the raw id with the
                // session id and offset. Only the tracking key differs between them.
                Observable<List<DynamicMessageEntity>> recommendFeeds =
                DynamicNetManager.fetchRecommendFeeds(id, sessionId, offset, true)
                        .map(new rx.functions.Func1<HttpResponse2<DynamicMessageListEntity>, List<DynamicMessageEntity>>() {
                            @Override
                            public List<DynamicMessageEntity> call(HttpResponse2<DynamicMessageListEntity> dynamicMessageListEntityHttpResponse2) {
                                List<DynamicMessageEntity> result =
                                        parseFeedList(dynamicMessageListEntityHttpResponse2);
                                String trackName = "FEED_RECOMMEND";
                                // feedType is read when the response arrives, not when the request
                                // was built. A later fetchMessages call for another id therefore
                                // changes which key and cache entry this response uses.
                                if (feedType == 3) {
                                    trackName = "FEED_NEAR";
                                }
                                int page_num = CollectionUtils.isEmpty(result) ? 0 : result.size();
                                trackFeedLoad(trackName, startTime,
                                        dynamicMessageListEntityHttpResponse2, page_num);
                                return result;
                            }
                        });
                return recommendFeeds;
            case 4:
                // Only this branch moves to the computation scheduler before parsing, and only
                // this request receives the page number.
                Observable<List<DynamicMessageEntity>> userFeeds = DynamicNetManager.fetchUserFeeds(offset, page, null)
                        .observeOn(rx.schedulers.Schedulers.computation())
                        .map(new rx.functions.Func1<HttpResponse2<DynamicMessageListEntity>, List<DynamicMessageEntity>>() {
                            @Override
                            public List<DynamicMessageEntity> call(HttpResponse2<DynamicMessageListEntity> dynamicMessageListEntityHttpResponse2) {
                                List<DynamicMessageEntity> result =
                                        parseFeedList(dynamicMessageListEntityHttpResponse2);
                                int page_num = CollectionUtils.isEmpty(result) ? 0 : result.size();
                                trackFeedLoad("FEED_USER_TIMELINE", startTime,
                                        dynamicMessageListEntityHttpResponse2, page_num);
                                return result;
                            }
                        });
                return userFeeds;
            // Reached when feedType is still -1, which emits a null list.
            default:
                return Observable.just((List<DynamicMessageEntity>) null);
        }
    }

    @Override
    public boolean hasMore() {
        // Returns true until a kind is chosen and its first response is cached. After that it
        // returns the has_more flag of the last parsed response.
        if (feedType == -1) {
            return true;
        }

        SimpleReqFeedListModel model = FeedListCache.INSTANCE.getFeedList(feedType);
        if (model == null) {
            return true;
        }
        return model.hasMore;
    }

    private List<DynamicMessageEntity> parseFeedList(HttpResponse2<DynamicMessageListEntity> result) {
        // A null, failed or entity-less response leaves the cache untouched and yields null.
        if (result == null || !result.isSuccess() ||
                (result.getResultEntity()) == null) {
            return null;
        }
        DynamicMessageListEntity data = result.getResultEntity();

        SimpleReqFeedListModel model = FeedListCache.INSTANCE.getFeedList(feedType);
        if (model == null) {
            model = new SimpleReqFeedListModel();
        }

        model.full_refresh_interval = data.full_refresh_interval;
        // A returned offset of "0" never overwrites the stored one. For example, a cached "40"
        // stays "40" when the response carries "0", while "60" would replace it.
        if (!TextUtils.equals(data.offset, "0")) {
            model.offset = data.offset;
        }
        model.hasMore = data.has_more == 1;
        // The state is stored before the item check, so a successful response with no items still
        // updates hasMore and the offset.
        FeedListCache.INSTANCE.putFeedList(feedType, model);

        if (CollectionUtils.isEmpty(data.data)) {
            return null;
        }

        ArrayList<DynamicMessageListDataEntity> items = data.data;

        List<DynamicMessageEntity> list = new ArrayList<>();
        for (DynamicMessageListDataEntity item : items) {
            // Entries without feed_info are dropped. distance and token sit on the wrapper and are
            // copied onto the feed entity, so callers get them from the returned list alone.
            if (item == null || item.feed_info == null) {
                continue;
            }
            item.feed_info.distance = item.distance;
            item.feed_info.token = item.token;
            list.add(item.feed_info);
        }
        return list;
    }

    private void trackFeedLoad(String url_key, long startTime, HttpResponse2<DynamicMessageListEntity> result, int pageNum) {
        if (result == null) {
            return;
        }
        TrackFeedRequest request = new TrackFeedRequest();
        request.url_key = url_key;
        request.url = ServiceLocator.getInstance().getService(ServiceApi.class).lookup(url_key);
        request.errcode = String.valueOf(result.getErrorCode());
        request.errmsg = result.getErrorMessage();
        request.duration_ms = String.valueOf(System.currentTimeMillis() - startTime);
        JsonObject object = new JsonObject();
        // The count is sent as a JSON string in custom, for example {"pageNum":10}.
        object.addProperty("pageNum", pageNum);
        request.custom = object.toString();
        EventTracker.track(request);
    }
}
