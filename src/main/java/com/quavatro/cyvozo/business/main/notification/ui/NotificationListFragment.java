/*
 * Shows the feed notification list. On the first view creation it inflates the layout once, shows
 * a loading spinner and the network banner, and loads notifications from FeedNotifyManager on an
 * IO thread. The result comes back on the main thread to showNotifications, which fills a lazily
 * created adapter or shows the empty view. While the view exists, EventBus reloads the list on
 * each FeedNotifyChangeEvent and refreshes the banner on NetworkChangeEvent; read and delete
 * actions post that same event, so local changes lead to a reload. Loads are collected in one
 * CompositeSubscription created in onCreate and cancelled in onDestroy.
 */
package com.quavatro.cyvozo.business.main.notification.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.suit.BaseFragment;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.main.notification.domain.FeedNotifyApi;
import com.quavatro.cyvozo.business.main.notification.domain.FeedNotifyManager;
import com.quavatro.cyvozo.business.main.notification.domain.netparam.FeedReportParam;
import com.quavatro.cyvozo.business.main.notification.entity.DynamicNotifyDaoModel;
import com.quavatro.cyvozo.business.main.notification.entity.FeedNotifyChangeEvent;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.dynamiccomponent.api.DynamicPageController;
import com.quavatro.cyvozo.imchat.manager.IMChatRemindConfigManager;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.network.NetworkChangeEvent;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessClick;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The fragment is both the click and the delete listener of its own adapter; ensureAdapter
 * registers it for both.
 */
public class NotificationListFragment extends BaseFragment implements NotificationListAdapter.OnNotifyClickListener, NotificationListAdapter.OnNotifyDeleteListener {
    protected boolean firstLoad = true;
    protected InkeLoadingView loadingView;
    protected View emptyView;
    /**
     * True from the start of loadNotifications until either its result or its error callback runs.
     */
    protected boolean isLoading;
    private View rootView;
    private RecyclerView recyclerView;
    private View networkErrorView;
    private NotificationListAdapter adapter;
    private CompositeSubscription subscriptions;
    private NotifiPagerTitleView pagerTitleView;

    public NotificationListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than with the view, so it outlives view recreation and is
        // cancelled only in onDestroy.
        this.subscriptions = new CompositeSubscription();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is kept across onDestroyView and onCreateView, so initViews and its
        // initial load run once per fragment instance; later view creations return the same tree.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.dynamic_notifiy_fragment_layout, container, false);
            this.initViews();
        }

        // Registered on every view creation and unregistered in onDestroyView, so events arrive
        // only while a view exists.
        EventBus.getDefault().register(this);
        return this.rootView;
    }

    private void initViews() {
        this.loadingView = (InkeLoadingView) this.rootView.findViewById(R.id.inke_loading);
        this.networkErrorView = this.rootView.findViewById(R.id.network_error);
        this.emptyView = this.rootView.findViewById(R.id.list_emptyview);
        this.emptyView.setVisibility(View.GONE);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.recyclerView);
        this.recyclerView.setHasFixedSize(true);
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(this.getContext());
        this.recyclerView.setLayoutManager(layoutManager);
        // The spinner stays visible until showNotifications or the load's error callback hides it.
        this.loadingView.show();
        this.updateNetworkState();
        this.loadNotifications();
    }

    public void loadNotifications() {
        this.isLoading = true;
        // Loading runs on Schedulers.io and delivers on the main thread because showNotifications
        // touches views; on error only the spinner and flag are reset, leaving any rows and the
        // empty view as they were.
        Subscription subscription = FeedNotifyManager.getInstance().loadNotifyList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<DynamicNotifyDaoModel>>() {
            @Override
            public void call(List<DynamicNotifyDaoModel> dynamicNotifyBeanList) {
                this.onNotifications(dynamicNotifyBeanList);
            }

            public void onNotifications(List<DynamicNotifyDaoModel> models) {
                NotificationListFragment.this.showNotifications(models);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                NotificationListFragment.this.loadingView.hide();
                NotificationListFragment.this.isLoading = false;
            }
        });
        // Kept in the container so onDestroy can cancel a load that has not delivered yet.
        this.subscriptions.add(subscription);
    }

    public void showNotifications(List<DynamicNotifyDaoModel> models) {
        this.loadingView.hide();
        this.isLoading = false;
        // A null or empty result clears rows already shown and shows the empty view; the adapter
        // is not created in this case.
        if (CollectionUtils.isEmpty(models)) {
            if (this.adapter != null) {
                this.adapter.clear();
            }

            this.firstLoad = false;
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
            this.firstLoad = false;
            // The adapter is first created by a non-empty result; setData replaces its list and
            // the whole list is redrawn.
            this.ensureAdapter();
            this.adapter.setData(models);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the adapter at most once, seeded with an empty list, then attaches it to the
     * RecyclerView and registers this fragment for clicks and deletes.
     */
    protected void ensureAdapter() {
        if (this.adapter == null) {
            this.adapter = new NotificationListAdapter(this.getContext());
            this.adapter.setData(new ArrayList());
            this.recyclerView.setAdapter(this.adapter);
            this.adapter.setOnItemClickListener(this);
            this.adapter.setOnDeleteListener(this);
        }

    }

    private void updateNetworkState() {
        // Only these two modes change the banner; any other mode leaves its visibility unchanged.
        if (Network.getNetworkMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK) {
            if (this.networkErrorView.getVisibility() == View.GONE) {
                this.networkErrorView.setVisibility(View.VISIBLE);
            }
        } else if (Network.getNetworkMode() == Network.NetworkMode.NET_WORK_OK) {
            this.networkErrorView.setVisibility(View.GONE);
        }

    }

    /**
     * Reloads the whole list from FeedNotifyManager; markAsRead, markAllAsRead and confirmed
     * deletes all post this event.
     */
    public void onEventMainThread(FeedNotifyChangeEvent event) {
        this.loadNotifications();
    }

    public void onEventMainThread(NetworkChangeEvent event) {
        this.updateNetworkState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.subscriptions != null) {
            // Cancels any load from loadNotifications that is still pending.
            this.subscriptions.unsubscribe();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(View view, DynamicNotifyDaoModel dataNotifyModel, int type, boolean needMarkRead) {
        // The type picks the target: 0 opens the like detail of the feed, 1, 2 and 5 open the
        // dynamic detail with the comment id, 6 opens it without one; any other type navigates
        // nowhere but the item is still marked read below.
        switch (type) {
            case 0:
                DMGT.gotoDynamicLikeDetail(this.getContext(), String.valueOf(dataNotifyModel.getFeed_id()));
                break;
            case 1:
            case 2:
            case 5:
                ServiceLocator.getInstance().buildRoute(this.getContext(), "dynamic_detail").withParam("feed_id", String.valueOf(dataNotifyModel.getFeed_id())).withParam("comment_id", dataNotifyModel.getCommentId()).withParam("from", "mess_list").navigate();
                break;
            case 6:
                ServiceLocator.getInstance().buildRoute(this.getContext(), "dynamic_detail").withParam("feed_id", String.valueOf(dataNotifyModel.getFeed_id())).withParam("from", "mess_list").navigate();
                break;
            default:
                break;
        }

        // An item counts as read when its read count equals its total count; the adapter is
        // refreshed right away so the row updates before the reload the event triggers.
        dataNotifyModel.setRead_count(dataNotifyModel.getTotal_count());
        this.markAsRead(dataNotifyModel);
        this.adapter.notifyDataSetChanged();
        TrackMessClick trackMessClick = new TrackMessClick();
        trackMessClick.type = dataNotifyModel.getNotify_type();
        RoomTracker.track(trackMessClick);
        // The click's needMarkRead flag is passed straight to the DynamicPageController visibility
        // setting.
        ServiceLocator.getInstance().getService(DynamicPageController.class).setVisible(needMarkRead);
    }

    /**
     * Marks every loaded item read locally and in storage, but reports to the server in one batch
     * only items whose counts differed. With total/read of 5/5, 3/1 and 2/0, two params are sent
     * and the first toast shows; if all counts already match, nothing is reported and the second
     * toast shows.
     */
    public void markAllAsRead() {
        ArrayList<FeedReportParam> list = new ArrayList();
        // With no adapter nothing has been loaded, so the method returns without a toast or change
        // event.
        if (this.adapter == null) {
            return;
        }
        List<DynamicNotifyDaoModel> data = this.adapter.getData();
        if (data != null) {
            for (DynamicNotifyDaoModel resultBean : data) {
                if (resultBean.getTotal_count() != resultBean.getRead_count()) {
                    FeedReportParam bean = new FeedReportParam();
                    bean.userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                    bean.feedId = resultBean.getFeed_id();
                    bean.totalCount = resultBean.getTotal_count();
                    bean.notifyType = resultBean.getNotify_type();
                    list.add(bean);
                }

                // Runs for every item, read or not, and each local update reports its errors
                // through DefaultSubscriber.
                resultBean.setRead_count(resultBean.getTotal_count());
                FeedNotifyManager.getInstance().markAsRead(resultBean).subscribe(new DefaultSubscriber("NotificationListFragment readAllFeed()"));
            }
        }

        if (list.size() > 0) {
            ToastUtils.show("已标为全部已读");
            FeedNotifyApi.reportFeeds(list).subscribeOn(Schedulers.io()).subscribe(new DefaultSubscriber("NotificationListFragment readAllFeed"));
            this.adapter.notifyDataSetChanged();
        } else {
            ToastUtils.show("没有未读的通知哦");
        }

        // Posted in both branches, so the list reloads even when nothing was unread.
        EventBus.getDefault().post(new FeedNotifyChangeEvent());
    }

    /**
     * Persists the read state through FeedNotifyManager and separately reports the feed's total
     * count to the server; a change event is posted at once and again when the local update emits,
     * each causing a reload, while errors of the local update are ignored.
     */
    private void markAsRead(DynamicNotifyDaoModel model) {
        FeedNotifyManager.getInstance().markAsRead(model).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                EventBus.getDefault().post(new FeedNotifyChangeEvent());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
        FeedNotifyApi.reportFeed(ServiceLocator.getInstance().getService(LoginService.class).getUid(), model.getNotify_type(), model.getFeed_id(), model.getTotal_count()).subscribeOn(Schedulers.io()).subscribe(new DefaultSubscriber("NotificationListFragment sendFeedReport()"));
        EventBus.getDefault().post(new FeedNotifyChangeEvent());
    }

    @Override
    public void onDelete(final int position, final DynamicNotifyDaoModel model) {
        DialogHelper.createTwoButton(this.getContext(), this.getString(R.string.str_delete_title), this.getString(R.string.str_common_cancel), this.getString(R.string.str_common_sure), new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(final InkeDialogTwoButton dialog) {
                FeedNotifyApi.reportFeed(ServiceLocator.getInstance().getService(LoginService.class).getUid(), model.getNotify_type(), model.getFeed_id(), model.getTotal_count()).subscribeOn(Schedulers.io()).subscribe(new DefaultSubscriber("NotificationListFragment sendFeedReport()"));
                // Removal and its change event run on an IO worker; onEventMainThread then reloads
                // the list on the main thread.
                Schedulers.io().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        FeedNotifyManager.getInstance().removeNotifications(model.getId()).subscribe(new DefaultSubscriber("NotificationListFragment deleteMsg"));
                        EventBus.getDefault().post(new FeedNotifyChangeEvent());
                    }
                });
                // Guards against a position that no longer exists if the list changed while the
                // dialog was open.
                if (position < NotificationListFragment.this.adapter.getItemCount()) {
                    NotificationListFragment.this.adapter.remove(position);
                }

                // The empty view follows the row count left after removal.
                NotificationListFragment.this.emptyView.setVisibility(NotificationListFragment.this.adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                dialog.dismiss();
            }
        });
    }

    /**
     * Sets the tab title's red-point badge from the stored dynamic unread count: a positive count
     * shows the number, zero or less hides the point; a null view is only stored.
     */
    public void setPagerTitleView(NotifiPagerTitleView pagerTitleView) {
        this.pagerTitleView = pagerTitleView;
        if (this.pagerTitleView != null) {
            int unReadCount = IMChatRemindConfigManager.getInstance().getDynamicUnreadByPreference();
            if (unReadCount > 0) {
                this.pagerTitleView.setRedPointNum(unReadCount);
                this.pagerTitleView.showRedPoint();
            } else {
                this.pagerTitleView.hideRedPoint();
            }
        }

    }
}
