/*
 * Binds a home-feed card that shows a title and a horizontal list of recommended channels. The
 * constructor finds the views, sets up a horizontal list that forces each child to a fixed size,
 * and attaches a ChannelRecommendView adapter built from the activity, page and visit values.
 * bindData hides the card when it has no items; otherwise it replaces the adapter's data and sets
 * up the "more" area. Tapping that area opens the channel screen for the card's tab and sends a
 * click tracking event.
 */
package com.quavatro.cyvozo.business.recommend.view.holder;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.main.channel.adapter.ChannelRecommendView;
import com.quavatro.cyvozo.business.main.recommend.widget.DecoratorRecycleView;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallFriendClick;

/**
 * 官方推荐
 */
public class HomeRecOfficialHolder extends ItemViewHolder<HomeRecCard> {
    private LinearLayout recLayout;
    private DecoratorRecycleView recyclerView;
    private TextView titleView;
    private ChannelRecommendView adapter;

    /**
     * The view is inflated without attaching it to the parent; the list that holds this holder
     * adds it.
     */
    public static HomeRecOfficialHolder create(LayoutInflater inflater, ViewGroup parent, Activity activity, String page, String visit) {
        View layout = inflater.inflate(R.layout.home_rec_official_holder, parent, false);
        return new HomeRecOfficialHolder(layout, activity, page, visit);
    }

    private HomeRecOfficialHolder(View itemView, Activity activity, String page, String visit) {
        super(itemView);
        recLayout = (LinearLayout) itemView.findViewById(R.id.home_rec_official_recommend_llyt);
        titleView = (TextView) itemView.findViewById(R.id.home_rec_official_title_tv);
        initRecyclerView();
        adapter = new ChannelRecommendView(activity, page, visit);
        recyclerView.setAdapter(adapter);
    }

    private void initRecyclerView() {
        recyclerView = (DecoratorRecycleView) itemView.findViewById(R.id.home_rec_official_recycleview);
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(getContext());
        layoutManager.setOrientation(SafeLinearLayoutManager.HORIZONTAL);
        recyclerView.setHasFixedSize(true);
        // Children are recycled when the list leaves the window, so their views can be reused by
        // other lists.
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        // This decoration sets no offsets; it forces each child's layout size to 232 by 200 dp
        // whenever offsets are measured.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                ViewGroup.LayoutParams rvItemLp = view.getLayoutParams();
                rvItemLp.width = DensityUtils.dpToPx(getContext(), 232.0F);
                rvItemLp.height = DensityUtils.dpToPx(getContext(), 200.0F);
            }
        });
    }

    @Override
    public void bindData(HomeRecCard data, int position) {
        // A null card or an empty list hides the whole card while keeping it bound at its
        // position.
        if (data == null || CollectionUtils.isEmpty(data.list)) {
            itemView.setVisibility(View.GONE);
            return;
        }
        // The title is only changed when the cover has a non-empty title.
        if (data.cover != null && !TextUtils.isEmpty(data.cover.title)) {
            titleView.setText(data.cover.title);
        }
        itemView.setVisibility(View.VISIBLE);
        // The data is cleared and refilled in place, then the whole adapter is refreshed, so the
        // list shows exactly the new items.
        if (adapter.getData().size() != 0) {
            adapter.getData().clear();
        }
        adapter.addAll(data.list);
        adapter.notifyDataSetChanged();
        // The listener is set again on each bind so that it captures the card bound now.
        recLayout.setOnClickListener(v -> {
            onMoreClick(data, v);
        });
    }

    private void onMoreClick(HomeRecCard data, View v) {
        {
            // Without a cover there is no tab key, so the tap does nothing and nothing is tracked.
            if (data.cover != null) {
                ServiceLocator.getInstance().buildRoute(getContext(), "channelactivity")
                        .withParam("TAB_KEY", data.cover.tabkey)
                        .withParam("TAB_TITLE", data.cover.title)
                        .withParam("disable_bottom_tab", true)
                        .navigate();
                trackTabClick(data.cover.tabkey);
            }
        }
    }

    /**
     * Records the clicked tab key and sends it through the tracking dispatcher.
     */
    private void trackTabClick(String tabkey) {
        //点击
        TrackHallFriendClick hallRecommendClick = new TrackHallFriendClick();
        hallRecommendClick.tab_key = tabkey;
        TrackDispatcher.track(hallRecommendClick);
    }

}
