/*
 * Caches the home recommendation feed and refreshes parts of it. fetchHomeRec and fetchHomeRecPage
 * request a whole page, throttle refreshType 2 with lastFullRefreshTime, keep the successful
 * result and adopt the server's intervals. They then run reorderCards, which moves the first
 * style-6 card and calls indexCards to rebuild the group and live-id lookups. refreshPartial needs
 * those lookups, so it does nothing until a fetch has stored cards. It collects group ids in a
 * position window, requests live info for those groups' cards and writes the answers back into the
 * cached cards before calling back. Fetch results and callbacks run on the Android main thread,
 * but updatePositionRange runs on the computation scheduler.
 */
package com.quavatro.cyvozo.business.main.channel.homerec;

import android.text.TextUtils;
import android.util.SparseArray;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomePageResultModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecChannel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;
import com.quavatro.cyvozo.business.main.channel.HomeHallChannelManager;
import com.quavatro.cyvozo.business.recommend.view.widget.ResultCallback;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import rx.functions.Func1;
import rx.Observable;

public class HomeRecRepositoryImpl implements HomeRecRepository {
    /**
     * Starting at -1 means the first type-2 fetch is never throttled, since the current time minus
     * -1 far exceeds any interval.
     */
    private long lastFullRefreshTime = -1;
    /**
     * Minimum milliseconds between type-2 full fetches; the default is 60 s and is replaced by the
     * server's full_refresh_interval seconds times 1000 when that value is positive.
     */
    private long fullRefreshInterval = 60 * 1000;
    /**
     * Minimum milliseconds between two type-3 partial pushes of the same group; the default is 30
     * s, and a positive server group_refresh_interval overrides it.
     */
    private long groupRefreshInterval = 30 * 1000;
    /**
     * Holds the last successful fetch result, and both fetch methods emit it. It starts as a fresh
     * model rather than null, so refreshPartial and replaceCards can read it before any fetch.
     */
    private HomeRecResultModel homeRecResult = new HomeRecResultModel();
    /**
     * Maps live_info.group to the style 1 and 2 cards in that group; indexCards rebuilds it after
     * each successful fetch and pushGroupCards reads it.
     */
    private SparseArray<ArrayList<HomeRecCard>> cardsByGroup = new SparseArray();
    /**
     * Maps a live id to its cached card so updatePositionRange can swap fresh live info into the
     * card; if two cards share an id, the later one wins.
     */
    private HashMap<String, HomeRecCard> cardsByLiveId = new HashMap();
    /**
     * Last push time per group for type-3 refreshes; an absent group reads as 0, so its first push
     * is never throttled.
     */
    private SparseArray<Long> groupLastPushTime = new SparseArray();
    /**
     * Inclusive start and end of the card-index window for partial refresh. Only types 1 and 3
     * change it, so other types reuse the last window, and refreshPartial also clamps the end to
     * the list.
     */
    private int partStartPosition = 0;
    private int partEndPosition = 6;
    /**
     * Creator ids of live cards at positions 1 to 20, filled by indexCards and consumed and
     * cleared by pruneChannelCards.
     */
    private HashSet<Integer> creatorIds = new HashSet();
    /**
     * Style-4 cards at positions 1 to 20 that wait for pruning; the list is emptied after each
     * pruning pass.
     */
    private ArrayList<HomeRecCard> channelCards = new ArrayList();

    /**
     * requestState is 0 only for refreshType 4. Type 2 is throttled: with a 60000 ms interval, a
     * last fetch at 100000 and a call at 130000, the gap of 30000 is below 60000, so the method
     * emits a single null and sends no request.
     */
    @Override
    public Observable<HomeRecResultModel> fetchHomeRec(int refreshType, int offset, int count, String wfc) {
        long currentTime = System.currentTimeMillis();
        int requestState = 1;
        if (refreshType == 4) {
            requestState = 0;
        }
        if (refreshType == 2 && currentTime - this.lastFullRefreshTime < this.fullRefreshInterval) {
            return Observable.just(null);
        }
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("HomeHallChannelImpl-------->refreshType[Full]====%s", Integer.valueOf(refreshType));
        }
        // The timestamp is set before the request runs, so a failed request still throttles the
        // next type-2 call.
        this.lastFullRefreshTime = currentTime;
        return HomeHallChannelManager.requestWholePage2(requestState, offset, count, wfc).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(result -> {
            // Only a successful response replaces the cache; otherwise the previous model stays.
            if (result != null && result.getResultEntity() != null && result.getResultEntity().isSuccess()) {
                HomeRecRepositoryImpl.this.homeRecResult = result.getResultEntity();
                HomeRecRepositoryImpl homeRecRepositoryImpl = HomeRecRepositoryImpl.this;
                HomeRecResultModel model = HomeRecRepositoryImpl.this.homeRecResult;
                if (model != null && model.full_refresh_interval > 0) {
                    // The server gives seconds, so a value of 120 becomes 120000 ms.
                    homeRecRepositoryImpl.fullRefreshInterval = model.full_refresh_interval * 1000;
                }
                if (model != null && model.group_refresh_interval > 0) {
                    homeRecRepositoryImpl.groupRefreshInterval = model.group_refresh_interval * 1000;
                }
                if (model != null && !CollectionUtils.isEmpty(model.cards)) {
                    // reorderCards edits model.cards in place, and model is now the cached result,
                    // so the reorder and indexing land in the cache itself.
                    homeRecRepositoryImpl.reorderCards(model);
                }
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).map(new Func1<HttpResponse<HomeRecResultModel>, HomeRecResultModel>() {
            public HomeRecResultModel call(HttpResponse<HomeRecResultModel> result) {
                // Emits the cached model whatever the response was, so a failed response re-emits
                // the previous result.
                return HomeRecRepositoryImpl.this.homeRecResult;
            }
        });
    }

    /**
     * The window changes only for types 1 and 3 with at least two positions, and negative values
     * are clamped to 0. The method returns without calling back when no cards are cached, when the
     * start lies past the list, when no group ids are found, or when type 3 throttles every group.
     */
    @Override
    public void refreshPartial(int refreshType, int[] positions, ResultCallback<HomeRecResultModel> callback) {
        if ((refreshType == 1 || refreshType == 3) && positions != null && positions.length >= 2) {
            this.partStartPosition = Math.max(0, positions[0]);
            this.partEndPosition = Math.max(0, positions[1]);
        }
        long currentTimeUTC = System.currentTimeMillis();
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("HomeHallChannelImpl-------->refreshType[Part]====%s", Integer.valueOf(refreshType));
        }
        if (CollectionUtils.isEmpty(this.homeRecResult.cards)) {
            return;
        }
        // This check keeps the start index valid for cards.get(startPos) inside collectGroupIds.
        if (this.partStartPosition < this.homeRecResult.cards.size()) {
            // The clamped end is stored back into the field. For example, with 10 cards and a
            // window of 8 to 15, the end becomes 9.
            this.partEndPosition = Math.min(this.partEndPosition, this.homeRecResult.cards.size() - 1);
            TreeSet<Integer> groupIds = collectGroupIds(this.homeRecResult.cards, this.partStartPosition, this.partEndPosition);
            if (!CollectionUtils.isEmpty(groupIds)) {
                if (refreshType == 3) {
                    // Only keep groups whose refresh interval has elapsed
                    Iterator<Integer> it = groupIds.iterator();
                    while (it.hasNext()) {
                        int gid = it.next().intValue();
                        // With a 30000 ms interval and a last push at 100000, a call at 120000
                        // gives a gap of 20000, so the group is dropped. A kept group is stamped
                        // now, before its request succeeds.
                        if (currentTimeUTC - this.groupLastPushTime.get(gid, Long.valueOf(0L)).longValue() >= this.groupRefreshInterval) {
                            this.groupLastPushTime.put(gid, Long.valueOf(currentTimeUTC));
                        } else {
                            it.remove();
                        }
                    }
                    if (groupIds.size() == 0) {
                        return;
                    }
                }
                // Types other than 3 skip the per-group throttle and push every collected group.
                pushGroupCards(callback, groupIds);
            }
        }
    }

    /**
     * Mirrors fetchHomeRec but calls requestWholeFriendPage with the anchor, source, page and
     * index. It shares lastFullRefreshTime and the cached model, so a page fetch throttles and
     * overwrites the same state as a whole-page fetch.
     */
    @Override
    public Observable<HomeRecResultModel> fetchHomeRecPage(int refreshType, int offset, int count, final String anchorId, String source, final int pageNum, int index) {
        long currentTime = System.currentTimeMillis();
        int requestState = 1;
        if (refreshType == 4) {
            requestState = 0;
        }
        if (refreshType == 2 && currentTime - this.lastFullRefreshTime < this.fullRefreshInterval) {
            return Observable.just(null);
        }
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("HomeHallChannelImpl-------->refreshType[Full]====%s", Integer.valueOf(refreshType));
        }
        this.lastFullRefreshTime = currentTime;
        return HomeHallChannelManager.requestWholeFriendPage(requestState, offset, count, anchorId, source, pageNum, index).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(result -> {
            if (result != null && result.getResultEntity() != null && result.getResultEntity().isSuccess()) {
                HomeRecRepositoryImpl.this.homeRecResult = result.getResultEntity();
                HomeRecRepositoryImpl homeRecRepositoryImpl = HomeRecRepositoryImpl.this;
                HomeRecResultModel model = HomeRecRepositoryImpl.this.homeRecResult;
                if (model != null && model.full_refresh_interval > 0) {
                    homeRecRepositoryImpl.fullRefreshInterval = model.full_refresh_interval * 1000;
                }
                if (model != null && model.group_refresh_interval > 0) {
                    homeRecRepositoryImpl.groupRefreshInterval = model.group_refresh_interval * 1000;
                }
                if (model != null && !CollectionUtils.isEmpty(model.cards)) {
                    homeRecRepositoryImpl.reorderCards(model);
                }
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).map(new Func1<HttpResponse<HomeRecResultModel>, HomeRecResultModel>() {
            public HomeRecResultModel call(HttpResponse<HomeRecResultModel> result) {
                return HomeRecRepositoryImpl.this.homeRecResult;
            }
        });
    }

    /**
     * Replaces the cached list's contents in place and does nothing when that list is null. The
     * lookup maps and card positions are not rebuilt, so partial refreshes still use the indexing
     * from the last fetch.
     */
    @Override
    public void replaceCards(ArrayList<HomeRecCard> list) {
        HomeRecResultModel result = this.homeRecResult;
        if (result != null && result.cards != null) {
            this.homeRecResult.cards.clear();
            this.homeRecResult.cards.addAll(list);
        }
    }

    /**
     * Returns the distinct group ids of cards from startPos to endPos inclusive, in ascending
     * order, skipping -1. When startPos exceeds endPos, only the card at startPos is checked.
     */
    private TreeSet<Integer> collectGroupIds(ArrayList<HomeRecCard> cards, int startPos, int endPos) {
        int i;
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("HomeHallChannelImpl-------->getGroupId==startPosition==%s::endPosition==%s", Integer.valueOf(startPos), Integer.valueOf(endPos));
        }
        TreeSet<Integer> result = new TreeSet();
        if (startPos > endPos) {
            int gid = groupIdOf(cards.get(startPos));
            if (gid != -1) {
                result.add(Integer.valueOf(gid));
            }
            return result;
        }
        for (i = startPos; i <= endPos; i++) {
            int gid = groupIdOf(cards.get(i));
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("HomeHallChannelImpl-------->groupId-get==%s", Integer.valueOf(gid));
            }
            if (gid != -1) {
                result.add(Integer.valueOf(gid));
            }
        }
        return result;
    }

    /**
     * Only style 1 or 2 cards that have live_info give a group; every other card gives -1, which
     * callers treat as having no group.
     */
    private int groupIdOf(HomeRecCard card) {
        if (card == null || card.data == null || card.cover == null) {
            return -1;
        }
        if (card.cover.style != 1 && card.cover.style != 2) {
            return -1;
        }
        LiveModel live = card.data.live_info;
        if (live != null) {
            return live.group;
        }
        return -1;
    }

    /**
     * Concatenates the cards of each group in ascending id order and joins their non-empty live
     * ids with commas; for example, ids a and b become "a,b". Nothing is requested when no id is
     * found.
     */
    private void pushGroupCards(ResultCallback<HomeRecResultModel> callback, TreeSet<Integer> groupIds) {
        if (!CollectionUtils.isEmpty(groupIds)) {
            ArrayList<HomeRecCard> groupCards = new ArrayList();
            Iterator it = groupIds.iterator();
            while (it.hasNext()) {
                Integer groupId = (Integer) it.next();
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("HomeHallChannelImpl-------->groupId==%s", groupId);
                }
                ArrayList<HomeRecCard> cards = (ArrayList) this.cardsByGroup.get(groupId.intValue());
                if (!CollectionUtils.isEmpty(cards)) {
                    groupCards.addAll(cards);
                }
            }
            if (!CollectionUtils.isEmpty(groupCards)) {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("HomeHallChannelImpl-------->groupsLivesCard.size==%s", Integer.valueOf(groupCards.size()));
                }
                StringBuilder groups = new StringBuilder();
                Iterator cardIterator = groupCards.iterator();
                while (cardIterator.hasNext()) {
                    HomeRecCard recCard = (HomeRecCard) cardIterator.next();
                    if (!(recCard == null || recCard.data == null)) {
                        if (ServiceLocator.getInstance().isDebug()) {
                            IKLog.verbose("HomeHallChannelImpl-------->groups==cardPosition==%s", Integer.valueOf(recCard.position));
                        }
                        LiveModel live = recCard.data.live_info;
                        if (!(live == null || TextUtils.isEmpty(live.id))) {
                            groups.append(live.id);
                            groups.append(",");
                        }
                    }
                }
                String ids = groups.toString();
                // Strips the trailing comma added after the last id.
                if (!(TextUtils.isEmpty(ids) || !ids.endsWith(","))) {
                    ids = ids.substring(0, ids.length() - 1);
                }
                if (!TextUtils.isEmpty(ids)) {
                    requestPartByIds(ids, callback);
                }
            }
        }
    }

    /**
     * The filter drops failed or empty responses, so the callback fires only when live info comes
     * back. Live info is merged on the computation scheduler, then the callback receives the
     * cached model and the position range on the main thread. The final map returns null because
     * it is used only for its side effect.
     */
    private void requestPartByIds(String ids, final ResultCallback<HomeRecResultModel> callback) {
        HomeHallChannelManager.requestLiveInfos(ids).observeOn(rx.schedulers.Schedulers.computation()).filter(new Func1<HttpResponse<HomePageResultModel>, Boolean>() {
            public Boolean call(HttpResponse<HomePageResultModel> result) {
                return Boolean.valueOf((result == null || result.getResultEntity() == null || !result.getResultEntity().isSuccess() || CollectionUtils.isEmpty(result.getResultEntity().lives)) ? false : true);
            }
        }).map(new Func1<HttpResponse<HomePageResultModel>, ArrayList<LiveModel>>() {
            public ArrayList<LiveModel> call(HttpResponse<HomePageResultModel> result) {
                return result.getResultEntity().lives;
            }
        }).map(new Func1<ArrayList<LiveModel>, int[]>() {
            public int[] call(ArrayList<LiveModel> lives) {
                return HomeRecRepositoryImpl.this.updatePositionRange(lives);
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).map(new Func1<int[], Object>() {
            public Object call(int[] params) {
                callback.onResult(HomeRecRepositoryImpl.this.homeRecResult, params);
                return null;
            }
        }).subscribe(new DefaultSubscriber("HomeHallChannelImpl-->doPartRefreshRequest"));
    }

    /**
     * Card positions start at 1, so 0 here means unset. Matching cards at positions 7, 3 and 12
     * give [3, 12]. Lives with no cached card are skipped, and if none match the result is [0, 0].
     */
    private int[] updatePositionRange(ArrayList<LiveModel> lives) {
        int minPos = 0;
        int maxPos = 0;
        Iterator liveIterator = lives.iterator();
        while (liveIterator.hasNext()) {
            LiveModel model = (LiveModel) liveIterator.next();
            if (model != null) {
                HomeRecCard cardIn = this.cardsByLiveId.get(model.id);
                if (!(cardIn == null || cardIn.data == null || cardIn.data.live_info == null)) {
                    if (minPos == 0) {
                        minPos = cardIn.position;
                    }
                    if (maxPos == 0) {
                        maxPos = cardIn.position;
                    }
                    minPos = Math.min(minPos, cardIn.position);
                    maxPos = Math.max(maxPos, cardIn.position);
                    // The fresh model inherits the cached token and group before it replaces
                    // live_info, so the card stays in its group and keeps its token.
                    String token = cardIn.data.live_info.token;
                    int group = cardIn.data.live_info.group;
                    model.token = token;
                    model.group = group;
                    if (ServiceLocator.getInstance().isDebug()) {
                        IKLog.verbose("HomeHallChannelImpl-------->groupId-set==%s", Integer.valueOf(model.group));
                    }
                    cardIn.data.live_info = model;
                }
            }
        }
        return new int[]{minPos, maxPos};
    }

    /**
     * Works on a copy and writes the result back into data.cards, which is the cached list when
     * called from a fetch. Only the first style-6 card found is moved.
     */
    private void reorderCards(HomeRecResultModel data) {
        int oldIndex;
        ArrayList<HomeRecCard> cards = new ArrayList();
        cards.addAll(data.cards);
        // Find the first style-6 card and move it to the position given by the server
        HomeRecCard vertical = null;
        Iterator cardIterator = cards.iterator();
        while (cardIterator.hasNext()) {
            HomeRecCard card = (HomeRecCard) cardIterator.next();
            if (card != null && card.cover != null && card.cover.style == 6) {
                vertical = card;
                break;
            }
        }
        if (!(vertical == null || vertical.data == null)) {
            oldIndex = cards.indexOf(vertical);
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("HomeHallChannelImpl---------->index===%s===pos===%s", Integer.valueOf(oldIndex), Integer.valueOf(vertical.data.pos));
            }
            // The card is moved only when it is not already at its target. With 10 cards, a card
            // at index 3 with pos 4 is removed, leaving 9, and is inserted at 4. With pos 5, which
            // is odd, it is removed and not put back.
            if (oldIndex != vertical.data.pos) {
                cards.remove(vertical);
                int newIndex = vertical.data.pos;
                if (newIndex >= 0 && newIndex <= cards.size() && newIndex % 2 == 0) {
                    cards.add(newIndex, vertical);
                }
            }
        }
        // indexCards runs after the move, so the 1-based positions it assigns match the final
        // order.
        indexCards(cards);
        data.cards.clear();
        data.cards.addAll(cards);
    }

    /**
     * Clears both lookup maps but not creatorIds, which pruneChannelCards clears. Kept cards get
     * consecutive positions from 1: for [A, null, A, B] the null and the second A are removed, A
     * gets 1 and B gets 2. A card without a cover is also removed and uses no position.
     */
    private void indexCards(ArrayList<HomeRecCard> cards) {
        this.cardsByGroup.clear();
        this.cardsByLiveId.clear();
        Set<HomeRecCard> set = new HashSet();
        int i = 1;
        Iterator it = cards.iterator();
        while (it.hasNext()) {
            HomeRecCard card = (HomeRecCard) it.next();
            if (card == null || !set.add(card)) {
                it.remove();
            } else if (card.cover == null) {
                it.remove();
            } else {
                int nextPosition = i + 1;
                card.position = i;
                int style = card.cover.style;
                if (style == 1 || style == 2) {
                    if (!(card.data == null || card.data.live_info == null)) {
                        LiveModel liveItem = card.data.live_info;
                        this.cardsByLiveId.put(liveItem.id, card);
                        // Only creators of cards at positions 1 to 20 are recorded, and id 0
                        // counts as missing.
                        if (card.position <= 20 && liveItem.creator != null && liveItem.creator.id != 0) {
                            this.creatorIds.add(Integer.valueOf(liveItem.creator.id));
                        }
                        ArrayList<HomeRecCard> list = (ArrayList) this.cardsByGroup.get(liveItem.group);
                        if (list == null) {
                            list = new ArrayList();
                            this.cardsByGroup.put(liveItem.group, list);
                        }
                        list.add(card);
                    }
                } else if (style == 4 && card.position <= 20) {
                    this.channelCards.add(card);
                }
                i = nextPosition;
            }
        }
        pruneChannelCards();
        set.clear();
    }

    // Drops channel entries whose creators already appear among the top live cards
    private void pruneChannelCards() {
        // Only channel cards with an empty cover image are filtered. originalCards keeps the
        // unfiltered list. Entries with no creator id, or whose creator is already recorded, are
        // removed. If all are removed, the last element visited is put back: for [x, y] whose
        // creators are both recorded, y returns. If that last element is null, the list stays
        // empty.
        if (!CollectionUtils.isEmpty(this.channelCards)) {
            Iterator cardIterator = this.channelCards.iterator();
            while (cardIterator.hasNext()) {
                HomeRecCard card = (HomeRecCard) cardIterator.next();
                if (card != null && card.data != null && card.cover != null && TextUtils.isEmpty(card.cover.image)) {
                    HomeRecChannel channelData = card.data.channel;
                    if (channelData != null) {
                        ArrayList<LiveModel> channelCards = channelData.cards;
                        if (!CollectionUtils.isEmpty(channelCards)) {
                            channelData.originalCards = new ArrayList(channelData.cards);
                            LiveModel validCard = null;
                            Iterator it = channelCards.iterator();
                            while (it.hasNext()) {
                                validCard = (LiveModel) it.next();
                                if (validCard == null || validCard.creator == null || validCard.creator.id == 0) {
                                    it.remove();
                                } else if (this.creatorIds.contains(Integer.valueOf(validCard.creator.id))) {
                                    it.remove();
                                }
                            }
                            if (channelCards.size() == 0 && validCard != null) {
                                channelCards.add(validCard);
                            }
                        }
                    }
                }
            }
            this.channelCards.clear();
        }
        // Cleared on every call, so each indexCards pass starts with an empty set of creator ids.
        this.creatorIds.clear();
    }
}
