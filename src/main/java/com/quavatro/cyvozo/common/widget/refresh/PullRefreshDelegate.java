/*
 * Connects a pull-to-refresh view to callbacks supplied by its host. When the view is created, it
 * looks up the view by id, installs a handler that leaves the can-refresh decision to the host's
 * check and runs the host's refresh action, and then enables pulling. startRefresh and stopRefresh
 * drive that view and return early when no view with the id was found.
 */
package com.quavatro.cyvozo.common.widget.refresh;

import android.view.View;

import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.common.widget.RefreshCheckHandler;
import com.quavatro.cyvozo.common.widget.delegate.LifecycleViewDelegate;
import com.quavatro.cyvozo.common.widget.delegate.ViewHost;

import in.srain.cube.views.ptr.PtrFrameLayout;

import rx.functions.Action1;
import rx.functions.Func0;

public class PullRefreshDelegate extends LifecycleViewDelegate {

    private int refreshId;
    public InkePullToRefresh pullToRefresh;
    private final Action1<PtrFrameLayout> refreshAction;
    private final Func0<Boolean> refreshCheck;
    /**
     * Starts at 0, so the first refresh is far more than one second after it and always runs.
     */
    private long lastRefreshTime;

    public PullRefreshDelegate(ViewHost host, int refreshId, Action1<PtrFrameLayout> refreshAction, Func0<Boolean> refreshCheck) {
        super(host);
        this.refreshId = refreshId;
        this.refreshAction = refreshAction;
        this.refreshCheck = refreshCheck;
    }

    @Override
    public void onViewCreated() {
        pullToRefresh = findViewById(refreshId);
        if (pullToRefresh == null) return;
        // The anchor and tab height passed here are not used, because checkCanDoRefresh is
        // overridden below and only the host's check decides.
        pullToRefresh.setPtrHandler(new RefreshCheckHandler(pullToRefresh, 0) {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // a refresh within one second of the previous one is cancelled
                if ((-1 != lastRefreshTime) && (Math.abs((System.currentTimeMillis() - lastRefreshTime)) < 1000)) {
                    // Example: if the last accepted refresh was at 10,000 ms and a new one comes
                    // at 10,600 ms, the 600 ms gap stops it without calling the action. The time
                    // is not updated, so the window counts from the last accepted refresh.
                    stopRefresh();
                } else {
                    lastRefreshTime = System.currentTimeMillis();
                    refreshAction.call(ptrFrameLayout);
                }
            }

            /**
             * 检测是否可以进行刷新
             */
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return refreshCheck.call();
            }
        });

        pullToRefresh.setPullRefreshEnable(true);
    }

    public void stopRefresh() {
        if (pullToRefresh == null) return;
        pullToRefresh.stopRefreshing();
    }

    public void startRefresh() {
        if (pullToRefresh == null) return;
        pullToRefresh.startRefreshing();
    }
}
