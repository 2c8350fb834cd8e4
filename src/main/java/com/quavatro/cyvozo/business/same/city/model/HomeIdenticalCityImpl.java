/*
 * Fetches same-city recommendation pages and location-based city tabs, and reorders and indexes
 * the returned cards. fetchHomeRecommend maps each response on the io scheduler. On success it
 * caches the raw JSON, adopts the server refresh intervals and runs sortCards. sortCards moves the
 * style-6 card and then calls indexCards, which numbers, filters and groups the cards and hands
 * channel cards to resolveChannelCards. On failure the cached JSON is parsed instead and flagged
 * isFromCache, and the index maps and sets are shared instance state refilled by each successful
 * response.
 */
package com.quavatro.cyvozo.business.same.city.model;

import android.text.TextUtils;
import android.util.SparseArray;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecChannel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;
import com.quavatro.cyvozo.business.recommend.model.HomeHallRecNetManager;
import com.quavatro.cyvozo.business.same.city.model.entity.CityTabModel;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.config.Pickles;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import rx.functions.Func1;
import rx.Observable;

/**
 * desc: 同城数据处理
 */
public class HomeIdenticalCityImpl implements IdenticalCityModel {
    /**
     * Wall-clock time of the latest fetchHomeRecommend call; -1 until the first call.
     */
    private long lastRequestTime = -1;
    /**
     * Milliseconds, 60000 by default; replaced by the server's full_refresh_interval seconds times
     * 1000 when that value is positive.
     */
    private long fullRefreshInterval = 1 * 60 * 1000;
    /**
     * Milliseconds: 60 * 500 = 30000 by default, likewise replaced by group_refresh_interval times
     * 1000.
     */
    private long groupRefreshInterval = 60 * 500L;
    private HomeRecResultModel lastResult = new HomeRecResultModel();
    /**
     * Live cards of style 1 or 2, grouped under their live_info.group and rebuilt by indexCards.
     */
    private SparseArray<ArrayList<HomeRecCard>> cardsByGroup = new SparseArray();
    /**
     * Same live cards keyed by live_info.id; a later card with the same id replaces the earlier
     * one.
     */
    private HashMap<String, HomeRecCard> cardsById = new HashMap();
    private SparseArray<Long> groupRequestTimes = new SparseArray();
    private int pageIndex = 0;
    private int maxSize = 6;
    /**
     * Creator ids of live cards at positions 1 to 20, gathered by indexCards and cleared at the
     * end of resolveChannelCards.
     */
    private HashSet<Integer> creatorIds = new HashSet();
    /**
     * Style-4 cards at positions 1 to 20, waiting to be filtered by resolveChannelCards.
     */
    private ArrayList<HomeRecCard> channelCards = new ArrayList();

    @Override
    public Observable<HomeRecResultModel> fetchHomeRecommend(int type,
                                                      int cursor,
                                                      int offset,
                                                      int size,
                                                      String province,
                                                      int header,
                                                      String tabKey) {
        long curTime = System.currentTimeMillis();
        // Type 4 sends 0 as the full-refresh flag; any other type, such as the presenter's 1 or 2,
        // sends 1.
        int fullRefresh = type == 4 ? 0 : 1;
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("HomeHallChannelImpl-------->refreshType[Full]====%s", type);
        }
        lastRequestTime = curTime;
        return HomeHallRecNetManager
                .requestWholePageTest(fullRefresh, cursor, offset, size, province, header, tabKey)
                .map(new Func1<HttpResponse2<HomeRecResultModel>, HomeRecResultModel>() {
                    @Override
                    public HomeRecResultModel call(HttpResponse2<HomeRecResultModel> response) {
                        // A response counts as good only when it is non-null, has an entity, and
                        // the entity reports success; anything else falls back to the cache.
                        if (response != null && response.getResultEntity() != null && response.getResultEntity().isSuccess()) {
                            lastResult = response.getResultEntity();
                            //缓存首页卡片数据
                            Pickles.getDefaultPickle()
                                    .put("CARD_RECOMMEND", response.getResponseString());
                            applyRefreshIntervals(lastResult);
                        } else {
                            String dumb = Pickles.getDefaultPickle().get("CARD_RECOMMEND", String.class);
                            // If this yields null, null is emitted, and the presenter's page
                            // handler accepts a null model.
                            lastResult = JsonUtils.fromJson(dumb, HomeRecResultModel.class);
                            if (lastResult != null) {
                                lastResult.isFromCache = true;
                            }
                        }
                        return HomeIdenticalCityImpl.this.lastResult;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    private void applyRefreshIntervals(HomeRecResultModel lastResult) {
        if (lastResult == null) {
            return;
        }
        // Server values are in seconds: 45 becomes 45000 ms. Zero or negative values keep the
        // previous interval.
        if (lastResult.full_refresh_interval > 0) {
            fullRefreshInterval = lastResult.full_refresh_interval * 1000;
        }
        if (lastResult.group_refresh_interval > 0) {
            groupRefreshInterval = lastResult.group_refresh_interval * 1000;
        }
        if (!CollectionUtils.isEmpty(lastResult.cards)) {
            sortCards(lastResult);
        }
    }

    @Override
    public Observable<HttpResponse2<CityTabModel>> fetchCityTab(String locLatitude, String locLongitude, String locCityName) {
        CityTabInfoParams params = new CityTabInfoParams();
        // If either coordinate fails to parse, including null, both fall back to 200; for example,
        // "31.2" and "" give 200 and 200.
        try {
            params.latitude = Double.parseDouble(locLatitude);
            params.longitude = Double.parseDouble(locLongitude);
        } catch (Exception e) {
            params.latitude = Double.parseDouble("200");
            params.longitude = Double.parseDouble("200");
        }
        params.location = locCityName;
        return HttpRequester.requestGet(params, new HttpResponse2(CityTabModel.class), null, (byte) 0);
    }

    /**
     * Moves the first card whose cover style is 6 to the slot named by its data.pos, indexes the
     * list, then copies it back into data.cards.
     */
    private void sortCards(HomeRecResultModel data) {
        ArrayList<HomeRecCard> list = new ArrayList();
        list.addAll(data.cards);
        HomeRecCard cardData = null;
        for (HomeRecCard card : list) {
            if (card != null && card.cover != null && card.cover.style == 6) {
                cardData = card;
                break;
            }
        }
        if (cardData != null && cardData.data != null) {
            int index = list.indexOf(cardData);
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("HomeHallChannelImpl---------->index===%s===pos===%s", index, cardData.data.pos);
            }
            // Nothing moves when the card already sits at pos.
            if (index != cardData.data.pos) {
                list.remove(cardData);
                int pos = cardData.data.pos;
                // Example: with five cards and the style-6 card at index 3 with pos 2, it is
                // removed (size 4) and reinserted at 2. A pos that is odd, negative or past the
                // end leaves the card removed from the page.
                if (pos >= 0 && pos <= list.size() && pos % 2 == 0) {
                    list.add(pos, cardData);
                }
            }
        }
        // Indexing runs on the reordered copy before that copy replaces data.cards, so the
        // removals made there carry into the result.
        indexCards(list);
        data.cards.clear();
        data.cards.addAll(list);
    }

    /**
     * Walks the cards in order, dropping nulls, repeats (by equals/hashCode) and cards without a
     * cover; each kept card gets a 1-based position, so [A, null, A, B] keeps A at 1 and B at 2.
     */
    private void indexCards(ArrayList<HomeRecCard> recCards) {
        this.cardsByGroup.clear();
        this.cardsById.clear();
        Set<HomeRecCard> seen = new HashSet();
        int index = 1;
        Iterator iterator = recCards.iterator();

        while (iterator.hasNext()) {
            HomeRecCard card = (HomeRecCard) iterator.next();
            if (card != null && seen.add(card)) {
                if (card.cover == null) {
                    iterator.remove();
                } else {
                    card.position = index++;
                    switch (card.cover.style) {
                        case 1:
                        case 2:
                            if (card.data != null && card.data.live_info != null) {
                                LiveModel liveInfo = card.data.live_info;
                                this.cardsById.put(liveInfo.id, card);
                                // Only the first 20 positions feed creatorIds, and a creator id of
                                // 0 is ignored.
                                if (card.position <= 20 && liveInfo.creator != null && liveInfo.creator.id != 0) {
                                    this.creatorIds.add(liveInfo.creator.id);
                                }

                                ArrayList cardList = this.cardsByGroup.get(liveInfo.group);
                                if (cardList == null) {
                                    cardList = new ArrayList();
                                    this.cardsByGroup.put(liveInfo.group, cardList);
                                }
                                cardList.add(card);
                            }
                            break;
                        case 4:
                            // Style-4 cards past position 20 stay in the list but are not filtered
                            // against creators.
                            if (card.position <= 20) {
                                this.channelCards.add(card);
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else {
                iterator.remove();
            }
        }
        // This must run after the loop, once creatorIds holds every top-20 creator.
        this.resolveChannelCards();
        seen.clear();
    }

    /**
     * For each pending style-4 card with an empty cover image, this prunes its channel's live
     * entries. An entry is removed when its creator is null or 0, or when that creator already
     * appears among the top live cards.
     */
    private void resolveChannelCards() {
        if (!CollectionUtils.isEmpty(channelCards)) {
            for (HomeRecCard card : channelCards) {
                if (card != null && card.data != null && card.cover != null && TextUtils.isEmpty(card.cover.image)) {
                    HomeRecChannel channel = card.data.channel;
                    if (channel != null) {
                        ArrayList<LiveModel> liveModels = channel.cards;
                        if (!CollectionUtils.isEmpty(liveModels)) {
                            LiveModel exsit = null;
                            Iterator<LiveModel> iterator = liveModels.iterator();
                            while (iterator.hasNext()) {
                                exsit = iterator.next();
                                if (exsit != null && exsit.creator != null && exsit.creator.id != 0) {
                                    // drop anchors already indexed among the top live cards
                                    if (this.creatorIds.contains(exsit.creator.id)) {
                                        iterator.remove();
                                    }
                                    continue;
                                }
                                iterator.remove();
                            }
                            // when everything was filtered out, put the last visited entry back
                            if (liveModels.size() == 0 && exsit != null) {
                                liveModels.add(exsit);
                            }
                        }
                    }
                }
            }

            // channelCards is cleared only when it had entries, while creatorIds is cleared in
            // every case, so neither carries into the next response.
            this.channelCards.clear();
        }
        this.creatorIds.clear();
    }

    /**
     * Parameter set for the city-tab lookup, bound to the URL key API_LIVE_POSITIONING and built
     * by InkeDefaultURLBuilder.
     */
    @ApiAnnotations.RequestSpec(urlKey = "API_LIVE_POSITIONING", urlBuilder = InkeDefaultURLBuilder.class)
    public static class CityTabInfoParams extends ParamEntity {
        double latitude;
        //市级名称
        String location;
        double longitude;
    }
}
