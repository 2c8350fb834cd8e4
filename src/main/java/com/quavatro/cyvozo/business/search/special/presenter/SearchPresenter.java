/*
 * Loads search results for one search type and keyword through a SpecialSearchSource and pushes
 * them into a SearchResultView. setSearchParams must run before loadPage or loadVisibleRange,
 * because both read the stored type and keyword. loadPage drives the loading and empty states
 * through the loadingPending flag, while loadVisibleRange only replaces data when a non-empty list
 * arrives. recordRefreshTime stamps a pause, and refreshOnResume compares against that stamp to
 * choose a partial or a full reload. A DelayedTaskScheduler created by startTimer and dropped by
 * stopTimer runs RefreshTimerTask.
 */
package com.quavatro.cyvozo.business.search.special.presenter;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.concurrent.timer.DelayedTaskScheduler;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTask;
import com.quavatro.cyvozo.business.element.pv.HallItemModel;
import com.quavatro.cyvozo.business.search.special.model.SpecialSearchRepository;
import com.quavatro.cyvozo.business.search.special.model.SpecialSearchSource;
import com.quavatro.cyvozo.business.search.special.view.SearchResultView;
import com.quavatro.cyvozo.business.search.special.view.SpecialSearchView;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

import java.util.ArrayList;

public class SearchPresenter {

    private SearchResultView view;
    /**
     * The checker reads view when shouldRefresh is called rather than when it is built, which is
     * why it can be created here before the constructor assigns view.
     */
    private SpecialSearchSource dataSource = new SpecialSearchRepository(new ListVisibilityChecker());

    /**
     * Starts true so the first request shows the loading view; onStart clears it, and an empty
     * result from any source but 2 sets it again, so loading shows on the next attempt.
     */
    private boolean loadingPending = true;
    private String keyword = "";
    private int searchType = 0;
    private ArrayList<String> topLiveIds = new ArrayList<>();
    /**
     * Zero until recordRefreshTime runs, so a resume before any pause always takes the full-reload
     * branch in refreshOnResume.
     */
    private long lastRefreshTime;

    private DelayedTaskScheduler timer;

    public SearchPresenter(SearchResultView view) {
        this.view = view;
    }

    public void setSearchParams(int searchType, String keyword, ArrayList<String> topLiveIds) {
        this.searchType = searchType;
        this.keyword = keyword;
        this.topLiveIds = topLiveIds;
    }

    /**
     * The source steers how the result is handled: only source 0 reorders pinned lives for types 2
     * and 4, and an empty source 2 result neither shows the empty view nor re-arms loading. The
     * view passes 0 from onShow and onRefresh, 1 from a stale resume and 3 from scheduleRefresh.
     */
    public synchronized void loadPage(final int source) {
        dataSource.requestPage(searchType, keyword, source, new HttpCallback<ArrayList<HallItemModel>>() {
            @Override
            public void onResult(ArrayList<HallItemModel> dataList, int code) {
                view.hideLoading();
                view.finishRefresh();

                if (!CollectionUtils.isEmpty(dataList)) {
                    if (ServiceLocator.getInstance().isDebug()) {
                        IKLog.verbose("request :" + keyword + " size:" + dataList.size());
                    }
                    if (searchType == 2 || searchType == 4) { // CC直播间和标签
                        if(source == 0){
                            dataList = moveTopLivesFirst(dataList);
                        }
                    }
                    view.hideEmptyView();
                    view.setAdapterDataList(dataList);
                } else {
                    if (ServiceLocator.getInstance().isDebug()) {
                        IKLog.verbose("request :" + keyword + " is empty.");
                    }

                    if (source != 2) {
                        loadingPending = true;
                        view.showEmptyView();
                    }
                }
            }

            @Override
            public void onStart() {
                if (loadingPending) {
                    loadingPending = false;
                    view.hideEmptyView();
                    view.showLoading();
                }
            }
        });
    }

    /**
     * Moves each pinned id's first matching item to index 0, changing dataList in place. Ids are
     * walked from last to first so the head keeps the ids' own order: ids [a, b] on [x, b, a] give
     * [b, x, a] after b, then [a, b, x] after a. Empty ids, null items and items without a live
     * are skipped, and an id that is not found changes nothing.
     */
    private ArrayList<HallItemModel> moveTopLivesFirst(ArrayList<HallItemModel> dataList) {
        if (dataList == null || dataList.size() < 1 || topLiveIds == null || topLiveIds.size() < 1) {
            return dataList;
        }

        for (int i = topLiveIds.size() - 1; i >= 0; i--) {
            String topLiveId = topLiveIds.get(i);
            if (TextUtils.isEmpty(topLiveId)) {
                continue;
            }

            for (int k = 0; k <= dataList.size() - 1; k++) {
                HallItemModel item = dataList.get(k);
                if (item == null || item.live == null) {
                    continue;
                }

                if (item.live.id.equals(topLiveId)) {
                    dataList.remove(item);
                    dataList.add(0, item);
                    break;
                }
            }
        }

        return dataList;
    }

    public synchronized void loadVisibleRange(int first, int last) {
        dataSource.requestPartPage(first, last, new HttpCallback<ArrayList<HallItemModel>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(ArrayList<HallItemModel> dataList, int code) {
                view.finishRefresh();
                if (!CollectionUtils.isEmpty(dataList)) {
                    view.setAdapterDataList(dataList);
                }
            }
        });

    }


    private class ListVisibilityChecker implements SpecialSearchRepository.RefreshPolicy {
        @Override
        public boolean shouldRefresh() {
            return view.isListAtTop();
        }
    }


    /**
     * 启动刷新定时器
     */
    public void startTimer() {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("startTimer:mTimer: " + timer);
        }

        if (timer == null) {
            timer = new DelayedTaskScheduler();
            timer.schedule(new RefreshTimerTask(), 1000, 1000);
        }
    }

    /**
     * 停止刷新定时器
     */
    public void stopTimer() {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("stopTimer:mTimer: " + timer);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 超过该时长后恢复时重新加载整页
     */
    protected static final long resumeDuration = 180000;


    /**
     * 距记录时间不足 resumeDuration 时只刷新可见区域，否则重新加载整页
     */
    public void refreshOnResume(int first, int last) {
        // Example: a pause 60000 ms ago gives 60000 < 180000, so only rows first..last are
        // requested again; a pause 200000 ms ago reloads the whole page with source 1.
        if (System.currentTimeMillis() - lastRefreshTime < resumeDuration) {
            loadVisibleRange(first, last);
        } else {
            loadPage(1);
        }
    }

    public void recordRefreshTime(){
        lastRefreshTime = System.currentTimeMillis();
    }

    public static class RefreshRunnable implements Runnable {

        @Override
        public void run() {
        }
    }

    public static class RefreshTimerTask extends ScheduledTask {
        public RefreshTimerTask() {
            super();
        }

        @Override
        public void run() {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("执行一次刷新");
            }
            // The task does no view work itself; it hands a RefreshRunnable to the view's static
            // handler, so whatever runs does so on that handler's looper.
            SpecialSearchView.mainHandler.post(new RefreshRunnable());
        }
    }
}
