/*
 * Keeps the city page's card list and refreshes it in two ways: a full fetch that replaces the
 * list, and a partial fetch that re-requests live details only for the card groups on screen. A
 * full response is reordered, deduplicated, numbered from 1 and indexed by group and by live id.
 * The partial path uses those indexes to build its id string and to patch cards in place. Both
 * paths share throttling timestamps and intervals, which a full response may override. A partial
 * refresh does nothing until a full fetch has filled the card list.
 */
package com.quavatro.cyvozo.business.main.city.model;

import android.text.TextUtils;
import android.util.SparseArray;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomePageResultModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecChannel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;
import com.quavatro.cyvozo.business.recommend.view.widget.ResultCallback;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class HomeHallCityModel implements HomeHallCityDataSource {
    /**
     * Time of the last full fetch that passed the throttle; -1 until the first one.
     */
    private long lastFullRequestTime = -1L;
    /**
     * Time of the last partial request actually sent. The first full fetch sets it if it is still
     * -1, so periodic partial refreshes wait one interval after the page first loads.
     */
    private long lastPartRequestTime = -1L;
    /**
     * Minimum gap in ms between periodic (type 2) full fetches. A positive server
     * full_refresh_interval, given in seconds, replaces it.
     */
    private long fullRefreshInterval = 60 * 1000L;
    /**
     * Minimum gap in ms for periodic partial refreshes and for per-group throttling under type 3.
     * A positive group_refresh_interval, in seconds, replaces it.
     */
    private long partRefreshInterval = 30 * 1000L;

    /**
     * Current card list. This same object is emitted to callers and passed to the partial-refresh
     * callback, so each later refresh changes what they hold in place.
     */
    private ArrayList<HomeRecCard> cards = new ArrayList<>();
    private SparseArray<ArrayList<HomeRecCard>> cardsByGroup = new SparseArray<ArrayList<HomeRecCard>>();
    private HashMap<String, HomeRecCard> cardsByLiveId = new HashMap<>();
    /**
     * Time each group was last refreshed under type 3; a full fetch does not clear it.
     */
    private SparseArray<Long> groupLastRefresh = new SparseArray<Long>();

    /**
     * Remembered visible range into cards, inclusive at both ends. It persists between calls, so a
     * type 2 refresh reuses the range last sent with type 1 or 3.
     */
    private int startPosition = 0;
    private int endPosition = 6;
    /**
     * Creator ids of live cards within the first 20 positions. Indexing gathers them, and they are
     * cleared once channel cards have been filtered.
     */
    private HashSet<Integer> creatorIds = new HashSet<>();

    /**
     * Style 4 cards within the first 20 positions, held for filterChannelCards, which empties the
     * list after it runs.
     */
    private ArrayList<HomeRecCard> channelCards = new ArrayList<>();

    @Override
    public Observable<ArrayList<HomeRecCard>> fetchWholePage(final int refreshType, int slide_pos, int type) {
        long now = System.currentTimeMillis();
        // Type 4 asks the server for refresh mode 0. Every other type asks for mode 1, which also
        // makes the request carry slide_pos.
        final int refreshMode = (refreshType == 4) ? 0 : 1;
        // A periodic fetch (type 2) inside the full interval emits null and sends no request; the
        // presenter ignores a null list. Other types are never throttled.
        if (refreshType == 2 &&
                ((now - lastFullRequestTime) < fullRefreshInterval)) {
            return Observable.just(null);
        }
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("HomeHallCityImpl-------->refreshType[Full]====%s",
                    refreshType);
        }

        // The timestamp is taken before the request, so a failed fetch still delays the next
        // periodic one.
        lastFullRequestTime = now;
        if (lastPartRequestTime == -1L) {
            lastPartRequestTime = now;
        }

        return HomeHallCityNetManager.requestWholePage(refreshMode, slide_pos, type).flatMap(new Func1() {
            @Override
            public Object call(Object httpResponse) {
                // Updates the model's lists and intervals as a side effect, then emits the shared
                // list.
                return unwrapCards((HttpResponse2<HomeRecResultModel>) httpResponse);
            }

            private Observable<ArrayList<HomeRecCard>> unwrapCards(HttpResponse2<HomeRecResultModel> response) {
                handleWholeResponse(response);

                return Observable.just(cards);
            }
        });
    }

    private void handleWholeResponse(HttpResponse2<HomeRecResultModel> resultModelHttpResponse2) {
        // A missing or unsuccessful response empties the list, so callers get an empty page rather
        // than stale cards.
        if (resultModelHttpResponse2 == null || resultModelHttpResponse2.getResultEntity() == null || !resultModelHttpResponse2.getResultEntity().isSuccess()) {
            cards.clear();
            return;
        }

            /*
            刷新频率相关的日志和处理逻辑
             */
        HomeRecResultModel resultModel = resultModelHttpResponse2.getResultEntity();
        // Intervals arrive in seconds, so 45 becomes 45000 ms. A value of zero or below keeps the
        // current interval.
        if (resultModel.full_refresh_interval > 0) {
            fullRefreshInterval = 1000 * resultModel.full_refresh_interval;
        }

        if (resultModel.group_refresh_interval > 0) {
            partRefreshInterval = 1000 * resultModel.group_refresh_interval;
        }

        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("HomeHallCityImpl-------->\u5168\u5c40\u5237\u65b0\u9891\u7387===%s===\u5c40\u90e8\u5237\u65b0\u9891\u7387===%s",
                    resultModel.full_refresh_interval, resultModel.group_refresh_interval);
        }

        ArrayList<HomeRecCard> cardresult = resultModelHttpResponse2.getResultEntity().cards;
        if (!CollectionUtils.isEmpty(cardresult)) {
            storeWholeCards(cardresult);
        } else {
            cards.clear();
        }
    }

    @Override
    public void fetchPartPage(int refreshType, int[] ranges, ResultCallback<ArrayList<HomeRecCard>> resultCallback) {
        // Only types 1 and 3 move the remembered range, and negative ends become 0.
        if (1 == refreshType ||
                3 == refreshType) {
            if (ranges != null && ranges.length >= 2) {
                startPosition = Math.max(0, ranges[0]);
                endPosition = Math.max(0, ranges[1]);
            }
        }


        long now = System.currentTimeMillis();
        // Periodic partial refreshes are throttled against the last request actually sent, not
        // against the last call.
        if (2 == refreshType && (now - lastPartRequestTime) < partRefreshInterval) {
            return;
        }
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("HomeHallCityImpl-------->refreshType[Part]====%s",
                            refreshType);
        }

        // Nothing is refreshed before a full fetch has filled the list, or when the range starts
        // past its end.
        if (CollectionUtils.isEmpty(cards)) {
            return;
        }

        if (startPosition >= cards.size()) {
            return;
        }

        // The end is clamped to the last index, and the clamped value becomes the remembered end.
        // Example: 8 cards with range {2, 12} give end 7.
        endPosition = Math.min(endPosition, cards.size() - 1);
        TreeSet<Integer> groupIds = collectGroupIds(cards, startPosition, endPosition);//排好序的组id
        if (CollectionUtils.isEmpty(groupIds)) {
            return;
        }

        // Type 3 drops every group refreshed within the partial interval and stamps the rest with
        // now, before any request is made. A group never stamped reads 0 and always passes.
        if (3 == refreshType) {
            Iterator<Integer> iterator = groupIds.iterator();
            while (iterator.hasNext()) {
                Integer groupId = iterator.next();
                long groupRefresh = groupLastRefresh.get(groupId, 0L);

                if (now - groupRefresh < partRefreshInterval) {
                    iterator.remove();
                } else {
                    groupLastRefresh.put(groupId, now);
                }
            }

            if (groupIds.size() == 0) {
                return;
            }
        }
        fetchGroupCards(resultCallback, groupIds);
    }


    /**
     * 收集分组id
     */
    private TreeSet<Integer> collectGroupIds(ArrayList<HomeRecCard> cards, int startPosition, int endPosition) {
        if ( ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("HomeHallCityImpl-------->getGroupId==startPosition==%s::endPosition==%s",
                    startPosition, endPosition);
        }
        TreeSet<Integer> groups = new TreeSet<Integer>();
        // If the end lies before the start, as with range {5, 3}, only the card at the start
        // contributes its group. Otherwise every card from start to end inclusive is examined. The
        // TreeSet keeps the ids unique and ascending.
        if (startPosition > endPosition) {
            int groupId = getGroupId(cards.get(startPosition));
            if (groupId != -1) {
                groups.add(groupId);
            }

            return groups;
        }

        for (int i = startPosition; i <= endPosition; i++) {
            int groupId = getGroupId(cards.get(i));
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("HomeHallCityImpl-------->groupId-get==%s",
                        groupId);
            }
            if (groupId != -1) {
                groups.add(groupId);
            }
        }

        return groups;
    }


    /**
     * 解析分组id
     */
    private int getGroupId(HomeRecCard homeRecCard) {
        // Only live cards (cover style 1 or 2) that carry live_info yield a group id. Any other
        // card gives -1, which callers skip.
        if (homeRecCard == null || homeRecCard.data == null || homeRecCard.cover == null) {
            return -1;
        }

        if (homeRecCard.cover.style != 1 && homeRecCard.cover.style != 2) {
            return -1;
        }

        LiveModel liveModel = homeRecCard.data.live_info;

        if (liveModel == null) {
            return -1;
        }

        return liveModel.group;
    }


    /**
     * Gathers every card in each requested group from cardsByGroup, including ones off screen, and
     * sends all their live ids in one request.
     */
    private void fetchGroupCards(ResultCallback<ArrayList<HomeRecCard>> resultCallback, TreeSet<Integer> groups) {
        if (CollectionUtils.isEmpty(groups)) {
            return;
        }

        ArrayList<HomeRecCard> groupsLivesCard = new ArrayList<>();
        for (Integer groupId : groups) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("HomeHallCityImpl-------->groupId==%s",
                        groupId);
            }
            // A group with no indexed cards contributes nothing.
            ArrayList<HomeRecCard> card = cardsByGroup.get(groupId);

            if (CollectionUtils.isEmpty(card)) {
                continue;
            }
            groupsLivesCard.addAll(card);
        }

        if (CollectionUtils.isEmpty(groupsLivesCard)) {
            return;
        }

        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("HomeHallCityImpl-------->groupsLivesCard.size==%s",
                    groupsLivesCard.size());
        }

        StringBuilder sb = new StringBuilder();
        for (HomeRecCard homeRecCard : groupsLivesCard) {
            if (homeRecCard == null || homeRecCard.data == null) {
                continue;
            }

            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("HomeHallCityImpl-------->groups==cardPosition==%s",
                        homeRecCard.position);
            }
            LiveModel liveModel = homeRecCard.data.live_info;

            if (liveModel == null) {
                continue;
            }

            String liveId = liveModel.id;

            if (TextUtils.isEmpty(liveId)) {
                continue;
            }

            // Ids are joined with commas and the trailing comma is trimmed below, so "a,b,"
            // becomes "a,b". Cards without live info or with an empty id are left out.
            sb.append(liveId).append(",");
        }

        String liveIds = sb.toString();
        if (!TextUtils.isEmpty(liveIds) && liveIds.endsWith(",")) {
            liveIds = liveIds.substring(0, liveIds.length() - 1);
        }

        // If no ids were gathered, no request is sent and lastPartRequestTime stays unchanged.
        if (TextUtils.isEmpty(liveIds)) {
            return;
        }

        // Stamped when the request is sent, not when it succeeds.
        lastPartRequestTime = System.currentTimeMillis();
        requestPartCards(liveIds, resultCallback);
    }

    private void requestPartCards(String liveIds, final ResultCallback<ArrayList<HomeRecCard>> resultCallback) {
        // Unsuccessful responses are filtered out, and an error reaches only DefaultSubscriber, so
        // the callback is not invoked in either case.
        HomeHallCityNetManager.requestLiveInfos(liveIds).filter(new Func1<HttpResponse2<HomePageResultModel>, Boolean>() {
            @Override
            public Boolean call(HttpResponse2<HomePageResultModel> response2) {
                return isSuccessResponse(response2);
            }
        }).flatMap(new Func1<HttpResponse2<HomePageResultModel>, Observable<ArrayList<LiveModel>>>() {
            @Override
            public Observable<ArrayList<LiveModel>> call(HttpResponse2<HomePageResultModel> response2) {
                return unwrapLives(response2);
            }

            private Observable<ArrayList<LiveModel>> unwrapLives(HttpResponse2<HomePageResultModel> response2) {
                return Observable.just(response2.getResultEntity().lives);
            }
        }).doOnNext(new Action1<ArrayList<LiveModel>>() {
            @Override
            public void call(ArrayList<LiveModel> models) {
                applyLives(models);
            }

            private void applyLives(ArrayList<LiveModel> models) {
                // The callback runs only when lives came back. It receives the whole card list
                // plus the span of positions that changed.
                if (!CollectionUtils.isEmpty(models)) {
                    int[] groups = applyLiveInfos(models);
                    resultCallback.onResult(cards, groups);
                }
            }
        }).subscribe(new DefaultSubscriber("HomeHallCityImpl-->doPartRefreshRequest"));
    }

    private static Boolean isSuccessResponse(HttpResponse2 response2) {
        return response2 != null && response2.getResultEntity() != null && ((HomePageResultModel) response2.getResultEntity()).isSuccess();
    }

    /**
     * Each matching card's live_info is replaced by the fresh model, located through
     * cardsByLiveId; lives with no cached card are ignored.
     */
    private int[] applyLiveInfos(ArrayList<LiveModel> livemodels) {
        int minPosition = 0;
        int maxPosition = 0;
        for (LiveModel liveModel : livemodels) {
            if (liveModel == null) {
                continue;
            }

            HomeRecCard card = cardsByLiveId.get(liveModel.id);
            if (card == null || card.data == null || card.data.live_info == null) {
                continue;
            }

            // Positions start at 1, so 0 means no match yet and the first match seeds both bounds.
            // Example: matches at positions 7, 3 and 9 give {3, 9}. No matches give {0, 0}.
            if (minPosition == 0) {
                minPosition = card.position;
            }
            if (maxPosition == 0) {
                maxPosition = card.position;
            }

            minPosition = Math.min(minPosition, card.position);
            maxPosition = Math.max(maxPosition, card.position);

            String token = card.data.live_info.token;
            int groupId = card.data.live_info.group;
            // Token and group are copied from the cached model before the swap. This keeps later
            // group collection and type 3 throttling on the same group.
            liveModel.token = token;
            liveModel.group = groupId;
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("HomeHallCityImpl-------->groupId-set==%s",
                        liveModel.group);//和group-get对应
            }

            card.data.live_info = liveModel;

        }

        return new int[]{minPosition, maxPosition};//取得最小位置和最大位置
    }

    /**
     * 缓存全部卡片数据:
     * cards : 全部卡片,用于计算分组ID和回调刷新范围
     * cardsByGroup : 按分组ID缓存的卡片,用于收集分组内的liveIds
     * cardsByLiveId : 按liveId缓存的卡片,用于局部刷新时更新liveModel
     * groupLastRefresh : 各分组上次局部刷新的时间
     */
    private void storeWholeCards(ArrayList<HomeRecCard> cards) {
        // Finds the first card with cover style 6; its data.pos is the index it should occupy.
        HomeRecCard hallVideoCard = null;
        for (HomeRecCard card : cards) {
            if (card == null || card.cover == null) {
                continue;
            }

            if (card.cover.style == 6) {
                hallVideoCard = card;
                break;
            }
        }

        if (hallVideoCard != null && hallVideoCard.data != null) {
            int index = cards.indexOf(hallVideoCard);
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("HomeHallCityImpl---------->index===%s===pos===%s",
                        index, hallVideoCard.data.pos);
            }
            // If the card sits elsewhere it is removed. It goes back at pos only if pos is even
            // and within 0..size after the removal; otherwise it is dropped. Example: at index 3
            // with pos 4 it moves to index 4, while pos 5 drops it.
            if (index != hallVideoCard.data.pos) {
                cards.remove(hallVideoCard);
                int pos = hallVideoCard.data.pos;
                if (pos >= 0 && pos <= cards.size()) {
                    if (pos % 2 == 0) {
                        cards.add(pos, hallVideoCard);
                    }
                }
            }
        }

        // Indexing removes null, duplicate and coverless cards from the response list before that
        // list is copied into the field.
        indexCards(cards);
        this.cards.clear();
        // Clearing and refilling keeps the field's list object, so lists already handed out show
        // the new contents.
        this.cards.addAll(cards);
    }


    private void indexCards(ArrayList<HomeRecCard> cards) {
        // Both indexes are rebuilt from scratch on every full fetch.
        cardsByGroup.clear();
        cardsByLiveId.clear();

        // Duplicates are found with the cards' equals and hashCode, and only the first occurrence
        // stays.
        Set<HomeRecCard> filter = new HashSet<>();
        Iterator<HomeRecCard> iterator = cards.iterator();
        int position = 1;
        while (iterator.hasNext()) {
            HomeRecCard card = iterator.next();
            if (card == null) {
                iterator.remove();
                continue;
            }

            if (!filter.add(card)) {
                iterator.remove();
                continue;
            }

            if (card.cover == null) {
                iterator.remove();
                continue;
            }

            // Positions run consecutively from 1 over the kept cards in list order, so a card's
            // position is its index plus one.
            card.position = position++;

            if (card.cover.style == 1 || card.cover.style == 2) {
                if (card.data == null || card.data.live_info == null) {
                    continue;
                }

                LiveModel liveModel = card.data.live_info;
                cardsByLiveId.put(liveModel.id, card);

                // Only live cards in the first 20 positions with a nonzero creator id feed the
                // creator filter for channel cards.
                if (card.position <= 20 && liveModel.creator != null && liveModel.creator.id != 0) {
                    creatorIds.add(liveModel.creator.id);
                }

                // Cards are grouped by live_info.group in list order. For a repeated live id,
                // cardsByLiveId keeps the last card.
                ArrayList<HomeRecCard> groupCards = cardsByGroup.get(liveModel.group);
                if (groupCards == null) {
                    groupCards = new ArrayList<HomeRecCard>();
                    cardsByGroup.put(liveModel.group, groupCards);
                }

                groupCards.add(card);
            } else if (card.cover.style == 4 && card.position <= 20) {
                channelCards.add(card);
            }
        }
        filterChannelCards();

        filter.clear();
    }

    private void filterChannelCards() {
        // With no channel cards, the collected creator ids are discarded unused.
        if (CollectionUtils.isEmpty(channelCards)) {
            creatorIds.clear();
            return;
        }

        for (HomeRecCard channelCard : channelCards) {
            if (channelCard == null || channelCard.data == null || channelCard.cover == null) {
                continue;
            }

            // Channel cards that have a cover image are left untouched.
            if (!TextUtils.isEmpty(channelCard.cover.image)) {
                continue;
            }

            HomeRecChannel recChannel = channelCard.data.channel;
            if (recChannel == null) {
                continue;
            }

            ArrayList<LiveModel> liveModels = recChannel.cards;
            if (CollectionUtils.isEmpty(liveModels)) {
                continue;
            }

            Iterator<LiveModel> iterator = liveModels.iterator();
            LiveModel liveModel = null;
            while (iterator.hasNext()) {
                liveModel = iterator.next();
                // Removes nested lives that have no creator, or whose creator already appears
                // among the top live cards.
                if (liveModel == null || liveModel.creator == null || liveModel.creator.id == 0) {
                    iterator.remove();
                    continue;
                }

                if (creatorIds.contains(liveModel.creator.id)) {
                    iterator.remove();
                }
            }

            // If every entry was removed, the last one visited is put back so the channel keeps
            // one entry. Example: creators 5 and 7 both already shown leaves only the second. If
            // that last entry was null, nothing is restored.
            if (liveModels.size() == 0 && liveModel != null) {
                liveModels.add(liveModel);
            }
        }

        // Clearing here keeps this pass's creator ids and channel cards out of the next full
        // fetch.
        creatorIds.clear();
        channelCards.clear();
    }
}
