/*
 * Builds two lists for the follow-live screen, lives of followed users and recommended lives,
 * through the same Rx chain: fetch, parse and filter, cache, fall back to the disk cache, then
 * wrap each entry as ItemData. Both parsers drop entries that lack the fields the items later
 * read, and each cache loader runs the same filter again over what it reads back. A parser returns
 * null for a failed request. The friend path falls back to the cache only on null, while the
 * recommend path also falls back on an empty list. The recommend path keeps state across calls:
 * the creator ids of each delivered batch are sent with the next request.
 */
package com.quavatro.cyvozo.business.follow.live.model;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.follow.live.FollowLiveContract;
import com.quavatro.cyvozo.business.follow.live.model.entity.FollowRecommendResultEntity;
import com.quavatro.cyvozo.business.homehall.api.entity.card.FollowUserInfo;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomePageResultModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.config.Pickles;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rx.Observable;

public class FollowLivingDataModel implements FollowLiveContract.FollowLiveModel {

    private List<ItemData> items = new ArrayList<>();
    /**
     * Comma-separated creator ids of the last recommend batch that produced items. It is written
     * on the io thread in toRecommendItems and read when requestRecommendLives builds its request.
     */
    private String lastCreatorIds;

    @Override
    public Observable<List<ItemData>> requestFriendLives(boolean isNetPreferred, int follow_sort_type) {
        // Work runs on the io scheduler and results come back on the main thread. Steps
        // run in this order: parse, cache, fall back, convert, so only fresh network data gets
        // cached.
        return FollowLivingNetManager.fetchFollowHomePage(follow_sort_type)
                .observeOn(rx.schedulers.Schedulers.io())
                .map(response -> parseFriendLiveResponse(response))
                .doOnNext(liveList -> cacheFriendLive(isNetPreferred, liveList))
                .map(liveList-> resolveFriendList(isNetPreferred, liveList))
                .map(list -> toFriendItems(list))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Returns null when the request failed or has no result entity, and an empty list when the
     * entity holds no data. Any other list is filtered in place, so the list inside the response
     * itself loses entries. Keeping null apart from empty matters because resolveFriendList swaps
     * in the cache only for null.
     */
    private static List parseFriendLiveResponse(HttpResponse2 response){
        IKLog.verbose("Model getFriendLiveData Json: \t" + response.getResponseString());
        if (response.isSuccess() && response.getResultEntity() != null) {
            if (CollectionUtils.isEmpty(((HomePageResultModel) response.getResultEntity()).data)) {
                return Collections.emptyList();
            } else {
                ArrayList<FollowUserInfo> datas = ((HomePageResultModel) response.getResultEntity()).data;
                Iterator<FollowUserInfo> iterator = datas.iterator();
                while (iterator.hasNext()) {
                    FollowUserInfo lis = iterator.next();
                    // An entry is kept only if it has a live with a creator and its type is
                    // exactly "live". toFriendItems reads liveItem.live without a null check, so
                    // the first test must stay.
                    if(lis==null || lis.live==null || lis.live.creator==null){
                        iterator.remove();
                    } else if(!TextUtils.equals(lis.type, "live")) {
                        iterator.remove();
                    }

                }
                return datas;
            }
        }
        return null;
    }

    /**
     * The flag here is requestFriendLives' isNetPreferred. Null or empty lists are never written,
     * so a failed or empty load keeps the last good cache.
     */
    private static void cacheFriendLive(boolean isFirstLoad, List liveList){
        if (isFirstLoad && !CollectionUtils.isEmpty(liveList)) {
            Pickles.getDefaultPickle().put("followFriendLiveList.cache", liveList);
        }
    }

    // 无网络或首次加载且请求失败时回退到缓存
    private List resolveFriendList(boolean isFirstLoad, List liveList){
        // Example: a later load with the network up and a failed request passes null through, and
        // toFriendItems then turns it into null items.
        if ((isFirstLoad || !Network.isNetworkAvailable(AppContext.getContext())) && liveList == null){
            liveList = loadCachedFriendLive();
        }
        return liveList;
    }

    /**
     * Returns null rather than an empty list when there is nothing to show. Each entry becomes
     * view type 1 holding only its live object.
     */
    private static List<ItemData> toFriendItems(List liveList){
        if (CollectionUtils.isEmpty(liveList)) {
            return null;
        }

        List<ItemData> items = new ArrayList<>();
        List<FollowUserInfo> lives = (List<FollowUserInfo>) liveList;
        for (FollowUserInfo liveItem : lives) {
            ItemData dataItem = new ItemData(1, liveItem.live);
            items.add(dataItem);
        }
        return items;
    }

    /**
     * A missing or empty cache is returned as is, null included, and toFriendItems then turns it
     * into null.
     */
    private ArrayList<FollowUserInfo> loadCachedFriendLive() {
        ArrayList<FollowUserInfo> liveList = (ArrayList<FollowUserInfo>) Pickles.getDefaultPickle().get("followFriendLiveList.cache", new TypeToken<ArrayList<FollowUserInfo>>() {
        }.getType());

        if(CollectionUtils.isEmpty(liveList)) {
            return liveList;
        }

        Iterator<FollowUserInfo> iterator = liveList.iterator();
        while (iterator.hasNext()) {
            FollowUserInfo lis = iterator.next();
            if(lis==null || lis.live==null || lis.live.creator==null){
                iterator.remove();
            } else if(!TextUtils.equals(lis.type, "live")) {
                iterator.remove();
            }
        }
        return liveList;
    }

    @Override
    public Observable<List<ItemData>> requestRecommendLives(boolean isFirstLoad) {
        // lastCreatorIds is read now, when the chain is built. A call made before the previous one
        // has delivered its items therefore sends the older ids.
        return FollowLivingNetManager.fetchRecommend(lastCreatorIds)
                .observeOn(rx.schedulers.Schedulers.io())
                .map(response -> parseRecommendResponse(response))
                .doOnNext(liveList -> cacheRecommendLive(isFirstLoad, liveList))
                .map(liveList-> resolveRecommendList(isFirstLoad, liveList))
                .map(livelist ->  toRecommendItems(livelist))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    private static List parseRecommendResponse(HttpResponse2 response){
        IKLog.verbose("Model getRecommendLiveData Json: \t" + response.getResponseString());
        // A null cards list counts as failure and yields null. An empty cards list is returned as
        // an empty list.
        if (response.isSuccess() && response.getResultEntity() != null && ((FollowRecommendResultEntity) response.getResultEntity()).cards != null) {
            ArrayList<HomeRecCard> datas = ((FollowRecommendResultEntity) response.getResultEntity()).cards;
            Iterator<HomeRecCard> iterator = datas.iterator();
            while (iterator.hasNext()) {
                HomeRecCard lis = iterator.next();
                // toRecommendItems dereferences data.live_info.creator.id, so any card missing a
                // link on that chain, or its cover, is removed.
                if(lis==null ||
                        lis.cover==null ||
                        lis.data == null ||
                        lis.data.live_info == null ||
                        (lis.data.live_info != null && lis.data.live_info.creator == null)){
                    iterator.remove();
                }
            }
            return datas;
        }
        return null;
    }

    private static void cacheRecommendLive(boolean isFirstLoad, List liveList){
        if (isFirstLoad && !CollectionUtils.isEmpty(liveList)) {
            Pickles.getDefaultPickle().put("followRecommendLive.cache", liveList);
        }
    }

    /**
     * Unlike the friend path, this falls back on an empty list as well as on null, but only on
     * first load. It ignores network state.
     */
    private List resolveRecommendList(boolean isFirstLoad, List liveList){
        if (isFirstLoad && CollectionUtils.isEmpty(liveList)) {
            liveList = loadCachedRecommendLive();
        }
        return liveList;
    }

    /**
     * Each card becomes view type 4, and the ids are joined as they go: creators 11, 22 and 33
     * give "11,22,33". An empty or null list returns null before lastCreatorIds is touched, so the
     * previous ids survive.
     */
    private List<ItemData> toRecommendItems(List liveList){
        if (CollectionUtils.isEmpty(liveList)) {
            return null;
        }

        StringBuilder creatorIds = new StringBuilder();
        List<ItemData> items = new ArrayList<>();
        List<HomeRecCard> lives = (List<HomeRecCard>) liveList;
        for(int i = 0, len = Math.min(lives.size(), Integer.MAX_VALUE); i<len; i++) {
            HomeRecCard live = lives.get(i);
            ItemData item = new ItemData(4, live);
            items.add(item);
            if(i != 0) {
                creatorIds.append(",");
            }
            creatorIds.append(live.data.live_info.creator.id);
        }

        lastCreatorIds = creatorIds.toString();

        return items;
    }

    private List<HomeRecCard> loadCachedRecommendLive() {
        ArrayList<HomeRecCard> liveList = (ArrayList<HomeRecCard>) Pickles.getDefaultPickle().get("followRecommendLive.cache", new TypeToken<ArrayList<HomeRecCard>>() {
        }.getType());

        if(CollectionUtils.isEmpty(liveList)) {
            return liveList;
        }

        Iterator<HomeRecCard> iterator = liveList.iterator();
        while (iterator.hasNext()) {
            HomeRecCard lis = iterator.next();
            if(lis==null ||
                    lis.cover==null ||
                    lis.data == null ||
                    lis.data.live_info == null ||
                    (lis.data.live_info != null && lis.data.live_info.creator == null)){
                iterator.remove();
            }
        }
        return liveList;
    }

    @Override
    public List<ItemData> getCachedLives(){
        return items;
    }
}
