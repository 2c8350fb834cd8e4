/*
 * Shows one social sub-tab as a grid of live-room cards with paged loading, an optional live
 * preview and scroll-to-card. init reads the tab key from the view extras, builds the presenter
 * and the RecyclerView, and attaches the preview only when it is enabled. setDataList replaces the
 * whole list and resets paging. Reaching the bottom while idle asks the presenter for the next
 * page, and onPageLoaded appends that page's cards minus those already shown, then advances the
 * offset. pendingScroll and scrollTarget connect scrollToIndex with the scroll listener, which
 * finishes an alignment once the target has been laid out.
 */
package com.quavatro.cyvozo.business.social.tab.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.hall.preview.HomiePreviewHelper;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.main.channel.adapter.ChannelRecommendView;
import com.quavatro.cyvozo.business.same.city.view.AnimateEmptyView;
import com.quavatro.cyvozo.business.social.tab.presenter.HomiePresenter;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;

import java.util.ArrayList;
import java.util.List;

public class HomieSubPageView extends BaseTabView implements NearTopChecker {

    /**
     * Page size and starting offset are both 48, so the first page requested after a refresh
     * begins at offset 48; firstPageIndex is the page counter value that resetPaging restores.
     */
    public final int defaultPageSize = 48;
    public final int defaultOffset = 48;
    public final int firstPageIndex = 1;

    /**
     * Backing list handed to the adapter by setDataList; it is cleared and refilled in place
     * rather than replaced.
     */
    private ArrayList<HomeRecCard> cardList;
    private FlingSpeedRecycleView recyclerView;
    private ChannelRecommendView adapter;
    private SafeGridLayoutManager layoutManager;
    private HomiePresenter feedLoader;
    private AnimateEmptyView emptyView;
    /**
     * True until the first page is appended after a refresh; it chooses which list onPageLoaded
     * dedupes against.
     */
    private boolean firstLoad = true;

    /**
     * setDataList adds the loading footer only when more than this many cards are shown.
     */
    public final int spanThreshold = 6;
    private int pageSize = defaultPageSize;
    private int nextOffset = defaultOffset;
    private int pageIndex = firstPageIndex;
    private String tabKey;

    /**
     * Copy of the cards supplied through setFirstPageDataList, used only to filter the first
     * appended page.
     */
    private ArrayList<HomeRecCard> firstPageData = new ArrayList<>();
    private HomiePreviewHelper previewHelper;

    // Set when the target item was not laid out yet; the next scroll callback aligns it to the top
    private boolean pendingScroll = false;
    private int scrollTarget = -1;

    public HomieSubPageView(Context context) {
        super(context);
    }

    public HomieSubPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Order matters: tabKey must be read before setupRecyclerView because the adapter is built
     * with it, feedLoader must exist before the scroll listener can fire, and the preview attaches
     * only after recyclerView and adapter exist.
     */
    @Override
    public void init() {
        super.init();
        loadTabKey();
        cardList = new ArrayList<>();
        setContentView(R.layout.homie_sub_page_view);
        feedLoader = new HomiePresenter(this, this);
        recyclerView = (FlingSpeedRecycleView) findViewById(R.id.homie_sub_page_recycler_view);
        setupRecyclerView();
        // The preview runs only on the sub_homie tab and only when the remote switch, evaluated
        // with the current login state, allows it.
        if ("sub_homie".equals(tabKey) && ServiceLocator.getInstance().getService(ServiceApi.class).getSwitch("homie_live_preview").select(ServiceLocator.getInstance().getService(LoginService.class).isLogin())) {
            initPreview();
        }
    }

    /**
     * Leaves tabKey null when the view has no extras; in that case onPageLoaded never matches a
     * response.
     */
    private void loadTabKey() {
        Bundle bundle = getViewParam().extras;
        if (bundle != null) {
            tabKey = bundle.getString("MHOMIE_TAB_KEY");
        }
    }

    private void setupRecyclerView() {
        // The context is cast to Activity for the adapter, so this view needs an Activity context.
        adapter = new ChannelRecommendView((Activity) getContext(), "tab_channel", true, tabKey);
        layoutManager = new SafeGridLayoutManager(getContext(), ScreenLayoutUtil.getColumnCount());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return spanSizeFor(i);
            }
        });
        recyclerView.addItemDecoration(new ItemSpacingDecoration(getContext()));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setFlingSpeedY(0.7f);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The presenter re-evaluates its enabled state on every scroll state change, not
                // only when idle.
                feedLoader.updateEnabled();
                // The next page is requested only when scrolling has stopped with the last adapter
                // item fully visible; for example, with 50 items the last completely visible
                // position must be 49.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        layoutManager.findLastCompletelyVisibleItemPosition() + 1 == adapter.getItemCount()) {
                    // Requests pageSize cards starting at nextOffset, which onPageLoaded advances
                    // after each accepted page.
                    feedLoader.requestAddPage(tabKey, tabKey, pageSize, nextOffset);
                    if (ServiceLocator.getInstance().isDebug()) {
                        Log.i("lastDataList", "HomieSubPageView" + this);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reached after scrollToIndex scrolled a far item into view; the flag is cleared
                // first so the corrective scrollBy below does not trigger another alignment.
                if (pendingScroll) {
                    pendingScroll = false;
                    if (scrollTarget < 0) return;
                    // Converts the adapter position into a child index, e.g. target 30 with first
                    // visible 27 gives child 3, and scrolling by that child's top puts it at the
                    // top.
                    int firstPosition = scrollTarget - layoutManager.findFirstVisibleItemPosition();
                    if (firstPosition >= 0 && firstPosition < HomieSubPageView.this.recyclerView.getChildCount()) {
                        int top = HomieSubPageView.this.recyclerView.getChildAt(firstPosition).getTop();
                        HomieSubPageView.this.recyclerView.scrollBy(0, top);
                    }
                }
            }
        });
    }

    /**
     * Copies the contents instead of keeping the caller's list, so later changes to that list do
     * not affect deduplication.
     */
    public void setFirstPageDataList(ArrayList<HomeRecCard> dataList) {
        if (firstPageData != null) {
            firstPageData.clear();
            firstPageData.addAll(dataList);
        }
    }

    /**
     * Cards are appended only for a non-empty list addressed to this tab's key; responses for
     * other keys still reach the footer and loading-finished steps below.
     */
    public void onPageLoaded(ArrayList<HomeRecCard> lastDataList, int page, String hostHeadView) {
        if (lastDataList != null && lastDataList.size() != 0 && hostHeadView != null && hostHeadView.equals(this.tabKey)) {
            if (firstLoad) {
                // The first appended page is compared against the cards from setFirstPageDataList,
                // and later pages against the presenter's card list, so cards already shown are
                // dropped.
                ArrayList<HomeRecCard> filtered = filterNewCards(firstPageData, lastDataList);
                adapter.appendData(filtered);
                firstLoad = false;
            } else {
                ArrayList<HomeRecCard> filtered = filterNewCards(feedLoader.getCards(), lastDataList);
                adapter.appendData(filtered);
            }
            if (ServiceLocator.getInstance().isDebug()) {
                Log.i("lastDataList", "HomieSubPageView" + feedLoader.toString());
            }
            // The offset follows the page count: after the first accepted page pageIndex becomes 2
            // and nextOffset 96, after the second 3 and 144.
            pageIndex++;
            nextOffset = pageSize * pageIndex;
        }
        // A page value of 0 marks the end of the feed and adds the finished footer even when no
        // cards came back.
        if (page == 0) {
            adapter.addLoadFinishFooter();
        }
        // Always called, so the presenter's loading state ends even for ignored or empty
        // responses.
        feedLoader.finishAddPageLoading();
    }

    /**
     * Keeps each new card whose live_info id matches no card in srcList. Cards without data,
     * live_info or id are never treated as repeats. The check takes new-size times source-size
     * steps, and duplicates within newList itself are all kept.
     */
    public ArrayList<HomeRecCard> filterNewCards(ArrayList<HomeRecCard> srcList, ArrayList<HomeRecCard> newList) {
        ArrayList<HomeRecCard> result = new ArrayList<>();
        for (int i = 0; i < newList.size(); i++) {
            boolean isOld = false;
            for (int j = 0; j < srcList.size(); j++) {
                if (newList.get(i).data != null && srcList.get(j).data != null &&
                        newList.get(i).data.live_info != null && srcList.get(j).data.live_info != null) {
                    String newId = newList.get(i).data.live_info.id;
                    String oldId = srcList.get(j).data.live_info.id;
                    if (newId != null && newId.equals(oldId)) {
                        isOld = true;
                        break;
                    }
                }
            }
            if (!isOld) {
                result.add(newList.get(i));
            }
        }
        return result;
    }

    /**
     * Counts the first nine positions, 0 to 8, as near the top.
     */
    @Override
    public boolean isNearTop() {
        return this.layoutManager.findFirstVisibleItemPosition() <= 8;
    }

    /**
     * Restores the first-page offset and page counter, and makes the next appended page dedupe
     * against firstPageData again.
     */
    private void resetPaging() {
        nextOffset = defaultOffset;
        pageIndex = firstPageIndex;
        feedLoader.updateEnabled();
        firstLoad = true;
    }

    private void initPreview() {
        previewHelper = new HomiePreviewHelper(getContext(), tabKey, "homie");
        previewHelper.attach(recyclerView, new HomiePreviewHelper.PreviewHost() {
            @Override
            protected Optional<HomeRecCard> getCardHolder(int position) {
                // A negative position yields an empty Optional instead of querying the adapter.
                return Optional.ofNullable(position >= 0 ? HomieSubPageView.this.adapter.getCard(position) : null);
            }

            @Override
            protected ViewGroup createContainer() {
                // Preview overlays go into the RecyclerView's parent, or null when the
                // RecyclerView has no parent.
                return (ViewGroup) (HomieSubPageView.this.recyclerView.getParent() != null
                        ? HomieSubPageView.this.recyclerView.getParent()
                        : null);
            }
        });
    }

    /**
     * View types 6, 25, 26 and 1011 take two grid spans and all others take one; before the
     * adapter exists every item takes one.
     */
    private int spanSizeFor(int position) {
        if (adapter == null) return 1;
        int type = adapter.getItemViewType(position);
        switch (type) {
            case 6:
            case 25:
            case 26:
            case 1011:
                return 2;
            default:
                return 1;
        }
    }

    public void showEmptyView() {
        // Created lazily and added, centred, only when not already attached, so repeated calls
        // neither add a second copy nor restart its animation.
        if (emptyView == null) {
            emptyView = new AnimateEmptyView(getContext());
        }
        if (emptyView.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            addView(emptyView, params);
            emptyView.startLoading();
            emptyView.setText("\u5168\u4e16\u754c\u90fd\u5728\u7b49\u5f85\u4f60\u76f4\u64ad\u5466!");
        }
    }

    /**
     * Drops the view after removing it, so the next showEmptyView builds a fresh one.
     */
    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.stopLoading();
            removeView(emptyView);
            emptyView = null;
        }
    }

    public void scrollToTop() {
        // Ignored until the list holds at least one item.
        if (recyclerView == null || adapter == null || adapter.getItemCount() == 0) return;
        recyclerView.scrollToPosition(0);
    }

    public void scrollToLiveId(String liveId) {
        int position = findLivePosition(liveId);
        // Does nothing when no card carries the given live id.
        if (position < 0 || recyclerView == null || adapter == null || adapter.getItemCount() == 0) return;
        scrollToIndex(position);
    }

    private void scrollToIndex(int position) {
        // scrollTarget is kept for the scroll listener, which finishes the far-item case.
        scrollTarget = position;
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        // For a target at or above the first visible item, scrollToPosition lands it at the top
        // edge.
        if (position <= first) {
            recyclerView.scrollToPosition(position);
        } else if (position <= last) {
            int top = recyclerView.getChildAt(position - first).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            // Below the screen, scrollToPosition only brings the item to the bottom edge, so
            // pendingScroll lets onScrolled finish the alignment once the item is laid out.
            recyclerView.scrollToPosition(position);
            pendingScroll = true;
        }
    }

    /**
     * Scans all cards and returns the index of the last one whose live_info id equals liveId, or
     * -1 when none matches or the adapter has no data.
     */
    private int findLivePosition(String liveId) {
        int position = -1;
        List<HomeRecCard> items = adapter.getData();
        if (items == null) return position;
        for (int index = 0; index < items.size(); index++) {
            HomeRecCard card = items.get(index);
            if (card != null && card.data != null) {
                LiveModel live = card.data.live_info;
                if (live != null && liveId.equals(live.id)) {
                    position = index;
                }
            }
        }
        return position;
    }

    public void stopPreview() {
        if (previewHelper != null) {
            previewHelper.hidePreview();
        }
    }

    public boolean isAtTop() {
        // Reports the top when the list cannot scroll further up, and also when there is no
        // RecyclerView yet.
        if (recyclerView != null) {
            return !recyclerView.canScrollVertically(-1);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (previewHelper != null) {
            previewHelper.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (previewHelper != null) {
            previewHelper.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * An empty or null list always clears the grid and shows the empty view. A non-empty list is
     * applied only while the grid is not scrolling; otherwise it is dropped and paging is left as
     * it is.
     */
    public void setDataList(ArrayList<HomeRecCard> dataList) {
        if (CollectionUtils.isEmpty(dataList)) {
            cardList.clear();
            adapter.setData(cardList);
            if (cardList.size() > spanThreshold) {
                adapter.addLoadingFooter();
            }
            adapter.notifyDataSetChanged();
            showEmptyView();
        } else if (isIdle()) {
            cardList.clear();
            cardList.addAll(dataList);
            adapter.setData(cardList);
            if (cardList.size() > spanThreshold) {
                adapter.addLoadingFooter();
            }
            adapter.notifyDataSetChanged();
            hideEmptyView();
        }
        // The preview cover is prepared after every call, whether or not the data was applied.
        if (previewHelper != null) {
            previewHelper.prepareCover();
        }
        // Paging restarts exactly when the list was cleared or replaced above.
        if (CollectionUtils.isEmpty(dataList) || isIdle()) {
            resetPaging();
        }
    }

    private boolean isIdle() {
        return recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The preview is detached here rather than in onDestroy, so this happens each time the
        // view leaves the window.
        if (previewHelper != null) {
            previewHelper.detach();
        }
    }

    /**
     * Gives every item 3dp on the left and right and 6dp below, so neighbouring cards end up 6dp
     * apart both across and down.
     */
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        ItemSpacingDecoration(Context context) {
            spacing = DensityUtils.dpToPx(context, 3.0f);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (adapter == null) return;
            int position = parent.getChildAdapterPosition(view);
            if (position >= 0 && position <= adapter.getItemCount()) {
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.bottom = spacing * 2;
            }
        }
    }
}
