/*
 * Shows a two-column list of live models for one tab key, filtered by a gender value and loaded
 * through a GameSearchPresenter that calls back into the View2 methods. refresh and setGender
 * start a search. showLiveList fills the adapter and then saves the gender under the tab key, so
 * the next instance built with that key starts from it. Scrolling records start and stop times and
 * the top offset of the first attached child, which getTopRowYPosition returns.
 */
package com.quavatro.cyvozo.business.tab.newgame.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.business.tab.newgame.adapter.LiveListAdapter;
import com.quavatro.cyvozo.business.tab.newgame.contract.LiveListContract;
import com.quavatro.cyvozo.business.tab.newgame.presenter.GameSearchPresenter;
import com.quavatro.cyvozo.business.tab.view.InkeTabLoadingView;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;

import java.util.List;

public class GameRecomBaseView extends FrameLayout implements LiveListContract.View2 {
    private LiveListAdapter adapter;
    private InkeTabLoadingView loadingView;
    private LiveListContract.Presenter presenter;
    private FlingSpeedRecycleView recyclerView;
    private View emptyView = null;
    private View noSignalView = null;
    private FetchFinishListener fetchListener = null;
    private String tabKey = null;
    /**
     * 3 is the default when there is no tab key or no saved value for it.
     */
    private int gender = 3;
    private boolean autoLoad = true;
    private long lastScrollStart = 0;
    private long lastScrollStop = 0;
    private final String TAG = GameRecomBaseView.class.getSimpleName();
    private float topRowY = 0.0f;
    int spacingLarge = DensityUtils.dpToPx(getContext(), 5.0f);
    int spacingMedium = DensityUtils.dpToPx(getContext(), 3.0f);
    int spacingSmall = DensityUtils.dpToPx(getContext(), 1.0f);
    private SafeGridLayoutManager layoutManager = null;

    /**
     * Called when the presenter reports a fetch as finished, through onFetchFinished.
     */
    public interface FetchFinishListener {
        void onFetchFinished();
    }

    /**
     * Sets margins by layout position parity. Even positions get a large outer-left margin and odd
     * ones a large outer-right margin, so positions 0 and 1 form one row; every item gets a medium
     * bottom margin.
     */
    private class GameRecomSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            if (GameRecomBaseView.this.adapter == null) {
                return;
            }
            // Returns with no offsets when the position is negative, as for views not yet bound.
            int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
            if (childAdapterPosition < 0 || childAdapterPosition > GameRecomBaseView.this.adapter.getItemCount()) {
                return;
            }
            int childLayoutPosition = recyclerView.getChildLayoutPosition(view);
            if (childLayoutPosition % 2 == 0) {
                rect.left = GameRecomBaseView.this.spacingLarge;
                rect.right = GameRecomBaseView.this.spacingSmall;
                rect.bottom = GameRecomBaseView.this.spacingMedium;
                return;
            }
            rect.left = GameRecomBaseView.this.spacingSmall;
            rect.right = GameRecomBaseView.this.spacingLarge;
            rect.bottom = GameRecomBaseView.this.spacingMedium;
        }
    }

    public GameRecomBaseView(Context context, AttributeSet attributeSet) {
        // With this constructor tabKey stays null, so gender stays 3 and is never saved.
        super(context, attributeSet);
        initView();
    }

    public GameRecomBaseView(Context context, String tabKey) {
        super(context);
        // Must be set before initView, which gives tabKey to the adapter and reads the saved
        // gender for it.
        this.tabKey = tabKey;
        initView();
    }

    /**
     * Runs from the constructors after field initializers, so the spacings and defaults are
     * already set.
     */
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.game_recom_base_page, this, true);
        this.presenter = new GameSearchPresenter(this);
        this.loadingView = (InkeTabLoadingView) findViewById(R.id.game_tab_loading);
        this.emptyView = findViewById(R.id.list_empty_view);
        this.noSignalView = findViewById(R.id.list_no_signal_view);
        this.recyclerView = (FlingSpeedRecycleView) findViewById(R.id.game_recyclerView);
        this.recyclerView.setFlingSpeedY(0.7d);
        this.recyclerView.setHasFixedSize(true);
        this.layoutManager = new SafeGridLayoutManager(getContext(), 2);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new LiveListAdapter(getContext(), this.tabKey);
        this.recyclerView.addItemDecoration(new GameRecomSpacingDecoration());
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    GameRecomBaseView.this.lastScrollStart = System.currentTimeMillis();
                    Log.d(GameRecomBaseView.this.TAG, "开始滑动");
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    GameRecomBaseView.this.lastScrollStop = System.currentTimeMillis();
                    Log.d(GameRecomBaseView.this.TAG, "停止滑动");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // topRowY is the pixel top of the first attached child, negative once it scrolls
                // partly off screen, and 0 when there are no children.
                if (recyclerView == null || recyclerView.getChildCount() == 0) {
                    GameRecomBaseView.this.topRowY = 0.0f;
                } else {
                    GameRecomBaseView.this.topRowY = recyclerView.getChildAt(0).getTop();
                }
            }
        });
        if (this.tabKey != null) {
            // Restores the gender saved by showLiveList for this tab key, falling back to 3.
            this.gender = PreferenceManager.getInstance().getInt(this.tabKey, 3);
        }
    }

    /**
     * Reruns the search with the current gender.
     */
    public void refresh() {
        setGender(this.gender);
    }

    /**
     * Stores the gender and searches at once; the value is saved only when showLiveList receives
     * results.
     */
    public void setGender(int i) {
        this.gender = i;
        this.presenter.search(this.tabKey, i);
    }

    @Override
    public void showLiveList(List<LiveModel> list) {
        this.adapter.setLiveModels(list);
        // Saving after the list is shown means a search that never delivers a list leaves the
        // stored gender as it was.
        if (this.tabKey != null) {
            PreferenceManager.getInstance().putInt(this.tabKey, this.gender);
            PreferenceManager.getInstance().commit();
        }
    }

    public float getTopRowYPosition() {
        return this.topRowY;
    }

    public int getGender() {
        return this.gender;
    }

    public String getTabKey() {
        return this.tabKey;
    }

    @Override
    public void onFetchFinished() {
        if (this.fetchListener != null) {
            this.fetchListener.onFetchFinished();
        }
    }

    @Override
    public void hideLoading() {
        if (this.loadingView != null) {
            this.loadingView.hide();
        }
    }

    @Override
    public void showEmpty() {
        this.emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmpty() {
        this.emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showNoSignal() {
        this.noSignalView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoSignal() {
        this.noSignalView.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(LiveListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * A single listener, replaced on each call; passing null stops the forwarding.
     */
    public void setFetchFinishListener(FetchFinishListener fetchFinishListener) {
        this.fetchListener = fetchFinishListener;
    }
}
