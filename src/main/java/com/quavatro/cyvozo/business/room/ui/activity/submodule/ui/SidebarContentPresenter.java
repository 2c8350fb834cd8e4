/*
 * Loads the sidebar data and writes it into an item list shared with the view, which rebuilds its
 * adapter from that list through makeAdapter. Followed anchors come from requestAnchor2 and go
 * back as a separate list through onAnchorResult, tagged with the creator id they were requested
 * for. Recommendation cards come from requestFirstPage, which replaces the list, and loadMore2,
 * which appends to it. Card replies that arrive after setCurrentLive has switched rooms are
 * dropped by an identity check. Every request is kept in one CompositeSubscription that
 * unsubscribe clears.
 */
package com.quavatro.cyvozo.business.room.ui.activity.submodule.ui;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.track.RoomTrackReporter;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.model.FollowRecommendResultEntity;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.model.SidebarContentModel;
import com.quavatro.cyvozo.business.room.ui.thirdScreen.bean.SpecificFocusInfo;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class SidebarContentPresenter {
    private LiveModel currentLive = null;
    /**
     * Owned by the caller and changed in place; the view reads the same list when makeAdapter is
     * called.
     */
    private List<ItemData> items = null;
    private SidebarDataCallback view;
    /**
     * Page counter for recommendations; 0 is the first page, and setCurrentLive or
     * requestFirstPage reset it.
     */
    private int page = 0;
    private SidebarContentModel model;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public SidebarContentPresenter(SidebarDataCallback view, ArrayList<ItemData> items, LiveModel currentLive) {
        this.view = view;
        this.items = items;
        this.currentLive = currentLive;
        model = new SidebarContentModel();
        page = 0;
    }

    /**
     * Resets paging for the new room. Card replies already in flight for the old live fail the
     * identity check and are discarded.
     */
    public void setCurrentLive(LiveModel currentLive) {
        page = 0;
        this.currentLive = currentLive;
    }

    public void requestAnchor2(LiveModel liveModel) {
        if (liveModel == null || liveModel.creator == null) {
            return;
        }
        // Captured so the view can tell whether the reply still belongs to the room it is showing.
        final int currentCreatorId = liveModel.creator.id;
        Subscription s = model.fetchSpecificFocusInfo(liveModel.creator.id).doOnNext((HttpResponse2<SpecificFocusInfo> response) -> {
            onAnchorLoaded(currentCreatorId, response);
        }).subscribe(new DefaultSubscriber("SidebarContentPresenter requestAnchor()"));
        subscriptions.add(s);
    }

    /**
     * An empty or missing result still sends an empty list, so the view can clear the anchor row.
     */
    private void onAnchorLoaded(int currentCreatorId, HttpResponse2<SpecificFocusInfo> response) {
        SpecificFocusInfo info = response.getResultEntity();
        if (info == null || CollectionUtils.isEmpty(info.list)) {
            if (view != null) {
                view.onAnchorResult(currentCreatorId, new ArrayList<ItemData>());
            }
            return;
        }
        ArrayList<ItemData> list = new ArrayList<ItemData>();
        int size = info.list.size();
        for (int i = 0; i < size; i++) {
            SpecificFocusInfo.SpecificFocusAnchorInfo anchor = info.list.get(i);
            if (anchor != null) {
                // Anchors that are not publicly live get no live id
                if (anchor.info != null && anchor.info.pub_stat == 0) {
                    anchor.live_id = "";
                }
                // Type 1 selects AnchorViewHolder in the adapter.
                list.add(new ItemData(1, anchor));
            }
        }
        if (view != null) {
            view.onAnchorResult(currentCreatorId, list);
        }
    }

    public void requestFirstPage() {
        if (currentLive == null || currentLive.creator == null) {
            return;
        }
        page = 0;
        final LiveModel requestLive = currentLive;
        Subscription s = model.fetchRecommendCards(currentLive.creator.id, page, currentLive.token, false).doOnNext((HttpResponse2<FollowRecommendResultEntity> response) -> {
            // Compares by reference: the reply is applied only if currentLive is still the exact
            // object that was used for the request.
            if (requestLive == currentLive) {
                onFirstPageLoaded(response);
            }
        }).subscribe(new DefaultSubscriber("SidebarContentPresenter request()"));

        subscriptions.add(s);
    }

    /**
     * Only the first page hides the loading indicator; load-more replies leave it alone.
     */
    private void onFirstPageLoaded(HttpResponse2<FollowRecommendResultEntity> response) {
        if (view != null) {
            view.hideLoading();
        }
        FollowRecommendResultEntity result = response.getResultEntity();
        applyCards(result, false);
    }

    public void loadMore2() {
        if (currentLive == null || currentLive.creator == null) {
            return;
        }
        // Incremented before the request and not rolled back on failure. The offset sent is page
        // times 10, so the first loadMore2 asks from 10 and the second from 20.
        page++;
        final LiveModel requestLive = currentLive;
        Subscription s = model.fetchRecommendCards(currentLive.creator.id, page * 10, currentLive.token, true).doOnNext((HttpResponse2<FollowRecommendResultEntity> response) -> {
            if (requestLive == currentLive) {
                onMoreLoaded(response);
            }
        }).subscribe(new DefaultSubscriber("SidebarContentPresenter loadMore()"));
        subscriptions.add(s);
    }

    private void onMoreLoaded(HttpResponse2<FollowRecommendResultEntity> response) {
        FollowRecommendResultEntity result = response.getResultEntity();
        applyCards(result, true);
    }

    /**
     * An empty first page clears the list and shows the empty view, while an empty load-more
     * leaves the list untouched. A non-empty first page replaces the list and a load-more appends
     * to it. Cards without data are skipped as type 0 items, but the tracking report still gets
     * the full card list.
     */
    private void applyCards(FollowRecommendResultEntity result, boolean isLoadMore) {
        if (result == null || CollectionUtils.isEmpty(result.cards)) {
            if (!isLoadMore && view != null) {
                items.clear();
                view.makeAdapter(false);
                view.showEmptyView();
            }
            return;
        }

        if (!isLoadMore) {
            items.clear();
        }

        ArrayList<HomeRecCard> cardList = result.cards;
        for (HomeRecCard card : cardList) {
            if (card != null && card.data != null) {
                items.add(new ItemData(0, card));
            }
        }
        if (view != null) {
            view.makeAdapter(result.hasMore());
            RoomTrackReporter.reportThirdShow(cardList);
        }
    }

    /**
     * clear() unsubscribes every pending request but leaves the composite usable, so the presenter
     * can issue new requests afterwards.
     */
    public void unsubscribe() {
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }
}
