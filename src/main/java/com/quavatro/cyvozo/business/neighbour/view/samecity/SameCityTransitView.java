/*
 * Shows up to ten user cards per delivery in a vertical list with a title, a loading indicator and
 * a "more" button that routes to the main hall. The extras' subtype picks a tab key, which is
 * handed to the presenter and the adapter. Card data arrives through the contract's setData
 * callback. Greet state arrives through setGreetData and is written into the matching card. Each
 * time scrolling settles, and after each data load, the currently visible cards are serialized and
 * sent as an exposure track event. A card click stores the user id and position, and the next
 * onResume reports them to the presenter. The presenter is destroyed when the view leaves the
 * window.
 */
package com.quavatro.cyvozo.business.neighbour.view.samecity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.neighbour.domain.SameCityContract;
import com.quavatro.cyvozo.business.neighbour.entity.LuckTagEntity;
import com.quavatro.cyvozo.business.neighbour.entity.SameCityEntity;
import com.quavatro.cyvozo.business.neighbour.presenter.SameCityPresenter;
import com.quavatro.cyvozo.business.neighbour.view.HallNearbyTabView;
import com.quavatro.cyvozo.business.neighbour.view.adapter.SameCityAdapter;
import com.quavatro.cyvozo.common.util.LoadMoreRecyclerView;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackNearUserSecondMoreClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackNearUserShow;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserGreetStateModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the contract's view and as the adapter's item click listener, so the adapter reports
 * clicks straight back here.
 */
public class SameCityTransitView extends CyvoZoBaseView implements SameCityContract.View2, SameCityAdapter.OnItemClickListener {

    private SameCityContract.Presenter presenter;
    private LoadMoreRecyclerView loadMoreList;
    private String subtype;
    private InkeLoadingView loadingView;
    private TextView titleView;
    private View emptyView;
    private SameCityAdapter adapter;
    private String title;
    /**
     * Stays 0 until a card with a non-zero user id is clicked, and onResume treats 0 as no click
     * to report.
     */
    private int userId;
    /**
     * Set together with userId in onItemClick and read only in onResume.
     */
    private int position;
    private LinearLayoutManager layoutManager;
    private Button moreButton;
    /**
     * Cards are appended to this list on every non-empty setData, at most ten per call, and the
     * list is handed to the adapter.
     */
    private ArrayList<SameCityEntity.Card> cards = new ArrayList<>();
    /**
     * Set only for the two known subtypes and otherwise left null, and passed unchanged to the
     * presenter and the adapter.
     */
    private String tabKey;

    public SameCityTransitView(Context context) {
        super(context);
    }

    /**
     * Extras are read before initViews so the title is available when the title view is filled in;
     * subtype must be present, because equals is called on it directly.
     */
    @Override
    public void init() {
        super.init();
        setContentView(R.layout.same_city_transit_view);

        if (getViewParam().extras != null) {
            this.subtype = getViewParam().extras.getString("subtype");
            this.title = getViewParam().extras.getString("title");
        }

        if (subtype.equals("samerecentlyviewed")) {
            tabKey = "09920191202TXMER";
        } else if (subtype.equals("recrecentlyviewed")) {
            tabKey = "09920191202ZO8IK";
        }

        initViews();

        // Created only after tabKey is resolved, because the key is a constructor argument.
        presenter = new SameCityPresenter(this, tabKey, getContext());
        presenter.setLikeState(0, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * The null check covers a detach happening before init has created the presenter.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    private void initViews() {
        titleView = (TextView) this.findViewById(R.id.title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        loadMoreList = (LoadMoreRecyclerView) this.findViewById(R.id.recyclerView);
        HallNearbyTabView.ItemSpacingDecoration itemDecoration = new HallNearbyTabView.ItemSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.dimens_dip_3), getResources().getDimensionPixelSize(R.dimen.dimens_dip_12));
        loadMoreList.addItemDecoration(itemDecoration);
        layoutManager = new SafeLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        loadMoreList.setLayoutManager(layoutManager);
        // Exposure is tracked only on the idle state, so a fling produces one report when it stops
        // rather than one per scroll frame.
        loadMoreList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView.getAdapter() != null) {
                        int itemCount = recyclerView.getAdapter().getItemCount();
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int lastPos = linearLayoutManager.findLastVisibleItemPosition();

                        int lastItemPos = itemCount - 1;
                    }
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    trackVisibleCards();
                }
            }
        });

        this.moreButton = (Button) findViewById(R.id.btn_nearbypeople_more);
        this.moreButton.setVisibility(View.VISIBLE);
        this.moreButton.setOnClickListener(it -> {
            onMoreClick(it);
        });

        emptyView = findViewById(R.id.list_emptyview);
        loadingView = (InkeLoadingView) findViewById(R.id.inke_loading);

    }

    /**
     * Each subtype routes to the same activity with push_to_hall 8: recrecentlyviewed opens the
     * recommend category, and every other subtype, including unknown ones, opens same_city. The
     * click event is tracked after navigation in every case.
     */
    private void onMoreClick(View v) {
        switch (subtype) {
            case "samerecentlyviewed":
                ServiceLocator.getInstance().buildRoute(this.getContext(), "main_activity_activity")
                        .withParam("push_to_hall", 8)
                        .withParam("tab_category", "same_city").navigate();
                break;
            case "recrecentlyviewed":
                ServiceLocator.getInstance().buildRoute(this.getContext(), "main_activity_activity")
                        .withParam("push_to_hall", 8)
                        .withParam("tab_category", "recommend").navigate();
                break;
            default:
                ServiceLocator.getInstance().buildRoute(this.getContext(), "main_activity_activity")
                        .withParam("push_to_hall", 8)
                        .withParam("tab_category", "same_city").navigate();
                break;

        }
        TrackNearUserSecondMoreClick more = new TrackNearUserSecondMoreClick();
        TrackDispatcher.track(more);
    }

    /**
     * Returns early when there is no adapter or no data. A position of -1 means the layout manager
     * has nothing laid out: the first end falls back to 0 and the last to 8. The range is dropped
     * if either end is outside the adapter list. For example, with 10 cards and rows 2 to 6
     * visible, five cards are serialized. With 5 cards and nothing laid out, the last end becomes
     * 8, which is past the end, so nothing is sent.
     */
    private void trackVisibleCards() {
        if (adapter == null) {
            return;
        }

        List<SameCityEntity.Card> cards = adapter.getData();

        if (CollectionUtils.isEmpty(cards)) {
            return;
        }

        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();

        if (firstPosition == -1) {
            firstPosition = 0;
        }

        if (lastPosition == -1) {
            lastPosition = 8;
        }

        if (firstPosition < 0 || firstPosition >= cards.size()) {
            return;
        }

        if (lastPosition < 0 || lastPosition >= cards.size()) {
            return;
        }

        // 上传可见用户卡片
        List<SameCityEntity.Card> visibleCards = new ArrayList<>();
        for (int i = firstPosition; i <= lastPosition; i++) {
            visibleCards.add(cards.get(i));
        }

        TrackNearUserShow trackNearUserShow = new TrackNearUserShow();
        // This fixed tab key is sent whichever subtype is shown, unlike the tabKey field.
        trackNearUserShow.tab_key = "tongcheng_second";
        trackNearUserShow.cards = JsonUtils.toJson(visibleCards);
        TrackDispatcher.track(trackNearUserShow);

    }

    /**
     * The loading indicator is hidden first, so it also disappears for a null or empty result, and
     * in that case only the adapter's contents are cleared.
     */
    @Override
    public void setData(SameCityEntity data) {
        loadingView.hide();
        if (data == null || CollectionUtils.isEmpty(data.cards)) {
            if (adapter != null) {
                adapter.clear();
            }
            return;
        }
        // Copies at most ten cards from this delivery: with 14 incoming cards, i runs from 0 to 9.
        for (int i = 0; i < (data.cards.size() < 10 ? data.cards.size() : 10); i++) {
            cards.add(data.cards.get(i));
        }
        ensureAdapter();
        adapter.setData(cards);
        adapter.notifyDataSetChanged();
        // Tracking here reports the first screenful as exposed without waiting for the user to
        // scroll.
        trackVisibleCards();
    }

    /**
     * Builds the adapter lazily on the first non-empty data. It registers this view as the click
     * listener and attaches the adapter to the list. Later calls reuse the same adapter.
     */
    private void ensureAdapter() {
        if (adapter == null) {
            adapter = new SameCityAdapter(getContext(), tabKey, "tongcheng_second");
            if ("09920191202TXMER".equals(tabKey)) {
            } else if ("09920191202ZO8IK".equals(tabKey)) {
            }
            adapter.setData(new ArrayList<>());
            adapter.setOnItemClickListener(this);
            loadMoreList.setAdapter(adapter);
        }
    }

    /**
     * After a card click has stored a user id, returning to this view asks the presenter about
     * that user and row.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (position >= 0 && userId != 0) {
            presenter.onPageChanged(userId, position);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void showSameCity(SameCityEntity data) {

    }

    @Override
    public void setLuckTagData(LuckTagEntity data) {

    }

    /**
     * Only the first greet entry is used. It is applied only if its uid matches the user on the
     * card at that position, so a reply meant for a different card changes nothing. The position
     * must be below the card count, since cards.get is not range-checked. is_greet 0 sets
     * chat_mark to 1 and any other value sets it to 0. Only that row is redrawn.
     */
    @Override
    public void setGreetData(List<UserGreetStateModel.UserGreetStateDataEntity> data, int position) {
        if (CollectionUtils.isEmpty(data) || position < 0) {
            return;
        }
        if (adapter == null || CollectionUtils.isEmpty(adapter.getData())) {
            return;
        }
        List<SameCityEntity.Card> cards = adapter.getData();
        SameCityEntity.Card item = cards.get(position);
        if (item != null && item.user_info != null) {
            if (item.user_info.id == data.get(0).uid) {
                cards.get(position).chat_mark = data.get(0).is_greet == 0 ? 1 : 0;
                adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {

    }

    /**
     * Clicks on cards without user info or with user id 0 are ignored, so onResume is not
     * triggered for them.
     */
    @Override
    public void onItemClick(SameCityEntity.Card item, int position) {
        if (item == null || item.user_info == null || item.user_info.id == 0) {
            return;
        }
        this.userId = item.user_info.id;
        this.position = position;
    }
}
