/*
 * Serves a paged feed of dynamic messages from the network and from a locally stored list, turning
 * each message into list items. Paging state (session id, offset, has-more flag) lives in
 * FeedListCache, keyed by feedType. selectChannel resets it on a non-cached load,
 * fetchTopicsFiltered reads it to build the request, convertResponse writes the server's next
 * offset back, and hasMore reads the flag. feedType starts at -1 and keeps its last recognized
 * value across calls.
 */
package com.quavatro.cyvozo.dynamiccomponent.model;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageListEntity;
import com.quavatro.cyvozo.dynamiccomponent.contract.TopicListContract;
import com.quavatro.cyvozo.dynamiccomponent.entity.SimpleReqFeedListModel;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicItemConverter;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicTrackReporter;
import com.quavatro.cyvozo.dynamiccomponent.manager.FeedListCache;
import com.quavatro.cyvozo.dynamiccomponent.net.DynamicNetManager;
import com.quavatro.cyvozo.mechanism.config.Pickles;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/******************
 * Description: 动态流数据仓库类
 ******************/
public class DynamicFeedRepository implements TopicListContract.TopicListApi {
    //默认值为-1
    private int feedType = -1;

    /**
     * Starts fresh paging for the channel: offset 0, more pages assumed, and a new session id
     * taken from the current time in milliseconds. The state is stored only when the channel maps
     * to a known feed type.
     */
    private void selectChannel(String channel){
        SimpleReqFeedListModel mFeedListModel = new SimpleReqFeedListModel();
        mFeedListModel.offset = "0";
        mFeedListModel.hasMore = true;
        mFeedListModel.sessionId = String.valueOf(System.currentTimeMillis());

        // "feed" maps to type 2 and one other fixed channel id maps to type 3; any other channel
        // leaves feedType unchanged.
        if (TextUtils.equals("feed", channel)) {
            feedType = 2;
        }else if(TextUtils.equals("00520190823JBE00", channel)){
            feedType = 3;
        }

        if(feedType != -1){
            FeedListCache.INSTANCE.putFeedList(feedType, mFeedListModel);
        }
    }

    /**
     * Requests one page for the channel, resetting paging first unless loading from cache; each
     * response is reported for tracking, then converted into items on the computation scheduler.
     */
    @Override
    public rx.Observable<List<ItemData>> fetchTopicsFiltered(final String channel, boolean loadFromCache) {
        if(!loadFromCache){
            selectChannel(channel);
        }

        SimpleReqFeedListModel mFeedListModel = FeedListCache.INSTANCE.getFeedList(feedType);
        String sessionId = null;
        String offset = null;
        // With no feed type or no cached state, a one-off session id and offset "0" are sent, so
        // the request starts from the first page.
        if(feedType != -1 && mFeedListModel != null) {
            sessionId = mFeedListModel.sessionId;
            offset = mFeedListModel.offset;
        } else {
            sessionId = String.valueOf(System.currentTimeMillis());
            offset = "0";
        }

        final long requestTime = System.currentTimeMillis();
        return DynamicNetManager.fetchRecommendFeeds(channel, sessionId, offset, true).observeOn(rx.schedulers.Schedulers.computation()).doOnNext(new rx.functions.Action1() {
            @Override
            public void call(Object item) {
                reportFeed((HttpResponse2<DynamicMessageListEntity>) item);
            }

            //统计上报埋点
            public void reportFeed(HttpResponse2<DynamicMessageListEntity> resp) {
                // Only the "feed" channel is reported as the recommend source; every other channel
                // is reported as nearby.
                String refer = "FEED_RECOMMEND";
                if (!"feed".equals(channel)) {
                    refer = "FEED_NEAR";
                }
                //统计上报埋点
                DynamicTrackReporter.reportFeedRequest(refer, requestTime, resp);
            }
        }).map(new rx.functions.Func1() {
            @Override
            public Object call(Object item) {
                return convert((HttpResponse2<DynamicMessageListEntity>) item);
            }

            public List<ItemData> convert(HttpResponse2<DynamicMessageListEntity> resp) {
                return convertResponse(resp);
            }
        });
    }

    /****
     * 转换多列表数据
     */
    private List<ItemData> convertResponse(HttpResponse2<DynamicMessageListEntity> resp){
        // Stays null when the response is missing, unsuccessful or has no result entity, so
        // callers get null rather than an empty list, and paging state is left untouched.
        List<ItemData> list = null;
        if (resp != null && resp.isSuccess() && resp.getResultEntity() != null) {
            DynamicMessageListEntity entity = resp.getResultEntity();
            SimpleReqFeedListModel mFeedListModel = FeedListCache.INSTANCE.getFeedList(feedType);
            if (mFeedListModel == null) {
                mFeedListModel = new SimpleReqFeedListModel();
            }
            mFeedListModel.full_refresh_interval = entity.full_refresh_interval;

            // A returned offset of "0" never overwrites the stored one: a stored "20" stays "20",
            // while a returned "40" replaces it and is sent on the next request.
            if (!TextUtils.equals(entity.offset, "0")) {
                mFeedListModel.offset = entity.offset;
            }
            // has_more counts as true only when it equals 1.
            mFeedListModel.hasMore = entity.has_more == 1;
            FeedListCache.INSTANCE.putFeedList(feedType, mFeedListModel);

            // State is saved before this check, so an empty page still updates the offset and the
            // has-more flag.
            if (CollectionUtils.isEmpty(entity.data)) {
                return Collections.emptyList();
            }
            list = DynamicItemConverter.buildMessageItems(2, entity.data);
        }
        return list;
    }

    /**
     * Reports more pages when no feed type is known or nothing is cached, so loading is not
     * blocked before the first response.
     */
    @Override
    public boolean hasMore(){
        if(feedType == -1){
            return true;
        }

        SimpleReqFeedListModel mFeedListModel = FeedListCache.INSTANCE.getFeedList(feedType);
        if(mFeedListModel == null){
            return true;
        }else{
            return mFeedListModel.hasMore;
        }
    }

    /**
     * Looks the string up in the default Pickles store as a list of DynamicMessageEntity and
     * converts it on subscription; emits null when CollectionUtils reports that list empty.
     */
    @Override
    public rx.Observable<List<ItemData>> fetchTopics(String json) {
        return rx.Observable.just(json).map(new rx.functions.Func1() {
            @Override
            public Object call(Object item) {
                return parseTopics((String) item);
            }

            List<ItemData> parseTopics(String item) {
                ArrayList<DynamicMessageEntity> list = Pickles.getDefaultPickle()
                        .get(item, new TypeToken<List<DynamicMessageEntity>>() {
                        }.getType());
                if (CollectionUtils.isEmpty(list)) {
                    return null;
                }

                List<ItemData> result = new ArrayList<>();

                int size = list.size();
                for (int index = 0; index < size; index++) {
                    DynamicMessageEntity msg = list.get(index);
                    // Null entries and messages the converter turns into null are skipped, so the
                    // result can be shorter than the stored list.
                    if (msg == null) {
                        continue;
                    }
                    ItemData cache = DynamicItemConverter.createMessageItem(2, msg);
                    if (cache == null) {
                        continue;
                    }
                    result.add(cache);
                }
                return result;
            }
        });
    }

    /**
     * On subscription, writes each item's payload under key in the default Pickles store, then
     * emits the source list unchanged.
     */
    @Override
    public rx.Observable<List<ItemData>> fetchTopicsExcluding(final String key, List<ItemData> source) {
        return rx.Observable.just((Object) source).doOnNext(new rx.functions.Action1() {
            @Override
            public void call(Object item) {
                saveTopics((List<ItemData>) item);
            }

            void saveTopics(List<ItemData> source) {
                ArrayList<DynamicMessageEntity> model = new ArrayList<>();
                int size = source.size();
                for (int index = 0; index < size; index++) {
                    ItemData item = source.get(index);
                    // Every non-null payload must be a DynamicMessageEntity, or the cast throws
                    // and the observable ends in an error.
                    if (item == null || item.getData() == null) {
                        continue;
                    }
                    model.add((DynamicMessageEntity) item.getData());
                }
                Pickles.getDefaultPickle().put(key, model);
            }
        });
    }
}
