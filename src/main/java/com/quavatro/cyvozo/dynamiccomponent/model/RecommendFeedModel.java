/*
 * Loads recommended feed pages as view items and fetches the live-start publish result. It also
 * keeps a pickled copy of feed entities under a key the caller supplies. fetchUsersFiltered pages
 * with the cursor and offset fields, which resetPaging renews unless the caller continues an
 * earlier session. parseFeedPage updates offset and hasMore from each successful response.
 * fetchUsersExcluding writes the feed entities of a shown list to the pickle, and fetchUsers
 * rebuilds items from that entry, so the two form a save-and-restore pair.
 */
package com.quavatro.cyvozo.dynamiccomponent.model;

import com.google.gson.reflect.TypeToken;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageListEntity;
import com.quavatro.cyvozo.dynamiccomponent.contract.PopGuideContract;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicItemConverter;
import com.quavatro.cyvozo.dynamiccomponent.net.DynamicNetManager;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveNowPublishResultModel;
import com.quavatro.cyvozo.mechanism.config.Pickles;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 推荐动态列表数据及开播结果的请求
 */
public class RecommendFeedModel implements PopGuideContract.PopGuideApi {

    /**
     * hasMore starts false and offset starts null until resetPaging or a parsed page sets them.
     */
    private boolean hasMore;
    private String offset;
    private String cursor = "";

    private void resetPaging() {
        offset = "0";
        hasMore = true;
        // The cursor is the refresh time in milliseconds, and only resetPaging changes it, so it
        // stays fixed across later pages.
        cursor = String.valueOf(System.currentTimeMillis());
    }

    @Override
    public Observable<List<ItemData>> fetchUsers(String cacheKey) {
        return Observable.just(cacheKey)
                .map(key -> {
                    ArrayList<DynamicMessageEntity> vector = (ArrayList<DynamicMessageEntity>)
                            Pickles.getDefaultPickle().get(cacheKey, new TypeToken<List<DynamicMessageEntity>>() {}.getType());
                    // A missing or empty entry emits null rather than an empty list. Null
                    // entities, and entities the converter turns into null, are skipped.
                    if (CollectionUtils.isEmpty(vector)) {
                        return null;
                    } else {
                        List<ItemData> data = new ArrayList<>();
                        for (int i = 0, size = vector.size(); i < size; i++) {
                            DynamicMessageEntity feed = vector.get(i);
                            if (feed == null) {
                                continue;
                            }
                            ItemData itemData = DynamicItemConverter.createMessageItem(2, feed);
                            if (itemData != null) {
                                data.add(itemData);
                            }
                        }
                        return data;
                    }
                });
    }

    @Override
    public Observable<List<ItemData>> fetchUsersFiltered(
            String filtered, boolean isCached) {
        // When isCached is true, paging continues from the stored cursor and offset. When it is
        // false, a new session starts from offset "0".
        if (!isCached) {
            resetPaging();
        }
        return DynamicNetManager.fetchRecommendFeeds(filtered, cursor, offset, false)
                .observeOn(rx.schedulers.Schedulers.computation())
                .map(response -> parseFeed(response));
    }

    private List<ItemData> parseFeed(HttpResponse2 result) {
        return parseFeedPage(result);
    }

    @Override
    public boolean hasCache() {
        return hasMore;
    }

    private List<ItemData> parseFeedPage(HttpResponse2<DynamicMessageListEntity> response) {
        if (response == null || !response.isSuccess() || response.getResultEntity() == null) {
            return null;
        }
        DynamicMessageListEntity feed = response.getResultEntity();
        offset = feed.offset;
        // Paging state is updated before items are built, so a page with no items still changes
        // hasMore and offset.
        hasMore = feed.has_more == 1;

        List<ItemData> list = new ArrayList<>();

        // A convene block with a non-empty list becomes one item of type 10003 ahead of the feed
        // items. A successful page with neither gives an empty list, while a failure gives null.
        if (feed.convene != null && !CollectionUtils.isEmpty(feed.convene.convene_list)) {
            ItemData conveneData = new ItemData(10003, feed.convene);
            list.add(conveneData);
        }

        if (!CollectionUtils.isEmpty(feed.feed)) {
            List<ItemData> feeds1 = DynamicItemConverter.buildMessageItems(2, feed.feed);
            list.addAll(feeds1);
        }
        return list;
    }

    @Override
    public Observable<List<ItemData>> fetchUsersExcluding(
            String cacheKey, List<ItemData> itemDataList) {
        // Emits the given list unchanged. The cache write is a side effect that runs on each
        // subscription.
        return Observable.just(itemDataList)
                .doOnNext(list -> writeFeedCache(cacheKey, list));
    }

    private static void writeFeedCache(String cacheKey, List list) {
        ArrayList<DynamicMessageEntity> vector = new ArrayList<>();
        for (int i = 0, size = list.size(); i < size; i++) {
            ItemData itemData = (ItemData) list.get(i);
            // Items whose data is not a DynamicMessageEntity are left out of the cache, so
            // fetchUsers cannot restore them.
            if (itemData != null && itemData.getData() != null
                    && itemData.getData() instanceof DynamicMessageEntity) {
                vector.add((DynamicMessageEntity) itemData.getData());
            }
        }
        // The whole entry is replaced, not appended to.
        Pickles.getDefaultPickle().put(cacheKey, vector);
    }

    @Override
    public Observable<LiveNowPublishResultModel> fetchLiveNowResult(int errorCode) {
        return LiveNetManager.getLiveNowPublish(errorCode)
                .observeOn(rx.schedulers.Schedulers.computation())
                .map(new rx.functions.Func1<HttpResponse2<LiveNowPublishResultModel>, LiveNowPublishResultModel>() {
                    @Override
                    public LiveNowPublishResultModel call(HttpResponse2<LiveNowPublishResultModel> response) {
                        // Yields the publish result entity on success and null otherwise, after
                        // switching to the computation scheduler.
                        return response != null && response.isSuccess()
                                && response.getResultEntity() != null ? response.getResultEntity() : null;
                    }
                });
    }
}
