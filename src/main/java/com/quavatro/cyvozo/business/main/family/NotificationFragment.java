/*
 * Hosts the family notification list. Once the view exists it wires up the pull-to-refresh
 * RecyclerView, creates the presenter and adapter, and loads the first page. The presenter calls
 * back into showNotifications, which replaces or appends the adapter's data and updates the unread
 * red point on an optional pager title. markAsRead may arrive before the view exists, so the
 * pendingLoad flag records it and onViewCreated sends the mark-read request then. The same flag
 * keeps later loads from overwriting the red point.
 */
package com.quavatro.cyvozo.business.main.family;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.refresh.TabAwareRefreshChecker;
import com.quavatro.cyvozo.base.ui.suit.BaseFragment;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.business.main.notification.ui.NotifiPagerTitleView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.NetErrorTipView;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class NotificationFragment extends BaseFragment implements NotificationView {

    InkePullToRefresh refreshLayout;
    RecyclerView recyclerView;
    NetErrorTipView netErrorTip;
    NotificationAdapter adapter;
    NotificationPresenter presenter;
    NotifiPagerTitleView pagerTitleView;
    InkeLoadingView loadingView;
    /**
     * Set by markAsRead and not cleared anywhere here. While it is true, onViewCreated marks
     * everything read and showNotifications leaves the red point alone.
     */
    private boolean pendingLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_family_notification_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        netErrorTip = (NetErrorTipView) view.findViewById(R.id.network_error);
        refreshLayout = (InkePullToRefresh) view.findViewById(R.id.pull_refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        loadingView = (InkeLoadingView) view.findViewById(R.id.inke_loading);

        // Pulling down fetches page 0 again and shows the loading view; presenter is assigned just
        // below, before the user can pull.
        refreshLayout.setPtrHandler(new TabAwareRefreshChecker(getContext(), refreshLayout) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.fetchPage(false, false);
                loadingView.show();
            }
        });
        // The presenter has to exist before the adapter, which hands it to every row holder for
        // apply actions.
        presenter = new NotificationPresenter(this);
        adapter = new NotificationAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);

        presenter.fetchPage(false, false);

        // Handles markAsRead calls that arrived while presenter was still null.
        if (pendingLoad) {
            presenter.markAllRead();
        }
    }

    @Override
    public void showNotifications(FamliyNotificationEntity entity, boolean isLoadMore) {
        refreshLayout.stopRefreshing();
        loadingView.hide();
        // A response without data leaves the list unchanged, but the refresh and loading
        // indicators have already been stopped.
        if (entity.data != null) {

            // A load-more page is appended; any other page replaces the whole list.
            if (isLoadMore) {
                adapter.addAll(entity.data.items);
            } else {
                adapter.setData(entity.data.items);
            }

            adapter.notifyDataSetChanged();

            if (pagerTitleView != null && !pendingLoad) {
                pagerTitleView.setRedPointNum(entity.data.unreadNum);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is null if the view was never created. release cancels pending requests and
        // detaches the presenter from the unread listener.
        if (presenter != null) {
            presenter.release();
        }
    }

    public void setPagerTitleView(NotifiPagerTitleView pagerTitleView) {
        this.pagerTitleView = pagerTitleView;
    }


    /**
     * Before the view exists only the flag is set, and onViewCreated sends the request later.
     */
    public void markAsRead() {
        if (presenter == null) {
            pendingLoad = true;
        } else {
            presenter.markAllRead();
            pendingLoad = true;
        }

    }

}
