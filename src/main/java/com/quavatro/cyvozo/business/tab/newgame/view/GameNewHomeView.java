/*
 * Renders the game hall tab as a two-column grid fed by a presenter. initView wires the list,
 * spacing decoration, pull-to-refresh and start button, then asks the presenter to load the hall
 * for tabKey; results come back through showModels, showModelsRange, showEmptyView and
 * completeRefresh. The models list is shared by the span lookup and the spacing decoration, so
 * both read item types from it by adapter position. While the tab is shown, a 30-second repeating
 * task asks the presenter to refresh the fully visible range whenever scrolling is idle. Hiding
 * the tab stops that task, and showing it again after more than 90 seconds scrolls to the top and
 * reloads.
 */
package com.quavatro.cyvozo.business.tab.newgame.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.concurrent.timer.DelayedTaskScheduler;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTask;
import com.quavatro.cyvozo.routercomponent.util.PackageInstallChecker;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.kingcard.KingCardListener;
import com.quavatro.cyvozo.business.kingcard.manager.KingCardManager;
import com.quavatro.cyvozo.business.same.city.view.AnimateEmptyView;
import com.quavatro.cyvozo.business.tab.entity.LiveTabTickerListModel;
import com.quavatro.cyvozo.business.tab.newgame.adapter.GameNewHomeRecycleAdapter;
import com.quavatro.cyvozo.business.tab.newgame.contract.GameHallContract;
import com.quavatro.cyvozo.business.tab.newgame.entity.CustomGameHomeModel;
import com.quavatro.cyvozo.business.tab.newgame.event.FlagEvent;
import com.quavatro.cyvozo.business.tab.newgame.presenter.GameHallPresenter;
import com.quavatro.cyvozo.business.tab.view.InkeTabLoadingView;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.common.widget.RefreshCheckHandler;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallMainGame;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;

import de.greenrobot.event.EventBus;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GameNewHomeView extends BaseTabView implements View.OnClickListener, KingCardListener, GameHallContract.View2 {
    SafeGridLayoutManager layoutManager;
    private String title;
    private GameNewHomeRecycleAdapter adapter = null;
    private InkePullToRefresh refreshLayout = null;
    /**
     * Created during field initialization with this view as its target; setPresenter can replace
     * it later.
     */
    private GameHallContract.Presenter presenter = new GameHallPresenter(this);
    private String tabKey = "";
    private InkeTabLoadingView loadingView = null;
    private AnimateEmptyView emptyView = null;
    private FlingSpeedRecycleView recyclerView = null;
    /**
     * Current models. spanSizeAt and the spacing decoration index into this list by adapter
     * position, so it needs to match what the adapter shows.
     */
    private List<CustomGameHomeModel> models = new ArrayList<>();
    private DelayedTaskScheduler timer = null;
    private RefreshTask refreshTask = null;
    /**
     * Last RecyclerView scroll state; RefreshTask only refreshes while it equals
     * SCROLL_STATE_IDLE.
     */
    private int scrollState = 0;
    private ImageView startButton = null;
    /**
     * Along with the two flags below, read by initView when it decides title bar, bottom
     * background and pull-to-refresh setup.
     */
    private boolean showTitleBar = false;
    private boolean hideBottomBg = true;
    private boolean disablePullRefresh = false;
    /**
     * Spacings of 5, 3 and 1 dp converted to pixels once at construction; the decoration uses them
     * as outer, bottom and inner margins.
     */
    int spacingLarge = DensityUtils.dpToPx(getContext(), 5.0f);
    int spacingMedium = DensityUtils.dpToPx(getContext(), 3.0f);
    int spacingSmall = DensityUtils.dpToPx(getContext(), 1.0f);
    /**
     * The time of the first hide in a row; onShow compares it with the current time for the
     * 90-second reload rule.
     */
    private long pauseStartTime = 0;
    /**
     * Set on hide and cleared on show, so only the first of repeated onHide calls records
     * pauseStartTime.
     */
    private boolean isPaused = false;
    /**
     * False until the first onShow, which lets that first show skip the reload check.
     */
    private boolean hasResumed = false;
    /**
     * The time the last drag started; the scroll listener subtracts it from the idle time to get
     * the dwell time.
     */
    private long lastScrollTime = 0;

    public GameNewHomeView(Context context) {
        super(context);
    }

    public GameNewHomeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void initView() {
        super.initView();
        Log.d("GameNewHomeView", "init: ");
        setContentView(R.layout.game_home_view);
        setBackgroundColor(getResources().getColor(R.color.inke_color_12));
        this.loadingView = (InkeTabLoadingView) findViewById(R.id.inke_tab_loading);
        GlobalTitleBar globalTitleBar = (GlobalTitleBar) findViewById(R.id.titlebar);
        // With a title bar, the back action finishes the host, which must be a CyvoZoBaseActivity
        // for the cast to succeed.
        if (this.showTitleBar) {
            globalTitleBar.setTitle(this.title);
            globalTitleBar.setOnClick(new GlobalTitleBar.BackClickListener() {
                @Override
                public void onBack() {
                    ((CyvoZoBaseActivity) GameNewHomeView.this.getContext()).finish();
                }
            });
        } else {
            globalTitleBar.setVisibility(View.GONE);
        }
        if (this.hideBottomBg) {
            findViewById(R.id.main_fragment_bottom_bg_view).setVisibility(View.GONE);
        } else {
            findViewById(R.id.main_fragment_bottom_bg_view).setVisibility(View.VISIBLE);
        }
        this.recyclerView = (FlingSpeedRecycleView) findViewById(R.id.recyclerView);
        this.recyclerView.setFlingSpeedY(0.7d);
        this.recyclerView.setHasFixedSize(true);
        // Two spans per row; spanSizeAt makes some model types fill the whole row.
        this.layoutManager = new SafeGridLayoutManager(getContext(), 2);
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return GameNewHomeView.this.spanSizeAt(i);
            }
        });
        this.recyclerView.setLayoutManager(this.layoutManager);
        // Base spacing of 3 dp, which the decoration doubles for the side margins of types 4098
        // and 4112.
        this.recyclerView.addItemDecoration(new GameNewHomeSpacingDecoration(DensityUtils.dpToPx(getContext(), 3.0f)));
        this.adapter = new GameNewHomeRecycleAdapter(getContext());
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Dwell time runs from drag start to idle: dragging at 1000 ms and settling at
                // 3500 ms reports 2500 ms to setLiveShow.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    GameNewHomeView.this.lastScrollTime = System.currentTimeMillis();
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    GameNewHomeView.this.setLiveShow(System.currentTimeMillis() - GameNewHomeView.this.lastScrollTime);
                }
                // Stored after handling the event so RefreshTask sees the latest state.
                GameNewHomeView.this.scrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        this.refreshLayout = (InkePullToRefresh) findViewById(R.id.pull_refresh_hall_recent);
        InkePullToRefresh inkePullToRefresh = this.refreshLayout;
        // Pulling down reloads the whole hall for the current tab key.
        inkePullToRefresh.setPtrHandler(new RefreshCheckHandler(inkePullToRefresh, 0) {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                GameNewHomeView.this.presenter.loadGameHall(GameNewHomeView.this.tabKey);
            }
        });
        // FlagEvent may toggle this later, but only when disablePullRefresh is false.
        this.refreshLayout.setPullRefreshEnable(!this.disablePullRefresh);
        // Initial load, followed by the periodic lives refresh timer.
        this.presenter.loadGameHall(this.tabKey);
        startTimer();
        this.startButton = (ImageView) findViewById(R.id.iv_start);
        this.startButton.setOnClickListener(this);
        GameHallContract.Presenter presenter = this.presenter;
        // The start button stays in its layout visibility unless the presenter reports the
        // "game_start_page" service as enabled.
        if (presenter != null && presenter.isServiceEnabled("game_start_page")) {
            this.startButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        startTimer();
        // On the first show hasResumed is false, so no reload happens here; initView has already
        // requested a load.
        if (this.hasResumed) {
            this.isPaused = false;
            // reload when the tab was hidden for more than 90 seconds
            if (System.currentTimeMillis() - this.pauseStartTime > 90000) {
                // For example, hidden at 10000 ms and shown at 105000 ms gives 95000 > 90000, so
                // the list jumps to the top and reloads; shown at 70000 ms, it is left as is.
                FlingSpeedRecycleView flingSpeedRecycleView = this.recyclerView;
                if (flingSpeedRecycleView != null) {
                    flingSpeedRecycleView.scrollToPosition(0);
                }
                this.presenter.loadGameHall(this.tabKey);
            }
        }
        this.hasResumed = true;
    }

    @Override
    public void onHide() {
        super.onHide();
        stopTimer();
        // Only the first hide in a row stamps the time, so repeated onHide calls do not push the
        // reload deadline later.
        if (!this.isPaused) {
            this.pauseStartTime = System.currentTimeMillis();
        }
        this.isPaused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attach can happen more than once, and EventBus throws when an already registered
        // subscriber registers again, so the check is needed; detach unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Paired with removeListener on detach, so card changes reach this view only while it is
        // attached.
        KingCardManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        KingCardManager.getInstance().removeListener(this);
    }

    /**
     * EventBus delivers FlagEvent here on the main thread by method name. When pull refresh is
     * disabled by configuration, events cannot turn it back on.
     */
    public void onEventMainThread(FlagEvent flagEvent) {
        if (this.disablePullRefresh) {
            return;
        }
        this.refreshLayout.setPullRefreshEnable(flagEvent.enabled);
    }

    @Override
    public void showModels(List<CustomGameHomeModel> list) {
        // A null or empty list leaves the old models and adapter data unchanged, so a failed
        // reload keeps the previous grid.
        if (list != null && list.size() > 0) {
            InkeTabLoadingView inkeTabLoadingView = this.loadingView;
            if (inkeTabLoadingView != null) {
                inkeTabLoadingView.hide();
            }
            this.models = list;
            this.adapter.setData(this.models);
        }
        List<CustomGameHomeModel> currentModels = this.models;
        // The empty view is hidden whenever models are held, whether they are new or kept from
        // before.
        if (currentModels != null && currentModels.size() > 0) {
            hideEmptyView();
        }
    }

    @Override
    public void showModelsRange(List<CustomGameHomeModel> list, int index, int len) {
        if (list != null && list.size() > 0) {
            InkeTabLoadingView inkeTabLoadingView = this.loadingView;
            if (inkeTabLoadingView != null) {
                inkeTabLoadingView.hide();
            }
            this.models = list;
            // Models is replaced with the full list in every case, but the adapter only gets an
            // insert when index and len are not both 0.
            if (index != 0 || len != 0) {
                this.adapter.insertData(list, index, len);
            }
        }
    }

    @Override
    public void completeRefresh() {
        this.refreshLayout.refreshComplete();
    }

    @Override
    public void showEmptyView() {
        List<CustomGameHomeModel> list = this.models;
        // Only shown when no models are held. The view is created once and added only if it has no
        // parent, so repeated calls never add it twice.
        if (list == null || list.size() <= 0) {
            if (this.emptyView == null) {
                this.emptyView = new AnimateEmptyView(getContext());
            }
            if (this.emptyView.getParent() == null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                // Centered, with a 50 dp bottom margin that lifts it above the exact center.
                layoutParams.bottomMargin = (int) AndroidUnit.DP.toPx(50.0f);
                addView(this.emptyView, layoutParams);
                this.emptyView.startLoading();
                this.emptyView.setText("\u5168\u4e16\u754c\u90fd\u5728\u7b49\u5f85\u4f60\u76f4\u64ad\u5466!");
            }
        }
    }

    public void hideEmptyView() {
        if (this.emptyView != null) {
            this.emptyView.stopLoading();
            removeView(this.emptyView);
            // Dropping the reference makes the next showEmptyView build a fresh view.
            this.emptyView = null;
        }
    }

    @Override
    public void setPresenter(GameHallContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Returns 2 (full row) for types 4096, 4098, 4101, 4103 and 4112 and 1 otherwise. Positions
     * past the end of models or null entries fall back to 1, for example when the adapter holds
     * more items than models.
     */
    private int spanSizeAt(int position) {
        if (this.models.size() <= position) {
            return 1;
        }
        CustomGameHomeModel customGameHomeModel = this.models.get(position);
        if (customGameHomeModel == null) {
            return 1;
        }
        int type = customGameHomeModel.type;
        if (type == 4096 || type == 4098 || type == 4103 || type == 4101 || type == 4112) {
            return 2;
        }
        return 1;
    }

    public void setBanner(LiveTabTickerListModel liveTabTickerListModel) {
    }

    private void startTimer() {
        // Stopping first leaves only one schedule running across repeated onShow calls. Because
        // stopTimer nulls both fields, the scheduler and task are always recreated, and the task
        // runs after 30 s and then every 30 s.
        stopTimer();
        if (this.timer == null) {
            this.timer = new DelayedTaskScheduler();
        }
        if (this.refreshTask == null) {
            this.refreshTask = new RefreshTask(this);
        }
        this.timer.schedule(this.refreshTask, 30000L, 30000L);
    }

    private void stopTimer() {
        if (this.refreshTask != null) {
            // The task is cancelled before its scheduler, and both fields are nulled so startTimer
            // builds new ones.
            this.refreshTask.cancel();
            this.refreshTask = null;
        }
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    @Override
    public void stopPullRefresh() {
        if (this.recyclerView != null && this.refreshLayout != null) {
            this.refreshLayout.stopRefreshing();
        }
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        // The reload happens only once initView has created the list; onKingCardChanged also uses
        // this path.
        if (this.recyclerView != null) {
            this.recyclerView.scrollToPosition(0);
            this.presenter.loadGameHall(this.tabKey);
        }
    }

    @Override
    public void onClick(View view) {
        // The click is tracked before either branch.
        TrackDispatcher.track(new TrackHallMainGame());
        // If the companion package is installed, the presenter launches it only when the context
        // is an Activity, and otherwise nothing happens. Without the package, the router opens the
        // URL looked up for "GAME_START_PAGE".
        if (PackageInstallChecker.isInstalled(getContext(), "com.wellara.gamestreaming")) {
            if (getContext() != null && (getContext() instanceof Activity)) {
                this.presenter.launchApp((Activity) getContext(), "com.wellara.gamestreaming", -1);
                return;
            }
            return;
        }
        AppUtils2.openRouter(getContext(), ServiceLocator.getInstance().getService(ServiceApi.class).lookup("GAME_START_PAGE"), "game");
    }

    private void setLiveShow(long residenceTime) {
        SafeGridLayoutManager safeGridLayoutManager = (SafeGridLayoutManager) this.recyclerView.getLayoutManager();
        int startIndex = safeGridLayoutManager.findFirstCompletelyVisibleItemPosition();
        int endIndex = safeGridLayoutManager.findLastCompletelyVisibleItemPosition();
        // Either end is -1 when no item is fully visible, and then nothing is reported.
        if (startIndex < 0 || endIndex < 0) {
            return;
        }
        this.presenter.trackLiveShow(startIndex, endIndex, residenceTime, this.tabKey);
    }

    @Override
    public void onKingCardChanged() {
        // Jumps to the top and reloads only when the user is a king card user and free flow is
        // enabled.
        if (KingCardManager.getInstance().isKingCardUser() && KingCardManager.getInstance().isFreeFlowEnabled()) {
            scrollToTop();
        }
    }

    /**
     * Computes per-item margins from the model type at each adapter position. It also writes each
     * model's left flag, which the next item's pass reads to pick its column side.
     */
    public class GameNewHomeSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public GameNewHomeSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
            super.onDrawOver(canvas, recyclerView, state);
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
            // Positions outside models, including -1 for views not yet bound, get no offsets.
            if (childAdapterPosition < 0 || childAdapterPosition > GameNewHomeView.this.models.size() - 1) {
                return;
            }
            CustomGameHomeModel customGameHomeModel = GameNewHomeView.this.models.get(childAdapterPosition);
            int type = customGameHomeModel.type;
            // Types 4096 and 4103 get no offsets; a card at position 0 has no preceding model.
            if (type == 4096 || type == 4103) {
                return;
            }
            // With no previous model (position 0), previousType falls back to 0.
            CustomGameHomeModel customGameHomeModel2 = childAdapterPosition > 0 ? GameNewHomeView.this.models.get(childAdapterPosition - 1) : null;
            int previousType = customGameHomeModel2 != null ? customGameHomeModel2.type : 0;
            // Full-row 4101 items get large side margins and a medium bottom margin.
            if (type == 4101) {
                rect.left = GameNewHomeView.this.spacingLarge;
                rect.right = GameNewHomeView.this.spacingLarge;
                rect.bottom = GameNewHomeView.this.spacingMedium;
            } else if (type == 4098) {
                // Side margins are twice the base spacing, about 6 dp from the 3 dp passed in
                // initView.
                rect.left = this.spacing * 2;
                rect.right = this.spacing * 2;
            } else if (type == 4112) {
                rect.left = this.spacing * 2;
                rect.right = this.spacing * 2;
            } else {
                if (previousType == 4101) {
                    customGameHomeModel.left = true;
                }
                // Left becomes false only for a 4097 item whose previous model has left set, and
                // true in every other case. So in a run of 4097 items laid out in order, each one
                // takes the opposite side from the one before.
                customGameHomeModel.left = !(type == 4097 && customGameHomeModel2 != null && customGameHomeModel2.left);
                if (type == 4097) {
                    // The left column gets a large outer-left and small inner-right margin; the
                    // right column mirrors this.
                    if (customGameHomeModel.left) {
                        rect.left = GameNewHomeView.this.spacingLarge;
                        rect.right = GameNewHomeView.this.spacingSmall;
                        rect.bottom = GameNewHomeView.this.spacingMedium;
                    } else {
                        rect.left = GameNewHomeView.this.spacingSmall;
                        rect.right = GameNewHomeView.this.spacingLarge;
                        rect.bottom = GameNewHomeView.this.spacingMedium;
                    }
                }
                // 4102 and 4104 always use right-column margins, whatever their left flag.
                if (type == 4102 || type == 4104) {
                    rect.left = GameNewHomeView.this.spacingSmall;
                    rect.right = GameNewHomeView.this.spacingLarge;
                    rect.bottom = GameNewHomeView.this.spacingMedium;
                }
            }
        }
    }

    /**
     * Holds the view only weakly, so a pending scheduled run does not keep the view reachable;
     * once it is collected, run does nothing.
     */
    public static class RefreshTask extends ScheduledTask {
        private final WeakReference<GameNewHomeView> viewRef;

        public RefreshTask(GameNewHomeView gameNewHomeView) {
            this.viewRef = new WeakReference<>(gameNewHomeView);
        }

        @Override
        public void run() {
            GameNewHomeView gameNewHomeView = this.viewRef.get();
            if (gameNewHomeView == null) {
                return;
            }
            // Refreshes only when the list is idle, passing the fully visible range to the
            // presenter.
            if (gameNewHomeView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                SafeGridLayoutManager safeGridLayoutManager = (SafeGridLayoutManager) gameNewHomeView.recyclerView.getLayoutManager();
                int startIndex = safeGridLayoutManager.findFirstCompletelyVisibleItemPosition();
                int endIndex = safeGridLayoutManager.findLastCompletelyVisibleItemPosition();
                gameNewHomeView.presenter.loadTabLives(startIndex, endIndex);
            }
        }
    }
}
