/*
 * Builds view items for the follow feed page from two request paths. Both paths share the offset
 * and hasMore fields and the "follow_dynamic.cache" pickle entry. fetchFollowDynamicsWithParam
 * pages through the follow feed from the stored offset, reports timing, saves each non-empty first
 * page to the pickle and converts the entities. fetchFollowDynamics requests recommended feeds and
 * flags them as recommended. When a refresh there returns nothing, it falls back to the pickled
 * page and adds marker items. Both paths deliver on the Android main thread.
 */
package com.quavatro.cyvozo.dynamiccomponent.model;

import com.google.gson.reflect.TypeToken;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageListDataEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageListEntity;
import com.quavatro.cyvozo.dynamiccomponent.contract.FollowDynamicContract;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicItemConverter;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicTrackReporter;
import com.quavatro.cyvozo.dynamiccomponent.manager.IssueManager;
import com.quavatro.cyvozo.dynamiccomponent.net.DynamicNetManager;
import com.quavatro.cyvozo.mechanism.config.Pickles;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 关注流页面的数据模型
 */
public class FollowDynamicModel implements FollowDynamicContract.FollowApi {

    /**
     * Written by both parse methods. A refresh through fetchFollowDynamicsWithParam resets them to
     * "0" and true first.
     */
    private String offset = "0";
    private boolean hasMore = true;
    /**
     * update_num from the last successful follow response, returned by getPageSize.
     */
    private int updateNum;

    @Override
    public Observable<List<ItemData>> fetchFollowDynamics(
            boolean isLoadMore, int apiType, int number, String causeId) {

        // The first argument is the literal 0, not the stored offset.
        return DynamicNetManager.fetchFollowRecommendFeeds(0, apiType, number, causeId)
                .observeOn(rx.schedulers.Schedulers.computation())
                .map(this::parseRecommendResponse)
                .doOnNext(FollowDynamicModel::markRecommend)
                .map(dynamicMessageListDataEntities -> buildViewItems(isLoadMore, dynamicMessageListDataEntities))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());


    }

    @Override
    public Observable<List<ItemData>> fetchFollowDynamicsWithParam(
            boolean isLoadMore, DynamicNetManager.FollowDynamicListParam param) {

        if (!isLoadMore) {
            offset = "0";
            hasMore = true;
        }
        if (param == null) {
            param = new DynamicNetManager.FollowDynamicListParam();
        }
        // The request offset always comes from the field and overwrites any offset the caller set
        // on param.
        param.offset = offset;
        long start = System.currentTimeMillis();
        return DynamicNetManager.requestFollowFeeds(param)
                .observeOn(rx.schedulers.Schedulers.io())
                .doOnNext(response -> trackFollowLoad(start, response))
                .map(this::parseFollowResponse)
                .doOnNext(list -> cacheFollowList(isLoadMore, list))
                .map(FollowDynamicModel::toViewItems)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    private static void trackFollowLoad(long startTime, HttpResponse2 result) {
        DynamicTrackReporter.reportFeedRequest("FEED_FRIEND_TIMELINE", startTime, result);
    }

    private ArrayList parseFollowResponse(HttpResponse2<DynamicMessageListEntity> response) {
        // The fields change only when the response succeeded with a non-null data list. Otherwise
        // they keep their values and null is passed on.
        if (response.isSuccess() && response.getResultEntity() != null
                && response.getResultEntity().data != null) {
            offset = response.getResultEntity().offset;
            hasMore = response.getResultEntity().has_more == 1;
            updateNum = response.getResultEntity().update_num;
            return response.getResultEntity().data;
        } else {
            return null;
        }
    }

    private static void cacheFollowList(boolean isLoadMore, ArrayList entities) {
        // Only a non-empty refresh is cached, so the pickle holds the newest first page that had
        // content.
        if (!isLoadMore && !CollectionUtils.isEmpty(entities)) {
            Pickles.getDefaultPickle().put("follow_dynamic.cache", entities);
        }
    }

    private static List<ItemData> toViewItems(ArrayList entities) {
        return CollectionUtils.isEmpty(entities)
                ? null : DynamicItemConverter.buildMessageItems(2, entities);
    }

    @Override
    public boolean isCacheValid() {
        return hasMore;
    }

    @Override
    public int getPageSize() {
        return updateNum;
    }

    private ArrayList parseRecommendResponse(HttpResponse2<DynamicMessageListEntity> result) {
        DynamicMessageListEntity messageListEntity = null;
        // Unlike parseFollowResponse, this does not check isSuccess: any non-null entity updates
        // offset and hasMore, even when its data is null.
        if (result != null) {
            messageListEntity = result.getResultEntity();
            if (messageListEntity != null) {
                offset = messageListEntity.offset;
                hasMore = messageListEntity.has_more == 1;
            }
        }
        return messageListEntity != null ? messageListEntity.data : null;
    }

    /**
     * 标记为推荐动态
     */
    private static void markRecommend(ArrayList entities) {
        if (entities != null) {
            for (DynamicMessageListDataEntity entity : (ArrayList<DynamicMessageListDataEntity>) entities) {
                if (entity != null && entity.feed_info != null) {
                    entity.feed_info.isRecommend = true;
                }
            }
        }
    }

    private List<ItemData> buildViewItems(boolean isLoadMore, ArrayList items) {
        boolean processed = false;
        ArrayList<DynamicMessageListDataEntity> list = items;
        // The cache fallback applies only to a refresh. An empty load-more page yields no items.
        if (!isLoadMore && (list == null || list.isEmpty())) {
            list = (ArrayList<DynamicMessageListDataEntity>) Pickles.getDefaultPickle().get("follow_dynamic.cache",
                    new TypeToken<ArrayList<DynamicMessageListDataEntity>>(){}.getType());
            processed = list != null && list.size() > 0;
        }

        List<ItemData> dataList = DynamicItemConverter.buildMessageItems(2,
                list == null ? new ArrayList<DynamicMessageListDataEntity>() : list);
        // Example: a fresh refresh while IssueManager is issuing gives [ItemData(0), ItemData(-1),
        // converted items]. The same refresh served from the cache gives [ItemData(0), converted
        // items].
        if (!processed && !dataList.isEmpty()) {
            dataList.add(0, new ItemData(-1, null));
        }

        if (IssueManager.getInstance().isIssuing()) {
            ItemData dataIssuing = new ItemData(0, null);
            dataList.add(0, dataIssuing);
        }
        return dataList;
    }
}
