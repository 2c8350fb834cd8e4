/*
 * Shows a paged list of browse-history entries with a title bar, empty view, loading spinner and
 * an optional notification tip. initView wires the views and creates a BrowseHPresenter with this
 * view as its callback. loadData or refresh asks for the first page of 30 from offset 0, and
 * results come back through onListLoaded, onMoreLoaded and the error callbacks. Scrolling to the
 * last item while hasMore is set and no load is pending requests the next page at the running
 * offset. Deleting one entry or clearing all goes through the presenter, and selectedEntity
 * remembers which row a pending single delete targets.
 */
package com.quavatro.cyvozo.business.user.account.browse.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.push.guide.model.PushGuideManager;
import com.quavatro.cyvozo.business.push.guide.view.EnableNotificationTipView;
import com.quavatro.cyvozo.business.user.account.browse.presenter.BrowseHPresenter;
import com.quavatro.cyvozo.business.user.account.browse.model.entity.BrowseEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.increase.push.model.PushConfig;
import com.quavatro.cyvozo.increase.push.model.PushTopTipConfig;

import java.util.List;

public class BrowseHView extends CyvoZoBaseView implements View.OnClickListener, BaseRecyclerAdapter.OnListSizeChangedListener, BrowseHistoryAdapter.ItemDeleteListener, BrowseHViewCallback {

    private GlobalTitleBar titleBar;
    private RecyclerView recyclerView;
    private View emptyView;
    private BrowseHistoryAdapter adapter;
    private BrowseHPresenter presenter;
    /**
     * Count of entries received so far, used as the start of the next page request; refresh resets
     * it to 0 and each full page adds its size.
     */
    private int offset = 0;
    private InkeLoadingView loadingView;
    private EnableNotificationTipView notificationTipView;
    /**
     * Entry whose delete request is pending; onItemDeleted removes a row only when the returned
     * user id matches this entity's user.
     */
    private BrowseEntity selectedEntity;
    /**
     * Cleared once a page returns fewer than 30 entries or none; nothing in this class sets it
     * back to true, refresh included.
     */
    private boolean hasMore = true;
    /**
     * Set while a page, refresh or clear request is pending so the scroll listener does not fire a
     * second request; onListLoaded, onMoreLoaded and onLoadError reset it.
     */
    private boolean loading = false;

    public BrowseHView(Context context) {
        super(context);
    }

    public BrowseHView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.view_browse_history);

        titleBar = (GlobalTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(AppContext.getString(R.string.homepage_scan_history));
        titleBar.setOnClick(this::finishActivity);
        // The right subtitle acts as the clear-all button; onListLoaded shows it only when the
        // first page is non-empty.
        titleBar.setOnSubTitleClick(this::showClearDialog);

        // The presenter reports back through the BrowseHViewCallback methods this class
        // implements.
        presenter = new BrowseHPresenter(this);

        loadingView = (InkeLoadingView) findViewById(R.id.inke_loading);
        emptyView = findViewById(R.id.list_emptyview);
        emptyView.setVisibility(GONE);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        SafeLinearLayoutManager manager = new SafeLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);

        // The spinner stays until onListLoaded or onLoadFailed hides it.
        loadingView.show();
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {//滑到底部，加载更多
                super.onScrollStateChanged(recyclerView, newState);
                // True only when scrolling has stopped and the last adapter item is visible; with
                // 30 items, seeing position 29 triggers the next page.
                boolean bottom_show = (newState == RecyclerView.SCROLL_STATE_IDLE) && recyclerView.getAdapter()
                        != null && ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition()
                        == (recyclerView.getAdapter().getItemCount() - 1);
                // The loading flag stops several idle events from requesting the same page twice
                // before it arrives.
                if (bottom_show && hasMore && !loading) {
                    loading = true;
                    presenter.loadBrowse(offset, 30);
                }
            }
        });

        showNotificationTip();
    }

    /**
     * The context is cast, so this view must be hosted in a CyvoZoBaseActivity.
     */
    private void finishActivity() {
        ((CyvoZoBaseActivity) getContext()).finish();
    }

    /**
     * 展示全局消息通知push
     */
    private void showNotificationTip() {
        // The tip view is looked up before the early returns so onResume and
        // dismissNotificationTip can use it even when the tip is not configured.
        notificationTipView = (EnableNotificationTipView) findViewById(R.id.notification_tip);
        if (!PushGuideManager.isNotificationTipEnabled()) {
            return;
        }

        PushConfig config = PushGuideManager.getPushConfig();
        // Without a config for this page the tip view is left untouched.
        if (null == config || null == config.view_record_page) {
            return;
        }

        PushTopTipConfig tipConfig = config.view_record_page;
        notificationTipView.setTitle(tipConfig.title);
        notificationTipView.setIconUrl(tipConfig.icon);
        notificationTipView.setButtonUrl(tipConfig.button_pic);
        // Closing hides the tip and records the close with PushGuideManager.
        notificationTipView.setOnCloseListener(this::dismissNotificationTip);

        notificationTipView.setVisibility(VISIBLE);
    }

    private void dismissNotificationTip() {
        notificationTipView.setVisibility(GONE);
        PushGuideManager.closeNotificationTip();
    }

    @Override
    public void onResume() {
        super.onResume();

        // 设置的过程中只会dismiss
        if (!PushGuideManager.isNotificationTipEnabled()) {
            notificationTipView.setVisibility(GONE);
        }
    }

    public void loadData() {
        refresh();
    }

    /**
     * Restarts paging from 0 with a page size of 30; the result goes to onListLoaded, which
     * replaces the adapter.
     */
    public void refresh() {
        offset = 0;
        loading = true;
        presenter.loadBrowse(offset, 30);
    }

    @Override
    public void onListLoaded(List<BrowseEntity> data) {
        this.loadingView.hide();
        loading = false;
        // A new adapter is built on every first-page load, so the old list and its listeners are
        // dropped rather than merged.
        adapter = new BrowseHistoryAdapter(getContext());
        adapter.setData(data);
        adapter.setItemDeleteListener(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnListSizeChangedListener(this);

        int size = adapter.getItemCount();
        // An empty result shows the empty view and hides the clear button; otherwise the right
        // subtitle is restyled as the clear action.
        if (size == 0) {
            emptyView.setVisibility(View.VISIBLE);
            titleBar.getRightSubTitle().setVisibility(GONE);
        } else {
            emptyView.setVisibility(GONE);
            titleBar.getRightSubTitle().setVisibility(View.VISIBLE);
            titleBar.setSubTitle("清空");
            titleBar.getRightSubTitle().setTextColor(Color.parseColor("#0A0A0A"));
            titleBar.getRightSubTitle().setTextSize(14);
        }

        // A short first page ends paging: with 12 entries, offset becomes 12 and no further page
        // is requested.
        if (size < 30) {
            hasMore = false;
        }
        offset += size;
    }

    @Override
    public void onMoreLoaded(List<BrowseEntity> data) {
        loading = false;
        // A null or empty page ends paging without touching the adapter.
        if (data == null || data.size() == 0) {
            hasMore = false;
            return;
        }
        adapter.addAll(data);
        // A short page ends paging and skips the offset update, since no further request uses it;
        // a full page moves offset from 30 to 60 for the next request.
        if (data.size() < 30) {
            hasMore = false;
            return;
        }
        offset += data.size();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void showClearDialog() {
        // An adapter with no items opens no dialog; before any load, with no adapter yet, the
        // dialog still opens.
        if (adapter != null && adapter.getItemCount() == 0) {
            return;
        }
        if (ClickUtils.isFastClick(this)) {
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }
        ClearBrowseHDialog dialog = new ClearBrowseHDialog(getContext());
        dialog.setContentText(AppContext.getApplication().getString(R.string.homepage_scan_history_clear_tips));
        dialog.setCancelText(AppContext.getApplication().getString(R.string.inke_cancle));
        dialog.setConfirmText(AppContext.getApplication().getString(R.string.homepage_scan_history_clear_sure));
        dialog.setOnBtnClickListener(new ClearBrowseHDialog.ClearDialogListener() {
            @Override
            public void onCancelClicked(ClearBrowseHDialog dialog) {
                dialog.cancel();
            }

            @Override
            public void onConfirmClicked(ClearBrowseHDialog dialog) {
                dialog.cancel();
                // The loading flag blocks scroll paging while the clear request runs; the outcome
                // arrives as onListCleared or onClearError.
                loading = true;
                presenter.clearAll();
            }
        });
        // A failure to show the dialog is printed instead of propagating.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (presenter != null) {
            presenter.release();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onListSizeChanged(int size) {
        // When deletions leave the list empty, a fresh first-page load runs, so remaining entries
        // fill in or the empty view appears.
        if (size == 0) {
            refresh();
        }
    }

    @Override
    public void onListCleared() {
        // Empties the current adapter and switches to the empty state; offset and hasMore are left
        // as they were.
        adapter.clear();
        titleBar.getRightSubTitle().setVisibility(GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClearError() {
        ToastUtils.show("清除失败，请稍后重试");
    }

    @Override
    public void onItemDeleted(int user_id) {
        BrowseEntity entity = this.selectedEntity;
        // Ignores results for any user other than the pending selection, such as a reply for an
        // earlier delete.
        if (entity == null || entity.getUser_info() == null
                || entity.getUser_info().id != user_id) {
            return;
        }
        List<BrowseEntity> items = adapter.getData();
        if (!CollectionUtils.isEmpty(items)) {
            // The row is found by entity rather than by its position at request time, since
            // earlier removals may have shifted positions.
            int index = items.indexOf(this.selectedEntity);
            if (index != -1) {
                adapter.remove(index);
            }
        }
        this.selectedEntity = null;
    }

    @Override
    public void onDeleteError(int user_id) {
        ToastUtils.show("删除失败，请稍后重试");
    }

    @Override
    public void onDeleteRequest(BrowseEntity browseEntity, int position) {
        // Entries without user info are skipped because the presenter deletes by user id; the
        // position argument is not used here.
        if (browseEntity == null || browseEntity.getUser_info() == null) {
            return;
        }
        selectedEntity = browseEntity;
        presenter.deleteBrowse(browseEntity.getUser_info().id);
    }

    @Override
    public void onLoadError() {
        // Keeps the current list and only clears the loading flag, so scrolling can retry the
        // page.
        loading = false;
        ToastUtils.show("加载失败，请稍后重试");
    }

    @Override
    public void onLoadFailed() {
        // Used when nothing is shown yet: the empty view replaces the spinner.
        emptyView.setVisibility(View.VISIBLE);
        loadingView.hide();
        ToastUtils.show("加载失败，请稍后重试");
    }

}
