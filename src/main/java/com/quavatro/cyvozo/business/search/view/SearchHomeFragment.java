/*
 * Shows search home cards in a two-column grid that a SearchResultPresenter fills and updates
 * through the SearchCallbacks methods. onCreate creates the card list and binds it to the
 * presenter before any view exists. onCreateView builds the grid, and onResume starts a load; the
 * presenter then reports back through onShow, onHide, onEmpty or onError. Long-pressing a card
 * adds a single shared dislike overlay into that card's root view. The overlay reports back
 * through onDislikeSuccess, which swaps in the presenter's next card, and through onDislikeReason,
 * which sends tracking.
 */
package com.quavatro.cyvozo.business.search.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.suit.BaseFragment;
import com.quavatro.cyvozo.base.ui.suit.LoadingStateView;
import com.quavatro.cyvozo.base.ui.suit.OnRefreshListener;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.recommend.view.dislike.DisLikeLayerView;
import com.quavatro.cyvozo.business.search.presenter.SearchResultPresenter;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.log.LegacyTrackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackSearchDislike;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackSearchDislikeShow;

import java.util.ArrayList;

public class SearchHomeFragment extends BaseFragment implements DisLikeLayerView.OnCardItemNeedChangeListener,
        SearchAdapter.OnItemLongClickListener, SearchCallbacks {
    private RecyclerView recyclerView;
    private SearchAdapter adapter;
    private DisLikeLayerView dislikeLayer;
    /**
     * The presenter (through bind) and the adapter (through setData on the first onShow) get this
     * same list, and onDislikeSuccess edits it in place, so any change here must be followed by an
     * adapter notify.
     */
    private ArrayList<ItemData> cardItems = null;
    /**
     * Built at field initialisation so that onCreate can bind it before the views exist.
     */
    private SearchResultPresenter searchDataManager = new SearchResultPresenter();
    protected LoadingStateView loadingView;
    private View rootView;
    /**
     * Only the first onResume passes true as the first loadData argument; every later resume
     * passes false.
     */
    private boolean firstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardItems = new ArrayList<>();
        searchDataManager.bind(this, cardItems);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_layout, container, false);

        // initViews must run here because onViewCreated calls showLoading on the loadingView that
        // initViews creates.
        initViews();

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (firstLoad) {
            searchDataManager.loadData(true, true);
            firstLoad = false;
        } else {
            searchDataManager.loadData(false, true);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        ViewGroup viewGroup = rootView.findViewById(R.id.container);
        createLoadingView(viewGroup);

        // Two spans per row: getSpanSize returns 2 for item types 2, 5 and 7, so those fill a row,
        // and every other type takes one span, so two of them share a row.
        final SafeGridLayoutManager gridLayoutManager = new SafeGridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return SearchHomeFragment.this.getSpanSize(position);
            }
        });
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(getContext()));
        adapter = new SearchAdapter(getActivity());
        // The listener returns false, so the RecyclerView still gets the touch and scrolls
        // normally; it only resets history editing when the list is at the top.
        recyclerView.setOnTouchListener((v, event) -> onRecyclerTouch(v, event));
        adapter.setOnItemLongClickListener(this);
        dislikeLayer = new DisLikeLayerView(getContext());
        dislikeLayer.setOnCardItemNeedChangeListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging closes any open dislike overlay, because the overlay sits inside an
                // item view that would scroll away.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    removeDislikeLayer();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

        });
    }

    private boolean onRecyclerTouch(View view, MotionEvent event) {
        clearIfAtTop();
        return false;
    }

    private int getSpanSize(int position) {
        // The span lookup can be asked before the adapter exists; in that case one span is
        // returned.
        if (adapter == null) return 1;
        int viewType = adapter.getItemViewType(position);
        // these item types take the full row
        if (viewType == 2
                || viewType == 5
                || viewType == 7) {
            return 2;
        }
        return 1;
    }

    // 检查是否移动置顶
    public void clearIfAtTop() {
        if (recyclerView == null || recyclerView.getLayoutManager() == null || adapter == null) {
            return;
        }
        // The manager set in initViews accepts a GridLayoutManager span lookup, so the cast holds.
        // The result is -1 for an empty list and 0 only when the first item is visible, so history
        // editing resets only at the top.
        int firstTop = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        if (firstTop == 0) {
            adapter.resetHistoryEditing();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading stays visible until the presenter calls onHide, onEmpty or onError.
        loadingView.showLoading();
    }

    protected void createLoadingView(ViewGroup frameLayout) {
        loadingView = new LoadingStateView(frameLayout.getContext(), frameLayout, new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadingView.showLoading();
                // A retry from the loading view passes false for both flags, unlike either
                // onResume call.
                searchDataManager.loadData(false, false);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends history editing and closes any dislike overlay, so neither is
        // still open on return.
        if (adapter != null) {
            adapter.resetHistoryEditing();
        }
        removeDislikeLayer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing = 0;

        SpacingItemDecoration(Context context) {
            // Three dp converted to pixels; at a density of 2.0 this is 6px, giving 6px on the
            // left and right and 12px below.
            spacing = DensityUtils.dpToPx(context, 3.0F);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (adapter == null) {
                return;
            }
            // A view being removed reports NO_POSITION (-1), and the range check skips it.
            int position = parent.getChildAdapterPosition(view);

            if (position >= 0 && position <= adapter.getItemCount()) {
                int viewType = adapter.getItemViewType(position);
                // Types 2 and 5 get no offsets. Type 7 spans the full row but still gets the
                // spacing.
                if (viewType != 2 && viewType != 5) {
                    outRect.left = spacing;
                    outRect.right = spacing;
                    outRect.bottom = spacing * 2;
                }
            }
        }
    }


    //***************** 请求数据回调 *****************

    @Override
    public void onShow() {
        // The first callback attaches the adapter with the shared list; later callbacks only
        // notify, because the adapter is already set.
        if (recyclerView.getAdapter() == null) {
            adapter.setData(cardItems);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHide() {
        // Refreshes the list the same way onShow does, then hides the loading view.
        onShow();
        loadingView.hideLoading();
    }

    @Override
    public void onEmpty() {
        loadingView.showEmpty(R.drawable.game_default_empty, AppContext.getString(R.string.userhome_hall_nocontent_tip));
    }

    @Override
    public void onLoadMore() {
        loadingView.showLoading();
    }

    @Override
    public void onError() {
        loadingView.showError();
    }


    //***************** dislike *****************

    /**
     * 长按热门大卡 , 调起反馈弹层
     */
    @Override
    public boolean onItemLongClick(ViewGroup root, int position) {
        // There is one overlay instance, and a view can have only one parent, so it is detached
        // before it is shown again.
        removeDislikeLayer();

        // Returning false leaves the long press unconsumed when there is no card at that position.
        if (root == null || cardItems == null || position >= cardItems.size()) {
            return false;
        }
        ItemData item = cardItems.get(position);

        // The long-pressed item's data is expected to be a HomeRecCard.
        HomeRecCard card = (HomeRecCard) item.getData();

        if (card == null) {
            return false;
        }
        dislikeLayer.setCardData(position, card);
        // Size is taken once from the first pressed item and reused after that. For example, a
        // root measured 540px wide with 10px padding on each side gives a 520px-wide overlay.
        if (dislikeLayer.getLayoutParams() == null) {
            int width = root.getMeasuredWidth() - root.getPaddingLeft() - root.getPaddingRight() ;
            int height = root.getMeasuredHeight() - root.getPaddingTop() - root.getPaddingBottom();
            dislikeLayer.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        }
        // Added last, so the overlay is drawn above the card's own children.
        root.addView(dislikeLayer);
        LegacyTrackers.sendRecCardPressLog("srh_result", String.valueOf(position));

        return true;
    }


    /**
     * 移除反馈弹层
     */
    private void removeDislikeLayer() {
        if (dislikeLayer.getParent() != null) {
            ((ViewGroup) dislikeLayer.getParent()).removeView(dislikeLayer);
        }
    }

    /**
     * 反馈提交弹出toast, 并替换掉已加起来的坑位
     */
    @Override
    public void onDislikeSuccess(int position, HomeRecCard curCard) {
        HomeRecCard nextCard = searchDataManager.nextCard(); //下个卡片数据
        if (nextCard == null) { //未拿到下个卡片，不处理
            return;
        }

        //先删掉旧的，再插入新的
        cardItems.remove(position);
        // The replacement is wrapped with view type 0. The item count stays the same, so
        // notifyItemChanged rebinds only this slot.
        cardItems.add(position, new ItemData(0, nextCard));
        adapter.notifyItemChanged(position);
        ToastUtils.show(getContext().getString(R.string.dislike_delete_tip));

        if (nextCard.data != null && nextCard.data.live_info != null) {
            LiveModel liveModel = nextCard.data.live_info;
            // "0" stands in for the creator id when the live info has no creator.
            String creatorId = liveModel.creator == null ? "0" : String.valueOf(liveModel.creator.id);
            trackDislikeShow(liveModel.id, creatorId, position, nextCard.data.token);
        }
    }

    /**
     * 上报
     */
    @Override
    public void onDislikeReason(String reasonKey, int position, HomeRecCard curCard) {
        // Reasons for cards without live info are not reported.
        if (curCard == null || curCard.data == null || curCard.data.live_info == null) {
            return;
        }

        TrackSearchDislike trackModel = new TrackSearchDislike();
        trackModel.live_id = curCard.data.live_info.id;
        trackModel.live_uid = curCard.data.live_info.creator == null ? "0" : String.valueOf(curCard.data.live_info.creator.id);
        trackModel.dislike = reasonKey;
        trackModel.pos = String.valueOf(position);
        trackModel.token = curCard.data.token;

        TrackDispatcher.track(trackModel);
    }

    /*
     * 上报
     * */
    private void trackDislikeShow(String liveId, String creatorId, int position, String token) {
        TrackSearchDislikeShow trackModel = new TrackSearchDislikeShow();
        trackModel.live_id = liveId;
        trackModel.live_uid = creatorId;
        trackModel.pos = String.valueOf(position);
        trackModel.token = token;

        TrackDispatcher.track(trackModel);
    }

}
