/*
 * Builds the search page's display list from SearchRepository results. bind hands over the list
 * the view displays and clears it. loadData requests a page, and its callback optionally clears
 * the list, merges the response through buildList, reports exposure and tells SearchCallbacks
 * whether to hide, show empty, or load more. Cards after the first eight wait in pendingCards,
 * which nextCard drains while skipping rooms already shown; once four or fewer remain, it loads
 * again.
 */
package com.quavatro.cyvozo.business.search.presenter;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.homehall.api.entity.SearchModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.search.model.SearchRepository;
import com.quavatro.cyvozo.business.search.view.SearchCallbacks;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackSeachLiveShow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * desc:搜索页面presneter
 */
public class SearchResultPresenter {

    private SearchRepository dataSource;

    private SearchCallbacks view;

    //显示列表（和界面绑定，显示数据）
    private List<ItemData> displayList = null;

    //推荐列表
    private List<ItemData> pendingCards = new ArrayList<>();


    public SearchResultPresenter() {
        dataSource = new SearchRepository();
    }

    /**
     * 设置view
     *
     * @param listData
     */
    public void bind(SearchCallbacks view, ArrayList<ItemData> listData) {
        this.view = view;
        this.displayList = listData;
        // Clearing here also empties the list the caller passed in.
        this.clear();
    }

    /**
     * 获取数据
     *
     * @param isNeedMerge ，是否先清空原有数据再用后台返回的数据生成列表
     */
    public synchronized void loadData(final boolean refresh, final boolean isNeedMerge) {
        dataSource.search(new HttpCallback<SearchModel>() {

            @Override
            public void onResult(SearchModel data, int errCode) {
                // A null response hides the loading state and leaves the list untouched.
                if (data == null) {
                    view.onHide();
                    return;
                }
                // When isNeedMerge is true, the old rows and pending cards are dropped, so the
                // response replaces the list rather than extending it.
                if (isNeedMerge) {
                    clear();
                }
                buildList(data);
                view.onShow();

                // Exposure is reported only for a refresh or a full replace, not for the
                // background loads that nextCard starts.
                if (refresh||isNeedMerge) {
                    trackExposure(displayList);
                }
                if (data.isSuccess()) {
                    // A successful response with no cards calls onEmpty even if history or topic
                    // rows were just added.
                    if (data.cards != null && data.cards.size() >= 1) {
                        view.onHide();
                    } else {
                        view.onEmpty();
                    }
                } else {
                    view.onHide();
                }
            }

            @Override
            public void onFailure() {
                // A failed request reports onLoadMore, and the list stays unchanged.
                view.onLoadMore();
            }
        }, refresh);
    }

    private void trackExposure(List<ItemData> displayList) {
        // Each pos is the card's index in the whole display list, including header rows: with
        // history at 0 and the title at 1, the first card reports pos "2". Only cards with a live
        // creator are counted.
        if (displayList == null || displayList.size() == 0) return;
        TrackSeachLiveShow eventParam = new TrackSeachLiveShow();
        for (int i = 0; i < displayList.size(); i++) {
            ItemData data = displayList.get(i);
            Object object = data.getData();
            if(object instanceof HomeRecCard){
                HomeRecCard card = (HomeRecCard) object;
                if (card.data != null && card.data.live_info != null && card.data.live_info.creator != null) {
                    TrackSeachLiveShow.Info info = new TrackSeachLiveShow.Info();
                    info.live_id = card.data.live_info.id;
                    info.live_uid = String.valueOf(card.data.live_info.creator.id);
                    info.pos = String.valueOf(i);
                    info.token = card.data.live_info.token;
                    if(eventParam.infos ==null){
                        eventParam.infos = new ArrayList<>();
                    }
                    eventParam.infos.add(info);
                }
            }

        }
        TrackDispatcher.track(eventParam);
    }

    /**
     * 显示列表与从数据收到的数据结合，生成显示列表
     *
     * @param model
     */
    private void buildList(SearchModel model) {
        // New cards always go to pendingCards first and reach the list only through the top-up at
        // the end or through nextCard.
        if (model == null) return;
        //把从后台取得的卡片列表加入待显示的卡片列表
        if (model.cards != null && model.cards.size() > 0) {
            for (int i = 0; i < model.cards.size(); i++) {
                HomeRecCard card = model.cards.get(i);
                // Style 2 covers become horizontal rows of view type 6, and all other styles
                // become type 0.
                if (card.cover.style == 2) {//横卡
                    ItemData horizontal = new ItemData(6, card);
                    pendingCards.add(horizontal);
                } else {
                    ItemData itemData = new ItemData(0, card);
                    pendingCards.add(itemData);
                }

            }

        }

        //显示卡片数目
        int cardCounter = 0;

        boolean isHistory = false;
        boolean isTopTitle = false;
        boolean isTopic = false;
        //检测界面显示列表当前显示的是历史还是房间，或者房间标题，estimate card.
        for (int i = 0; i < displayList.size(); i++) {
            ItemData data = displayList.get(i);
            switch (data.getViewType()) {
                case 0:
                case 6:
                    cardCounter++;
                    break;
                case 2:
                    isTopTitle = true;
                    break;
                case 5:
                    isHistory = true;
                    break;
                case 7:
                    isTopic = true;
                    // 话题项同样计入卡片数目
                    cardCounter++;
                    break;
            }
        }

        //没有历史记录，把历史记录加入列表
        if (!isHistory && model.searchHistoryModels != null && model.searchHistoryModels.size() > 0) {
            displayList.add(new ItemData(5, model.searchHistoryModels));
        }

        //没有话题记录，把话题记录加入列表
        if (!isTopic && !CollectionUtils.isEmpty(model.topicEntities)) {
            displayList.add(new ItemData(7, model.topicEntities));
        }

        //没有标题，把标题加入到列表
        if (!isTopTitle && (cardCounter != 0 || pendingCards.size() > 0)) {
            // The title row, holding this fixed text, is added once any card is shown or pending.
            displayList.add(new ItemData(2, "\u70ed\u95e8\u4e3b\u64ad\u63a8\u8350"));
        }

        //当前卡片列表不足8张时
        if (cardCounter < 8) {
            // The list is filled up to 8 counted rows: with 3 shown and 10 pending, lastLine is 5,
            // five cards move over and five stay pending. A topic row counts, so it leaves room
            // for only 7 cards.
            int lastLine = 8 - cardCounter;
            lastLine = (lastLine > pendingCards.size() ? pendingCards.size() : lastLine);

            for (int i = 0; i < lastLine; i++) {
                if (pendingCards.size() > 0) {
                    ItemData data = pendingCards.remove(0);
                    displayList.add(data);
                }

            }
        }
    }


    /**
     * 获取下一个卡片，删除重复数据
     *
     * @return
     */
    public HomeRecCard nextCard() {
        if (pendingCards == null) {
            return null;
        }
        HomeRecCard card = null;
        if (pendingCards.size() > 0) {
            // The scan drops every duplicate it meets and stops at the first new card: with [A
            // (already shown), B] pending, both are removed and B is returned. If all pending
            // cards are duplicates, this returns null and leaves pendingCards empty.
            Iterator<ItemData> iterator = pendingCards.iterator();
            while (iterator.hasNext()) {
                ItemData temp = iterator.next();
                if (temp == null) continue;
                // This cast holds because buildList puts only HomeRecCard items into pendingCards.
                card = (HomeRecCard) temp.getData();
                if (!isDuplicate(card)) {
                    iterator.remove();
                    break;
                }
                card = null;
                iterator.remove();
            }
        }

        //当卡片列表不多于4项时，再次加载更多
        if (pendingCards.size() <= 4) {
            loadData(false, false);
        }

        return card;

    }

    /**
     * 检测是否重复
     *
     * @return
     */
    private boolean isDuplicate(HomeRecCard card) {
        // A card without live info, or an empty list, never counts as a duplicate.
        if (card == null || card.data == null || card.data.live_info == null) return false;
        if (displayList == null || displayList.size() == 0) return false;
        HomeRecCard temp = null;
        for (int i = 0; i < displayList.size(); i++) {
            ItemData itemData = displayList.get(i);
            // Only card rows (types 0 and 6) are compared; topic and other rows are skipped.
            if (itemData.getViewType() == 0 || itemData.getViewType() == 6) {
                temp = (HomeRecCard) itemData.getData();
                // Cards without data or live_info never match; otherwise two cards match by live
                // id, which is assumed non-null.
                if (temp == null || temp.data == null || temp.data.live_info == null) continue;
                if (card.data.live_info.id.equals(temp.data.live_info.id)) return true;
            }
        }
        return false;
    }

    public void clear() {
        // Calling this before bind, while displayList is still null, throws a
        // NullPointerException.
        displayList.clear();
        pendingCards.clear();
    }
}
