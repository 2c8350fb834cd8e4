/*
 * Shows a user's topic feed as a three-column grid and acts as the view side of UserTopicContract.
 * The presenter loads pages through refreshPage and returns results via showTopics, which either
 * replaces or appends items. Scrolling near the end requests the next page, and each stop in
 * scrolling reports the visible authors to the presenter. The items list is passed to the adapter
 * and to a FeedVideoCache, which preloads video attachments of new items. setPresenter must run
 * before any scroll or click, because both use the presenter and the cache is created there.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.show;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.adapter.DynamicTopicCenterAdapter;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.contract.UserTopicContract;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicUserTopicListDataEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicUserTopicListEntity;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicItemConverter;
import com.quavatro.cyvozo.dynamiccomponent.manager.FeedVideoCache;

import java.util.ArrayList;
import java.util.List;

public class OldTopicView extends FrameLayout implements View.OnClickListener, UserTopicContract.UserTopicView {
    private RecyclerView recyclerView;

    private TextView emptyView;

    private LinearLayoutManager layoutManager;

    private DynamicTopicCenterAdapter adapter;

    /**
     * Backing list given to the adapter at construction and to the video cache in setPresenter;
     * setTopicList clears and refills it in place rather than replacing it.
     */
    private ArrayList<ItemData> items;

    /**
     * Prevents requesting the next page twice; it is set when a load-more request goes out and
     * cleared when an appended page with data arrives.
     */
    private boolean isLoadingMore;

    private UserTopicContract.UserTopicPresenter presenter;

    /**
     * Null until setPresenter runs, so video preloading and the start/stop calls do nothing before
     * then.
     */
    private FeedVideoCache videoPreloader;

    public OldTopicView(Context context) {
        super(context);
        inflate(getContext(), R.layout.component_layout_old_topic_video, this);
        emptyView = (TextView) findViewById(R.id.center_empty_list);
        recyclerView = (RecyclerView) findViewById(R.id.center_list);
        recyclerView.addItemDecoration(new UserCenterDecoration(getContext()));
        layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DynamicTopicCenterAdapter(getContext());
        items = new ArrayList<>();
        adapter.setData(items);
        recyclerView.setAdapter(adapter);
        // Zero change duration and no change animations make notifyItemChanged, as used by
        // showError, redraw a cell in place without a cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!CollectionUtils.isEmpty(items)) {
                        // The first visible position can be -1 when nothing is laid out, so it is
                        // clamped to 0; the range is inclusive.
                        final int start = Math.max(layoutManager.findFirstVisibleItemPosition(), 0);
                        final int end = layoutManager.findLastVisibleItemPosition();
                        preloadRange(start, end);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (dy > 0) can request the next page, and shouldLoadMore
                // decides whether one is due.
                if (dy > 0 && shouldLoadMore()) {
                    isLoadingMore = true;
                    presenter.refreshPage(true, 2);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clears the grid before asking for a fresh first page, so the old items disappear at
        // once.
        if (!CollectionUtils.isEmpty(items)) {
            items.clear();
            adapter.notifyDataSetChanged();
        }
        presenter.refreshPage(false, 2);
    }

    private void preloadRange(int start, int end) {
        // Inclusive range; for each item that converts to a feed entity with a user, the presenter
        // receives that user's id and the adapter position.
        for (int i = start; i <= end; i++) {
            final DynamicMessageEntity entity = DynamicItemConverter.getTopicFeedEntity(items.get(i));
            if (entity != null && entity.user != null) {
                presenter.onScrolled(entity.user.id, i);
            }
        }
    }

    public void startPreload() {
        if (videoPreloader != null) {
            videoPreloader.clearCacheAndNotify();
        }
    }

    public void stopPreload() {
        if (videoPreloader != null) {
            videoPreloader.release();
        }
    }

    @Override
    public void showTopics(boolean append, DynamicUserTopicListEntity entity) {
        if (append) {
            appendTopicList(entity);
        } else {
            setTopicList(entity);
        }
    }

    public void setTopicList(DynamicUserTopicListEntity entity) {
        // A null or empty response returns before the clear, so the current items stay on screen.
        if (entity == null || CollectionUtils.isEmpty(entity.data)) {
            return;
        }
        final List<ItemData> list = DynamicItemConverter.buildTopicItems(1, entity.data);
        items.clear();
        // The converted list can be empty even when the response had data; only then is the empty
        // view shown.
        if (CollectionUtils.isEmpty(list)) {
            showEmptyView();
        } else {
            hideEmptyView();
            items.addAll(list);
        }
        adapter.notifyDataSetChanged();
        if (!CollectionUtils.isEmpty(items)) {
            // A full refresh preloads videos and reports every loaded position, not only the
            // visible ones.
            preloadVideos(list);
            preloadRange(0, items.size() - 1);
        }
    }

    private void appendTopicList(DynamicUserTopicListEntity entity) {
        if (entity == null || CollectionUtils.isEmpty(entity.data)) {
            return;
        }
        final List<ItemData> list = DynamicItemConverter.buildTopicItems(1, entity.data);
        // Cleared before the empty check, so an appended page that converts to nothing still
        // allows another load-more.
        isLoadingMore = false;
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        adapter.addAll(list);
        preloadVideos(list);
    }

    private void preloadVideos(List<ItemData> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        // Walks the page in reverse, so the cache receives the last item's video first.
        for (int i = list.size() - 1; i >= 0; i--) {
            final ItemData itemData = list.get(i);
            // Only items of view type 2000 whose first attachment has type 2 and a non-empty URL
            // reach the cache; all others are skipped.
            if (itemData != null && itemData.getViewType() == 2000) {
                if (itemData.getData() == null) {
                    continue;
                }
                final DynamicMessageEntity entity = ((DynamicUserTopicListDataEntity) itemData.getData()).feed_info;
                if (entity.content == null || CollectionUtils.isEmpty(entity.content.attachments) || entity.content.attachments.get(0) == null) {
                    continue;
                }
                final DynamicAttachmentEntity attachment = entity.content.attachments.get(0);
                if (attachment.type != 2 || attachment.data == null || TextUtils.isEmpty(attachment.data.url)) {
                    continue;
                }
                if (videoPreloader != null) {
                    videoPreloader.playCache(attachment.data.url);
                }
            }
        }
    }

    private void showEmptyView() {
        emptyView.setVisibility(VISIBLE);
    }

    private void hideEmptyView() {
        emptyView.setVisibility(GONE);
    }

    private boolean shouldLoadMore() {
        if (CollectionUtils.isEmpty(items)) {
            return false;
        }
        if (!presenter.isLoaded()) {
            return false;
        }
        if (isLoadingMore) {
            return false;
        }
        final int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        // True once the last visible cell is the final item: with 30 items, last visible position
        // 29 gives 30 >= 30.
        return lastVisibleItemPosition + 1 >= items.size();
    }

    @Override
    public void showError(int position, String roomId) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        // Out-of-range positions are ignored, and the cell is redrawn only when the room id
        // actually changes.
        if (position >= 0 && position < items.size()) {
            final DynamicMessageEntity entity = DynamicItemConverter.getTopicFeedEntity(items.get(position));
            if (entity != null && !TextUtils.equals(entity.room_id, roomId)) {
                entity.room_id = roomId;
                adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void setPresenter(UserTopicContract.UserTopicPresenter presenter) {
        this.presenter = presenter;
        // The cache is built on the adapter and items; its clear override also shows the empty
        // view when no items remain.
        videoPreloader = new FeedVideoCache(adapter, items, "feed_new_topic_video") {
            @Override
            public void clearCacheAndNotify() {
                super.clearCacheAndNotify();
                if (CollectionUtils.isEmpty(items)) {
                    showEmptyView();
                }
            }
        };
    }

    /**
     * Uses a spacing unit s of 0.8 dp. The columns get insets of right 2s, left s plus right s,
     * and left 2s, so each cell loses 2s of width and the gaps between columns are 3s, matching
     * the 3s bottom gap.
     */
    private static class UserCenterDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public UserCenterDecoration(Context context) {
            this.spacing = DensityUtils.dpToPx(context, 0.8f);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final int childPosition = parent.getChildAdapterPosition(view);
            // A negative position (no adapter position, e.g. a view being removed) gets no
            // offsets.
            if (childPosition < 0) {
                return;
            }
            switch (childPosition % 3) {
                case 0:
                    outRect.right = spacing * 2;
                    break;
                case 1:
                    outRect.left = spacing;
                    outRect.right = spacing;
                    break;
                case 2:
                    outRect.left = spacing * 2;
                    break;
            }
            outRect.bottom = spacing * 3;
        }
    }
}
