/*
 * Shows a list of live items for the search type and keyword passed in the view's bundle, and acts
 * as the SearchResultView that SearchPresenter fills. init reads the arguments and derives the
 * event tag and page type. It then wires the RecyclerView, pull-to-refresh and, when the title is
 * hidden, a banner that becomes the adapter's header, before starting the presenter timer and
 * registering on EventBus. Loads come from onShow, onRefresh, pull-to-refresh, a scroll that
 * settles and onResume; results are posted to the static mainHandler and copied into dataList
 * before the adapter is notified. onPause stamps the time that onResume later compares.
 */
package com.quavatro.cyvozo.business.search.special.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.refresh.TabAwareRefreshChecker;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.OnRefreshListener;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.banner.entity.TickerModel;
import com.quavatro.cyvozo.business.banner.view.BannerView;
import com.quavatro.cyvozo.business.banner.view.InkeGallery;
import com.quavatro.cyvozo.business.element.pv.HallItemModel;
import com.quavatro.cyvozo.business.hall.event.ActivityEntryEvent;
import com.quavatro.cyvozo.business.hall.event.TabCheckedEvent;
import com.quavatro.cyvozo.business.homehall.api.HallListTracker;
import com.quavatro.cyvozo.business.search.special.presenter.SearchPresenter;
import com.quavatro.meelivevideo.utilities.FastServerSelector;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class SpecialSearchView extends CyvoZoBaseView implements View.OnClickListener
        , BaseRecyclerAdapter.OnListSizeChangedListener
        , OnRefreshListener
        , BannerView.BannerDataChangeListener, SearchResultView {
    private String keyword;
    private RecyclerView recyclerView;
    private InkeLoadingView loadingView;
    private View emptyView;
    private BannerView bannerView;
    private boolean hideTitle;

    private SpecialSearchAdapter adapter;

    /**
     * Owned by this view and handed to the adapter in updateList, so clearing it also empties what
     * the adapter holds.
     */
    private ArrayList<HallItemModel> dataList;
    /** Set once a page of results has been shown. */
    private boolean dataLoaded;
    /**
     * Static and shared by every instance and by SearchPresenter's timer task; Handler() binds to
     * the looper of the thread that initializes this class.
     */
    public static final Handler mainHandler = new Handler();

    /**
     * 为 false 时跳过下一次恢复刷新
     */
    protected static boolean skipResumeRefresh = true;

    private int searchType = 1;//默认类型

    private int scrollState = 0;
    /**
     * Together with lastScrollPosition, set when a drag begins from idle and read by
     * reportVisibleItems to time the scroll and to tell whether new rows came into view.
     */
    private long scrollStartTime;
    private int lastScrollPosition;
    private String eventTag = "";

    /**
     * -1 means no pull refresh has run yet, which lets the first scheduleRefresh skip the
     * throttle.
     */
    private long lastRefreshTime = -1;

    private SearchPresenter presenter = new SearchPresenter(this);

    /**
     * 是否处于空闲状态
     */
    private boolean scrollIdle = true;

    /**
     * Kept as one instance so scheduleRefresh can remove the pending timeout before posting it
     * again.
     */
    private Runnable refreshRunnable = this::finishRefresh;

    public SpecialSearchView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        setContentView(R.layout.special_search_layout);
        Bundle args = getViewParam().extras;
        searchType = args.getInt("search_type", 1);
        ArrayList<String> topLiveIds = args.getStringArrayList("top_live");
        keyword = args.getString("search_keyword", "");
        String title = args.getString("title_name", "");
        String pageType;
        args.getBoolean("is_self", false);

        // For type 1, a keyword containing the default_user_tab_location string is cut down to
        // exactly that string, which is then what the presenter and adapter receive.
        if (searchType == 1) {
            if (keyword.contains(AppContext.getApplication().getString(R.string.default_user_tab_location))) {
                keyword = AppContext.getApplication().getString(R.string.default_user_tab_location);
            }
        }

        // Type to tag and page type: 1 gives loc and loc, 2 with keyword x gives cc_more_x for
        // both, 3 gives the keyword and tab, 4 gives the keyword and label, and anything else
        // gives srh_result for both; eventTag also filters TabCheckedEvent.
        if (searchType == 1) {
            eventTag = "loc";
            pageType = "loc";
        } else if (searchType == 2) {  //CC直播间
            eventTag = "cc_more_" + keyword;
            pageType = eventTag;
        } else if (searchType == 3) {      //按Tab请求数据
            eventTag = keyword;
            pageType = "tab";
        } else if (searchType == 4) {    //按标签请求数据
            eventTag = keyword;
            pageType = "label";
        } else {
            eventTag = "srh_result";
            pageType = "srh_result";
        }

        View titleView = findViewById(R.id.title_layout);

        hideTitle = args.getBoolean("hide_title", false);

        // Must come before any load, since loadPage and the pinned-live reordering read these
        // values.
        presenter.setSearchParams(searchType, keyword, topLiveIds);

        TextView titleName = (TextView) findViewById(R.id.title);
        titleName.setText(title);

        ImageButton back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);

        loadingView = (InkeLoadingView) findViewById(R.id.inke_hot_loading);
        emptyView = findViewById(R.id.list_emptyview);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new SafeLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager1 = (LinearLayoutManager) recyclerView.getLayoutManager();
                // A drag counts as a scroll start only when the previous state was idle, so a drag
                // that interrupts a fling keeps the earlier start time.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && scrollIdle) {
                    lastScrollPosition = layoutManager1.findLastVisibleItemPosition();
                    scrollStartTime = System.currentTimeMillis();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int first = layoutManager1.findFirstVisibleItemPosition();

                    int last = layoutManager1.findLastVisibleItemPosition();

                    // NO_POSITION (-1) means no row is laid out, so there is nothing to refresh or
                    // report.
                    if (-1 == first || -1 == last) {
                        return;
                    }

                    presenter.loadVisibleRange(first, last);

                    try {
                        reportVisibleItems(last);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Updated after the checks above so the drag branch still sees the state before
                // this change.
                scrollIdle = newState == RecyclerView.SCROLL_STATE_IDLE;

                scrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        pullRefresh = (InkePullToRefresh) findViewById(R.id.pull_refresh);
        pullRefresh.setPtrHandler(new TabAwareRefreshChecker(getContext(), pullRefresh) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                scheduleRefresh();
            }
        });

        dataList = new ArrayList<>();
        adapter = new SpecialSearchAdapter((Activity) getContext(), pageType, eventTag, searchType, keyword);
        adapter.setOnListSizeChangedListener(this);
        recyclerView.setAdapter(adapter);

        if (hideTitle) {
            titleView.setVisibility(GONE);

            bannerView = new BannerView(getContext(), keyword);
            bannerView.setOnRequestDisallowInterceptTouchEventListener((gallery, disallowIntercept) -> onGalleryTouch(gallery, disallowIntercept));
            bannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            bannerView.setOnBannerDataChangeListener(this);
        }

        // startTimer does nothing while a scheduler exists, so the later call in onResume does not
        // add a second one.
        presenter.startTimer();

        // The guard keeps a repeated init from registering this subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void onGalleryTouch(InkeGallery inkeGallery, boolean disallowIntercept) {
        // This view receives its own event: with a matching tag, pull-to-refresh is off while the
        // gallery disallows intercept and comes back on when it releases.
        EventBus.getDefault().post(new TabCheckedEvent(eventTag, !disallowIntercept));
    }

    @Override
    public void onBannerDataChanged(List<TickerModel> data, BannerView view) {
        if (CollectionUtils.isEmpty(data)) {
            adapter.removeHeaderView();
        } else {
            // A header is added only once; later non-empty updates keep it, and the jump to 0
            // brings the new banner into view.
            if (adapter.getHeaderView() == null) {
                adapter.setHeaderView(view);
                recyclerView.scrollToPosition(0);
            }
        }
    }

    private void scheduleRefresh() {
        final long interval = 1000;
        // Allows one refresh per 1000 ms: a pull at 5500 after one at 5000 differs by 500 and is
        // ignored. Math.abs also treats a backward clock jump of under 1000 ms as too soon.
        if (-1 != lastRefreshTime && Math.abs(System.currentTimeMillis() - lastRefreshTime) < interval) {
            return;
        }

        lastRefreshTime = System.currentTimeMillis();
        mainHandler.post(() -> reloadBannerAndList());

        // Removing first keeps only one timeout pending, so the pull indicator stops 10000 ms
        // after the latest refresh even if no result arrives.
        mainHandler.removeCallbacks(refreshRunnable);
        mainHandler.postDelayed(refreshRunnable, 10000);
    }

    private void reloadBannerAndList() {
        getBanner();
        // Source 3 neither reorders pinned lives nor is exempt from the empty view in the
        // presenter.
        presenter.loadPage(3);
    }

    @Override
    public void onShow() {
        if (hideTitle) {
            getBanner();
            presenter.loadPage(0);
            super.onShow();
        }

        // 尚未加载数据时请求数据
        if (!dataLoaded) {
            // dataLoaded turns true only in updateList, which the presenter reaches only with
            // non-empty results, so an empty search is requested again on every show.
            presenter.loadPage(0);
            super.onShow();
        }
    }


    private InkePullToRefresh pullRefresh;

    @Override
    public void onRefresh() {
        presenter.loadPage(0);
        if (bannerView != null) {
            bannerView.getBanner();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recyclerView == null) {
            return;
        }

        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();

        // With no laid-out rows the timer is not restarted either.
        if (-1 == first || -1 == last) {
            return;
        }

        // The flag is static, so resetting it here applies to every instance; a skipped resume
        // also skips startTimer.
        if (!skipResumeRefresh) {
            skipResumeRefresh = true;
            return;
        }

        presenter.refreshOnResume(first, last);
        presenter.startTimer();
    }

    /**
     * 暂停时记录时间并停止定时器
     */
    @Override
    public void onPause() {
        super.onPause();
        presenter.recordRefreshTime();
        presenter.stopTimer();
    }

    private void reportVisibleItems(int last) {
        // Only types 2, 3 and 4 get past here, and the tracker call below is made only for type 3.
        if (searchType != 2 && searchType != 3 && searchType != 4) {
            return;
        }

        // Equal last positions mean the scroll brought no new rows into view.
        if (lastScrollPosition == last) {
            return;
        }

        ArrayList<HallItemModel> liveList = new ArrayList<>();

        final LinearLayoutManager layoutManager1 = (LinearLayoutManager) recyclerView.getLayoutManager();
        int myFirst = layoutManager1.findFirstVisibleItemPosition();
        int myLast = layoutManager1.findLastVisibleItemPosition();

        // The header row yields null from getItemAt and is skipped; each model's position is set
        // to its adapter position, header included.
        for (int i = myFirst; i <= myLast; i++) {
            Object item = adapter.getItemAt(i);
            if (item == null) {
                continue;
            }

            HallItemModel model = (HallItemModel) item;
            model.position = i;
            liveList.add(model);
        }

        long currentTime = System.currentTimeMillis();
        // Time since the drag began: a drag at 10000 settling at 12500 gives 2500 ms.
        long duration = currentTime - scrollStartTime;

        if(searchType == 3) {
            HallListTracker.trackLiveShow(liveList, duration, currentTime, keyword, "");
        }
    }

    /**
     * 列表尺寸变化
     * size=0时，查询无结果，此时显示空页
     * @param dataCount 数据列表的大小。
     */
    @Override
    public void onListSizeChanged(int dataCount) {
        if (dataCount <= 0) {
            showEmptyView();
        } else {
            try {
                ArrayList<HallItemModel> lives = (ArrayList<HallItemModel>) adapter.getData();
                ArrayList<String> urls = new ArrayList<>();
                if (lives != null) {
                    for (HallItemModel item : lives) {
                        // Only type 0 items with a stream address and optimal equal to 0 are
                        // preloaded.
                        if (item.type == 0 && !TextUtils.isEmpty(item.live.stream_addr)) {
                            if (item.live.optimal == 0) {
                                urls.add(item.live.stream_addr);
                            }
                        }
                    }
                }

                String[] array = new String[urls.size()];
                FastServerSelector.getInstance().preloadLiveStream(urls.toArray(array));
            } catch (ClassCastException e) {
                e.printStackTrace();
            }

            hideEmptyView();
        }
    }

    @Override
    public void setAdapterDataList(final ArrayList<HallItemModel> dataList) {
        // Posted so the list and adapter change on the handler's thread, in the order the results
        // arrive.
        mainHandler.post(() -> updateList(dataList));
    }

    private void updateList(ArrayList dataList) {
        if (loadingView != null) {
            loadingView.hide();
        }
        // The contents are copied into this view's own list, so the adapter does not keep the
        // caller's list.
        this.dataList.clear();
        this.dataList.addAll(dataList);
        dataLoaded = true;
        adapter.setData(this.dataList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isListAtTop() {
        // True whenever scrolling is idle, whatever the position; SearchPresenter's checker uses
        // this as its refresh policy.
        return scrollState == RecyclerView.SCROLL_STATE_IDLE;
    }

    @Override
    public void finishRefresh() {
        pullRefresh.stopRefreshing();
    }

    @Override
    public void showLoading() {
        if (loadingView != null) {
            loadingView.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    @Override
    public void showEmptyView() {
        // The count includes the header, so with a banner and no data the empty view stays hidden.
        if (recyclerView.getAdapter().getItemCount() > 0) {
            return;
        }
        emptyView.setVisibility(VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        emptyView.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            ((CyvoZoBaseActivity) getContext()).finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the host activity and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ((CyvoZoBaseActivity) getContext()).finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 清空列表
        if (dataList != null) {
            dataList.clear();
        }

        if (bannerView != null) {
            bannerView.releaseGallery();
        }

        EventBus.getDefault().unregister(this);
        // Null removes every pending post on the shared static handler, including the delayed
        // finishRefresh and queued list updates.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void getBanner() {
        if (bannerView != null) {
            bannerView.getBanner();
        }
    }

    public void onEventMainThread(TabCheckedEvent event) {
        // An event applies when the tags match ignoring case, or when either tag is null.
        if (eventTag != null && event.tabKey != null) {
            if (!eventTag.equalsIgnoreCase(event.tabKey)) {
                return;
            }
        }

        if (pullRefresh != null) {
            pullRefresh.setPullRefreshEnable(event.checked);
        }
    }

    public void onEventMainThread(ActivityEntryEvent event) {
        if (event == null) {
            return;
        }

        if (recyclerView == null || pullRefresh == null) {
            return;
        }

        // Jumps to the top and starts the pull animation 150 ms later while scheduleRefresh runs
        // now, so if the pull also begins a refresh within 1000 ms, the throttle drops it.
        pullRefresh.setPullRefreshEnable(true);
        recyclerView.scrollToPosition(0);
        postDelayed(() -> startPullRefresh(), 150);
        scheduleRefresh();
    }

    private void startPullRefresh() {
        if (pullRefresh != null) {
            pullRefresh.startRefreshing();
        }
    }
}
