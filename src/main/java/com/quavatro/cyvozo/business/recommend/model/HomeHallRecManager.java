/*
 * Keeps the card list for one hall key of a home recommendation feed, fetching pages, filtering
 * and indexing their cards, and serving later edits to that list. loadCards runs a request off the
 * main thread. handleNetData then either resets all state and rebuilds from a first page, or
 * appends a later page when the tab is 4. When a response is unusable and the list is empty, it
 * falls back to a stored copy. Both paths may drop the last card so that the sum of the list
 * length and the channel, big and style-24 counters stays even. The shared cards list and
 * cardsById index are later used by loadPartRefresh, which refreshes visible lives by id, and by
 * popDislikeReplacement, which swaps a card for a buffered replacement.
 */
package com.quavatro.cyvozo.business.recommend.model;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CardData;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverTag;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomePageResultModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecChannel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;
import com.quavatro.cyvozo.business.hall.track.HallTrackReporter;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.config.Pickles;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HomeHallRecManager {
    /**
     * Stored copy read from the default Pickles store only when a response is unusable and the
     * list is empty; once read it is reused for later fallbacks.
     */
    private HomeRecResultModel cachedModel;
    /**
     * 当前一共显示了多少条直播
     */
    private int loadedCount = 0;
    /**
     * 默认pageSize
     */
    private int pageSize = 20;
    /**
     * 默认最多加载个数,default=400
     */
    private int maxLoadCount = 400;
    /**
     * Number of style-6 cards placed into the list, counted in insertPositionedCards on a first
     * load and in appendModel on later pages; it enters the parity check that may drop a last
     * card.
     */
    private int channelCardCount = 0;
    /**
     * Cards whose cover reports isBigCard, counted over every loaded page; part of the same parity
     * sum.
     */
    private int bigCardCount = 0;
    /**
     * Cards with cover style 24, also part of the parity sum.
     */
    private int style24CardCount = 0;
    /**
     * 全局的item位置
     */
    private int position = 1;
    /**
     * Page number stamped on each card: starts at 1, goes up after every processed page and is set
     * back to 1 by resetState, as is position above.
     */
    private int page = 1;

    /**
     * Cards actually shown, in display order; filled by processModel and appendModel and handed
     * out as-is by requestPartRefresh, so callers see later changes to it.
     */
    private volatile List<HomeRecCard> cards = Collections.synchronizedList(new ArrayList<>());
    /**
     * 按liveId索引的卡片
     */
    private HashMap<String, HomeRecCard> cardsById = new HashMap<>();
    /**
     * 不喜欢的列表
     */
    private StringBuilder dislikedIds = new StringBuilder();
    /**
     * 不喜欢的替换列表
     */
    private ArrayList<LiveDislikeReplaceModel.ReplaceLiveInfo> replaceLives = new ArrayList<>();

    /**
     * Passed to HallTrackReporter when a tab refresh is reported; RecommendRepository keeps one
     * manager per key.
     */
    private String hallKey;


    public HomeHallRecManager(String key) {
        hallKey = key;
    }


    /**
     * Loads the first page for a tab: reports the refresh, then requests with loadMoreMax 1 and a
     * type from typeForTab, e.g. tab 3 gives type 0 and report key "2". Work starts on the
     * computation scheduler and results arrive on the main thread; any error turns into a null
     * item.
     */
    public Observable<HomeRecResultModel> loadCards(int tab, int coldStart, int sourceControl) {
        return Observable.just(0).doOnNext(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                String key = keyForTab(tab);
                HallTrackReporter.reportTabRefresh(hallKey, key);
            }
        }).flatMap(new Func1<Integer, Observable<HomeRecResultModel>>() {
            @Override
            public Observable<HomeRecResultModel> call(Integer integer) {
                int type = typeForTab(tab);
                return  requestCards(tab, 1, type, coldStart, sourceControl);
            }
        }).onErrorReturn(new Func1<Throwable, HomeRecResultModel>() {
            @Override
            public HomeRecResultModel call(Throwable throwable) {
                return null;
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Tab 0 puts the preloaded result from RecommendPreloader ahead of the network response, so
     * each non-null one goes through handleNetData in turn and, since it does not append, the
     * second rebuilds the list from scratch. The append flag is true only for tab 4, whose page is
     * added to the current list instead.
     */
    private Observable<HomeRecResultModel> requestCards(int tab, final int loadMoreMax, int type, int coldStart, int sourceControl) {
        if ("0".equals("0")) {
        if (tab == 0) { // tab首页 需要展示从上次缓存读取的数据
            return Observable.concat(RecommendPreloader.getInstance().takeCachedResult(),
                    HomeHallRecNetManager.requestWholePageSimple(loadMoreMax, type, coldStart, sourceControl))
                    .filter(new Func1<HttpResponse2<HomeRecResultModel>, Boolean>() {
                        @Override
                        public Boolean call(HttpResponse2<HomeRecResultModel> response) {
                            return response != null;
                        }
                    }).observeOn(Schedulers.computation()).map(new Func1<HttpResponse2<HomeRecResultModel>, HomeRecResultModel>() {
                        @Override
                        public HomeRecResultModel call(HttpResponse2<HomeRecResultModel> response) {
                            return handleNetData(tab==4,response);
                        }
                    });
        } else {
            return HomeHallRecNetManager.requestWholePageSimple(loadMoreMax, type,coldStart , sourceControl)
                    .observeOn(Schedulers.computation()).map(new Func1<HttpResponse2<HomeRecResultModel>, HomeRecResultModel>() {
                        @Override
                        public HomeRecResultModel call(HttpResponse2<HomeRecResultModel> response) {
                            return handleNetData(tab==4,response);
                        }
                    });
        }
        }
        return HomeHallRecNetManager.requestAreaPage("0", 0).observeOn(Schedulers.computation()).map(new Func1<HttpResponse2<HomeRecResultModel>, HomeRecResultModel>() {
            @Override
            public HomeRecResultModel call(HttpResponse2<HomeRecResultModel> response) {
             return handleNetData(tab==4,response);
            }
        });
}

    public int getPageSize() {
        return pageSize;
    }

    /**
     * True while the raw count of received cards, taken before filtering, is below loadmore_max
     * from the last successful response, which is 400 until one arrives. Example: 380 loaded with
     * max 400 gives true, 400 gives false.
     */
    public boolean hasMore() {
        return this.loadedCount < this.maxLoadCount;
    }

    /**
     * Without loadMore it first calls resetState, so a failed first load finds an empty list and
     * falls back to the stored copy, while a failed append keeps the list and returns null. On
     * success, first loads are cloned into the store and processed, and appended pages go through
     * appendModel. The returned model has had its cards list filtered in place.
     */
    public HomeRecResultModel handleNetData(boolean loadMore, HttpResponse2<HomeRecResultModel> response) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("HomeHallRecImpl", "handleNetData currentThread = " + Thread.currentThread().getName());
        }
        if (!loadMore) {
            resetState();
        }
        if (response == null || response.getResultEntity() == null || !response.getResultEntity().isSuccess() || CollectionUtils.isEmpty(response.getResultEntity().cards)) {
            // 列表已有数据时不回退到缓存
            if (cards.size() != 0) return null;

            // Reached only with an empty list, e.g. right after resetState; the store is read once
            // and the result kept in cachedModel.
            if (cachedModel == null) {
                cachedModel = Pickles.getDefaultPickle().get("API_LIVE_CITY_CARD_RECOMMEND", HomeRecResultModel.class);
            }

            if (cachedModel != null) {
                // The stored copy is processed like a fresh response, so it adds to the counters
                // and its cards list is changed in place.
                return processModel(cachedModel);
            } else {
                return null;
            }
        }
        // 请求成功
        HomeRecResultModel model = response.getResultEntity();
        //每次网络加载真实数据时更新加载最大值
        maxLoadCount = model.loadmore_max;
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("HomeHallRecImpl-------->全局刷新频率===%s===局部刷新频率===%s", model.full_refresh_interval, model.group_refresh_interval);
        }
        if (loadMore) {
            // 根据自己的数据去重
            return appendModel(model);
        } else { // 首次加载
            // The clone is stored before processModel removes, reinserts and filters entries of
            // model.cards; if cloning fails the store keeps its previous value.
            try {
                HomeRecResultModel cloneModel = (HomeRecResultModel) model.clone();
                Pickles.getDefaultPickle().put("API_LIVE_CITY_CARD_RECOMMEND", cloneModel);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return processModel(model);
        }
    }

    /**
     * Style-6 cards are pulled out and put back at their data.pos, big and style-24 cards are
     * counted, then prepareCards filters and stamps the rest. loadedCount is the raw size taken
     * before any of this.
     */
    private HomeRecResultModel processModel(HomeRecResultModel model) {
        loadedCount = model.cards.size();
        ArrayList<HomeRecCard> tmp = extractStyle6Cards(model.cards);
        insertPositionedCards(model.cards, tmp);
        countBigCards(model.cards);
        countStyle24Cards(model.cards);
        ArrayList<HomeRecCard> page = prepareCards(model.cards);
        if (!CollectionUtils.isEmpty(page)) {
            //列表的总个数的奇偶性(channelCardCount算入，bigCardCount, style==24算入),相加后为奇数时应把最后一个卡片移除
            if ((page.size() + channelCardCount + bigCardCount + style24CardCount) % 2 == 1) {
                page.remove(page.size() - 1);
            }
            cards.addAll(page);
        }
        return model;
    }

    /**
     * Called only for non-append loads; cachedModel, maxLoadCount, dislikedIds and replaceLives
     * are kept.
     */
    private void resetState() {
        loadedCount = 0;
        position = 1;
        page = 1;
        channelCardCount = 0;
        bigCardCount = 0;
        style24CardCount = 0;
        cardsById.clear();
        cards.clear();
    }


    /**
     * Filters input in place and returns the same list, dropping null cards, cards without cover
     * or data, repeats by HomeRecCard equality and cards whose first ticker has the fixed link.
     * Each kept card gets the current page and the next position. Style 1 and 2 cards are indexed
     * by live id with their creators collected, and style 4 cards are gathered as channels. page
     * goes up by one per call.
     */
    private ArrayList<HomeRecCard> prepareCards(ArrayList<HomeRecCard> input) {
        HashSet<HomeRecCard> hashSet = new HashSet<>();
        HashSet<Integer> creatorIds = new HashSet<>();
        ArrayList<HomeRecCard> channels = new ArrayList<>();
        Iterator<HomeRecCard> it = input.iterator();
        while (it.hasNext()) {
            HomeRecCard card = it.next();
            if (null == card || card.cover == null || card.data == null || !hashSet.add(card)) {
                //去重已有card，避免脏数据中存在重复card
                it.remove();
                continue;
            }
            if (card.data != null && !CollectionUtils.isEmpty(card.data.ticker)
                    && card.data.ticker.get(0) != null
                    && TextUtils.equals(card.data.ticker.get(0).link, "inke://pname=werewolf")) {
                //服务端的东西 直接移除
                it.remove();
                continue;
            }
            card.page = page;
            card.position = position++;
            int style = card.cover.style;
            switch (style) {
                case 1:
                case 2:
                    // A style 1 or 2 card without live_info stays in the list but is neither
                    // indexed nor recorded by creator.
                    if (card.data.live_info == null) break;
                    LiveModel live = card.data.live_info;
                    if (live.creator != null && live.creator.id != 0) {
                        creatorIds.add(live.creator.id);
                    }
                    // A later card with the same live id takes over the index entry; both cards
                    // stay in the list.
                    cardsById.put(live.id, card);
                    break;
                case 4:
                    // 精选内容
                    channels.add(card);
                    break;
            }

        }
        page++;
        //最后 去掉跟精选内容重复的主播
        removeDuplicateCreators(creatorIds, channels);

        hashSet.clear();
        return input;
    }

    /**
     * 去掉跟精选内容重复的主播
     */
    private void removeDuplicateCreators(HashSet<Integer> creatorIds, ArrayList<HomeRecCard> channels) {
        // Prunes the lives inside each style-4 channel card that has no cover image, removing
        // entries that are null, lack a creator or creator id, or whose creator already has a live
        // card on this page. Both argument collections are cleared at the end.
        if (CollectionUtils.isEmpty(channels)) return;
        for (HomeRecCard card : channels) {
            if (!TextUtils.isEmpty(card.cover.image)) continue;
            HomeRecChannel channel = card.data.channel;
            if (null == channel) continue;
            ArrayList<LiveModel> cards = channel.cards;
            if (CollectionUtils.isEmpty(cards)) continue;
            Iterator<LiveModel> cardIt = cards.iterator();
            LiveModel live = null;
            while (cardIt.hasNext()) {
                live = cardIt.next();
                if (null == live || live.creator == null || live.creator.id == 0) {
                    cardIt.remove();
                    continue;
                }
                if (creatorIds.contains(live.creator.id)) {
                    cardIt.remove();
                }
            }
            // If pruning emptied the list, the last entry seen is put back so the channel keeps
            // one item. Example: lives of creators 5 and 7, both already on the page, are removed
            // and the creator-7 live is re-added; if the last entry was null nothing is re-added.
            if (cards.size() == 0 && null != live) cards.add(live);
        }
        creatorIds.clear();
        channels.clear();
    }

    /**
     * Drops null or incomplete cards and cards with the fixed ticker link, counts style-6, big and
     * style-24 cards, and stamps position and page on the rest. loadedCount grows by the raw size
     * before filtering. There is no equality check as in prepareCards, and style-6 cards stay
     * where the response put them.
     */
    private HomeRecResultModel appendModel(HomeRecResultModel model) {
        loadedCount += model.cards.size();
        Iterator<HomeRecCard> it = model.cards.iterator();
        while (it.hasNext()) {
            HomeRecCard card = it.next();
            if (null == card || card.cover == null || card.data == null) {
                it.remove();
                continue;
            }
            if (card.data != null && !CollectionUtils.isEmpty(card.data.ticker)
                    && card.data.ticker.get(0) != null
                    && TextUtils.equals(card.data.ticker.get(0).link, "inke://pname=werewolf")) {
                //服务端的东西 直接移除
                it.remove();
                continue;
            }
            int style = card.cover.style;
            switch (style) {
                case 1:
                case 2:
                    // continue moves on to the next card without removing this one, so a card with
                    // no live_info or with an already indexed live id stays in the list with
                    // position and page not stamped.
                    if (card.data.live_info == null) continue;
                    LiveModel live = card.data.live_info;
                    if (cardsById.containsKey(live.id)) continue;
                    cardsById.put(live.id, card);
                    break;
                case 6:
                    channelCardCount++;
                    break;
                default:
                    // A big card is not also counted as style 24, even if its style is 24.
                    if (card.cover.isBigCard()) {
                        bigCardCount++;
                    } else if (style == 24) {
                        style24CardCount++;
                    }
                    break;
            }
            card.position = position++;
            card.page = page;
        }
        page++;

        if (CollectionUtils.isEmpty(model.cards)) return model;
        //列表的总个数的奇偶性(channelCardCount算入,bigCardCount,style==24算入),相加后为奇数时应把最后一个卡片移除
        if ((cards.size() + channelCardCount + bigCardCount + style24CardCount + model.cards.size()) % 2 == 1) {
            model.cards.remove(model.cards.size() - 1);
        }
        cards.addAll(model.cards);

        return model;
    }


    /**
     * 有pos字段的精选内容插入列表指定位置
     */
    private void insertPositionedCards(ArrayList<HomeRecCard> container, ArrayList<HomeRecCard> channels) {
        // Each card goes in at data.pos of the list as it grows, so earlier insertions shift later
        // ones. A pos that is negative or not below the current size loses the card, since it was
        // already taken off the page. Example: with 10 cards, pos 3 goes to index 3, and a later
        // pos 10 is then accepted because the size is 11.
        for (HomeRecCard card : channels) {
            if (null == card || card.data == null) continue;
            if (card.data.pos >= 0 && card.data.pos < container.size()) {
                container.add(card.data.pos, card);
                channelCardCount++;
            }
        }
        channels.clear();
    }

    /**
     * 大卡片的个数
     */
    private void countBigCards(ArrayList<HomeRecCard> cards) {
        for (HomeRecCard card : cards) {
            if (null == card || card.cover == null) continue;
            if (card.cover.isBigCard()) {
                bigCardCount++;
            }
        }
    }

    /**
     * style为24的卡片个数
     */
    private void countStyle24Cards(ArrayList<HomeRecCard> cards) {
        for (HomeRecCard card : cards) {
            if (null == card || card.cover == null) continue;
            if (card.cover.style == 24) {
                style24CardCount++;
            }
        }
    }

    /**
     * 从列表中取出style为6的卡片
     */
    public ArrayList<HomeRecCard> extractStyle6Cards(ArrayList<HomeRecCard> allCards) {
        // Removes matching cards from allCards in place and returns them in their original order.
        ArrayList<HomeRecCard> outCards = new ArrayList<>();
        Iterator<HomeRecCard> cardIterator = allCards.iterator();
        while (cardIterator.hasNext()) {
            HomeRecCard card = cardIterator.next();
            if (card != null && card.cover != null && card.cover.style == 6) {
                outCards.add(card);
                cardIterator.remove();
            }
        }
        return outCards;
    }

    /**
     * Ids are built from the visible range. An empty result ends the stream with no item;
     * otherwise live infos are requested and the updated shared list is emitted on the main
     * thread. Errors become a null item.
     */
    public Observable<List<HomeRecCard>> loadPartRefresh(int tabPosition, int[] poses) {
        return Observable.just(0).map(new Func1<Integer, String>() {
            @Override
            public String call(Integer integer) {
                return buildPartIds(tabPosition, poses);
            }
        }).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return !TextUtils.isEmpty(s);
            }
        }).flatMap(new Func1<String, Observable<List<HomeRecCard>>>() {
            @Override
            public Observable<List<HomeRecCard>> call(String s) {
                return requestPartRefresh(s);
            }
        }).onErrorReturn(new Func1<Throwable, List<HomeRecCard>>() {
            @Override
            public List<HomeRecCard> call(Throwable throwable) {
                return null;
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * poses holds the first and last visible index into cards; both are floored at 0 and the last
     * is capped at the end. Example: 30 cards and poses {-2, 40} read cards 0 to 29. A short
     * array, a first index past the end, a last below the first or no live ids gives null.
     */
    public String buildPartIds(int tabPosition, int[] poses) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("HomeHallRecImpl", "doPartRefresh current Thread = " + Thread.currentThread().getName());
        }

        if (poses == null || poses.length < 2) return null;// 要求是两个整数
        if (CollectionUtils.isEmpty(cards)) return null;

        int tmpFirstVisiblePos = Math.max(0, poses[0]);
        int tmpLastVisiblePos = Math.max(0, poses[1]);

        if (tmpFirstVisiblePos >= cards.size()) return null;

        tmpLastVisiblePos = Math.min(tmpLastVisiblePos, cards.size() - 1);

        //有序，去重列表
        TreeSet<String> liveIds = collectLiveIds(cards, tmpFirstVisiblePos, tmpLastVisiblePos);
        if (CollectionUtils.isEmpty(liveIds)) return null;
        return joinIds(liveIds);
    }

    private TreeSet<String> collectLiveIds(List<HomeRecCard> cards, int start, int end) {
        TreeSet<String> liveIds = new TreeSet<>();
        for (int i = start; i <= end; i++) {
            HomeRecCard card = cards.get(i);
            // Only style 1 and 2 cards carry a live to refresh; the end index is inclusive.
            if (card == null || card.data == null || card.cover == null || !(card.cover.style == 1 || card.cover.style == 2))
                continue;
            LiveModel live = card.data.live_info;
            if (live == null) continue;
            liveIds.add(live.id);
        }
        return liveIds;
    }

    /**
     * Joins with commas, skipping empty ids, then trims the trailing comma. Example: {"", "12",
     * "7"} in set order gives "12,7"; only empty ids gives null.
     */
    private String joinIds(TreeSet<String> liveIds) {
        StringBuilder sb = new StringBuilder();
        for (String id : liveIds) {
            if (TextUtils.isEmpty(id)) continue;

            sb.append(id);
            sb.append(",");
        }

        String idsString = sb.toString();
        if (!TextUtils.isEmpty(idsString) && idsString.endsWith(",")) {
            idsString = idsString.substring(0, idsString.length() - 1);
        }

        if (TextUtils.isEmpty(idsString)) return null;
        return idsString;
    }

    /**
     * Failed responses or ones with no lives are filtered out, so the stream may end with no item.
     * Otherwise the lives are merged in on the computation scheduler and the shared cards list
     * itself is emitted.
     */
    private Observable<List<HomeRecCard>> requestPartRefresh(String liveIds) {
        return HomeHallRecNetManager.requestLiveInfos(liveIds)
                .filter(new Func1<HttpResponse2<HomePageResultModel>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<HomePageResultModel> resp) {
                        return resp != null && resp.getResultEntity() != null && resp.getResultEntity().isSuccess() && !CollectionUtils.isEmpty(resp.getResultEntity().lives);
                    }
                }).map(new Func1<HttpResponse2<HomePageResultModel>, ArrayList<LiveModel>>() {
                    @Override
                    public ArrayList<LiveModel> call(HttpResponse2<HomePageResultModel> resp) {
                        return resp.getResultEntity().lives;
                    }
                }).observeOn(Schedulers.computation()).map(new Func1<ArrayList<LiveModel>, List<HomeRecCard>>() {
                    @Override
                    public List<HomeRecCard> call(ArrayList<LiveModel> liveModels) {
                        applyPartRefresh(liveModels);
                        return cards;
                    }
                });
    }

    /**
     * Puts each fresh live on the card indexed under its id, carrying over token and group from
     * the old live_info. Lives with no indexed card, or whose card has no live_info, are ignored.
     */
    private void applyPartRefresh(ArrayList<LiveModel> lives) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("HomeHallRecImpl", "handlePartRefresh current Thread = " + Thread.currentThread().getName());
        }
        for (LiveModel live : lives) {
            if (live == null) continue;
            HomeRecCard card = cardsById.get(live.id);
            if (card == null || card.data.live_info == null) continue;
            String token = card.data.live_info.token;
            int group = card.data.live_info.group;
            live.token = token;
            live.group = group;
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("HomeHallRecImpl-------->groupId-set==%s", live.group);
            }
            card.data.live_info = live;
        }
    }


    /**
     * 请求不喜欢的替换直播
     */
    public Observable<HttpResponse2<LiveDislikeReplaceModel>> loadDislikeReplacements() {
        // Sends dislikedIds as its comma-separated string. Only successful responses with data
        // pass, and their entries not already buffered, by equality, are appended to replaceLives.
        // Nothing is requested until subscribed.
        return HomeHallRecNetManager.requestDislikeReplaceList(dislikedIds.toString()).filter(new Func1<HttpResponse2<LiveDislikeReplaceModel>, Boolean>() {
            @Override
            public Boolean call(HttpResponse2<LiveDislikeReplaceModel> respose) {
                return respose != null && respose.isSuccess() && respose.getResultEntity() != null && !CollectionUtils.isEmpty(respose.getResultEntity().data);
            }
        }).doOnNext(new Action1<HttpResponse2<LiveDislikeReplaceModel>>() {
            @Override
            public void call(HttpResponse2<LiveDislikeReplaceModel> response) {
                for (LiveDislikeReplaceModel.ReplaceLiveInfo live : response.getResultEntity().data) {
                    if (live != null && live.live != null && !replaceLives.contains(live)) {
                        replaceLives.add(live);
                    }
                }
            }
        });
    }

    /**
     * Replaces the card at list index index, which must be within cards, with the first buffered
     * replacement whose live is not already indexed; entries skipped on the way are discarded. The
     * new card is style 1, tagged with the city and creator nick, with position index + 1. Returns
     * null when no buffered entry qualifies.
     */
    public HomeRecCard popDislikeReplacement(int index) {
        // At three or fewer buffered entries a refill request is started before the buffer is
        // read.
        if (replaceLives.size() <= 3) {
            loadDislikeReplacements().subscribe(new DefaultSubscriber("HomeHallRecImp -> getDisLikeReplaceData2"));
        }

        if (CollectionUtils.isEmpty(replaceLives)) return null;
        // Bounded by the size on entry, so each buffered entry is taken at most once.
        int repeatMax = replaceLives.size();
        LiveDislikeReplaceModel.ReplaceLiveInfo info;
        for (int i = 0; i < repeatMax; i++) {
            info = replaceLives.remove(0);
            if (null != info && null != info.live && !cardsById.containsKey(info.live.id)) {
                HomeRecCard replaceCard = new HomeRecCard();// 创建一个
                replaceCard.position = index + 1;
                replaceCard.cover = new CoverModel();// 封面部分
                replaceCard.cover.style = 1;
                replaceCard.cover.tags = new CoverTag();
                replaceCard.cover.tags.posb = new CoverTag.PosBTag();
                replaceCard.cover.tags.posb.text = info.live.city;
                replaceCard.cover.tags.posc = new CoverTag.PosCTag();
                replaceCard.cover.tags.posc.text = info.live.creator != null ? info.live.creator.nick : "";
                replaceCard.data = new CardData();
                replaceCard.data.redirect_type = info.type;
                replaceCard.data.live_info = info.live;
                // Removing and then adding at the same index keeps every other card at its index.
                HomeRecCard dislikeCard = cards.remove(index);
                // 处理掉不喜欢的基础数据
                if (dislikeCard != null && dislikeCard.cover != null && (dislikeCard.cover.style == 2 || dislikeCard.cover.style == 1)
                    && dislikeCard.data != null && dislikeCard.data.live_info != null && dislikeCard.data.live_info.creator != null) {
                    // Only a removed live card with a creator adds that creator id to dislikedIds
                    // for later replacement requests, and its live id leaves the index.
                    if (dislikedIds.length() > 0) {
                        dislikedIds.append(",");
                    }
                    dislikedIds.append(dislikeCard.data.live_info.creator.id);// 存主播ID
                    cardsById.remove(dislikeCard.data.live_info.id);
                }

                cards.add(index, replaceCard);
                cardsById.put(info.live.id, replaceCard);
                return replaceCard;
            }
        }
        // All buffered entries were used up without a match, so another batch is requested.
        loadDislikeReplacements().subscribe(new DefaultSubscriber("HomeHallRecImp -> getDisLikeReplaceData2"));
        return null;
    }

    /**
     * Tab 3 gives type 0, tab 4 gives 2, any other tab 1.
     */
    private int typeForTab(int tab) {
        int type;
        if (tab == 3) {
            type = 0;
        } else if (tab == 4) {
            type = 2;
        } else
            type = 1;
        return type;
    }

    /**
     * Report key: tab 3 gives "2", tab 4 gives "4", any other tab "1".
     */
    private String keyForTab(int tab) {
        String key;
        if (tab == 3) {
            key = "2";
        } else if (tab == 4) {
            key = "4";
        } else
            key = "1";
        return key;
    }

}
