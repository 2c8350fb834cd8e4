/*
 * Drives a user's feed tab. It loads pages of feed items through UserDynamicModel, shows them on
 * the view, and controls inline playback through a DynamicPlayManager created in bindAdapter.
 * setLoading merges the first page with an extra header item for the logged-in user's own
 * timeline, while setEnabled loads the logged-in user's list without that header. Every load
 * subscription goes into one CompositeSubscription. loadMore clears it, unregisters from EventBus
 * and destroys the player.
 */
package com.quavatro.cyvozo.dynamiccomponent.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.UserSessionProvider;
import com.quavatro.cyvozo.dynamiccomponent.adapter.YearAdapter;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.contract.RecyclerViewContract;
import com.quavatro.cyvozo.dynamiccomponent.event.MessageWithText;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicPlayManager;
import com.quavatro.cyvozo.dynamiccomponent.model.UserDynamicModel;
import com.quavatro.cyvozo.dynamiccomponent.net.IncreaseDynamicNetManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import java.util.ArrayList;
import java.util.List;

public class UserFeedPresenter implements RecyclerViewContract.ContentPresenter {
    /**
     * Returned as the tab title and passed to the adapter; the one-argument constructor sets it to
     * an empty string.
     */
    private String tabType;
    private RecyclerViewContract.ContentView view;

    private DynamicPlayManager feedListManager;
    /**
     * Holds every in-flight load so that loadMore can cancel them all together.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * When set, the first page is searched for the item with this feed_id, and its position is
     * reported to the view.
     */
    private String targetFeedId;
    private UserDynamicModel dynamicModel;

    public UserFeedPresenter(RecyclerViewContract.ContentView view) {
        this(view, "");
    }

    public UserFeedPresenter(RecyclerViewContract.ContentView view, String tabTy) {
        this.tabType = tabTy;
        this.view = view;
        this.dynamicModel = new UserDynamicModel(4);
        dynamicModel.setMode(UserDynamicModel.Mode.LINE);
        this.view.setPresenter(this);
        // Registering lets onEventMainThread receive MessageWithText events until loadMore
        // unregisters this presenter.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void setTargetFeedId(String targetFeedId) {
        this.targetFeedId = targetFeedId;
    }

    @Override
    public void refresh() {
        if (feedListManager != null) {
            feedListManager.suspend();
        }

    }

    @Override
    public void loadMore() {
        // After this the presenter receives no further events and its pending loads are cancelled,
        // and nothing in this class registers it again.
        EventBus.getDefault().unregister(this);
        if (feedListManager != null) {
            feedListManager.destroy();
        }
        subscriptions.clear();
    }

    @Override
    public void loadData() {
        // The manager is read when the runnable runs, so a manager bound during the 200 ms delay
        // is the one resumed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (feedListManager != null) {
                    feedListManager.resumeFromSuspend();
                }
            }
        }, 200);
    }

    @Override
    public void release() {
        if (feedListManager != null) {
            feedListManager.playDelayed(0);
        }
    }

    @Override
    public void setLoading(final boolean isPullUp) {

        // The feed shown belongs to the current session user; if there is none, nothing loads and
        // the view stays unchanged.
        UserModel userModel = ServiceLocator.getInstance().getService(UserSessionProvider.class).getCurrentUser();

        if (userModel == null) {
            return;
        }

        final int user_id = userModel.id;
        // zip waits for one value from each source before merging, so if either source completes
        // without emitting, no list reaches the view.
        Subscription loading = Observable.zip(dynamicModel.loadList(isPullUp, user_id, ""),
                loadIncreaseForUser(user_id),
                (List<ItemData> items, ItemData increaseData) ->
                        mergeWithHeader(isPullUp, items, increaseData)
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<List<ItemData>>("feed tab-> reqDynamicListData") {
            @Override
            public void onNext(List<ItemData> o) {
                onDataLoaded(o);
            }

            public void onDataLoaded(List<ItemData> datas) {
                view.showItems(isPullUp, datas, dynamicModel.getCount("Dynamic"));

                // Only a first-page load (isPullUp false) sets an empty-state title, jumps to the
                // target feed and restarts playback.
                if (!isPullUp) {
                    if (CollectionUtils.isEmpty(datas)) {

                        LoginService login = ServiceLocator.getInstance().getService(LoginService.class);

                        // Chooses between the two title texts depending on whether the viewed user
                        // is the logged-in one.
                        view.showTitle(user_id == login.getUid() ? "发布一条动态吧" : "尚未发布动态");

                    } else {
                        if (!TextUtils.isEmpty(targetFeedId)) {

                            // Only the first matching item is reported, and its index counts the
                            // header if one was inserted at position 0.
                            for (int i = 0; i < datas.size(); i++) {
                                ItemData data = datas.get(i);
                                if (data != null && data.getData() instanceof DynamicMessageEntity) {
                                    DynamicMessageEntity messageEntity = (DynamicMessageEntity) data.getData();
                                    if (messageEntity != null && targetFeedId.equals(messageEntity.feed_id)) {
                                        view.onEmpty(i);
                                        break;
                                    }
                                }
                            }
                        }

                        if (feedListManager != null) {
                            feedListManager.playDelayed(200);
                        }

                    }
                }
            }
        });
        subscriptions.add(loading);

        // The player is released as soon as a first-page load is issued; onDataLoaded restarts
        // playback 200 ms after the rows are shown.
        if (!isPullUp && feedListManager != null) {
            feedListManager.releasePlayer();
        }

    }

    /**
     * Merge step for zip: a null or empty list becomes a new list, and the header is inserted in
     * place at the front only on a first-page load. Example: items [a, b] with header h give [h,
     * a, b] when isPullUp is false, and [a, b] when it is true.
     */
    private static List<ItemData> mergeWithHeader(boolean isPullUp, List<ItemData> items, ItemData increaseData) {
        if (CollectionUtils.isEmpty(items))
            items = new ArrayList<>();
        if (increaseData != null && !isPullUp) {
            items.add(0, increaseData);
        }
        return items;
    }


    // Only the logged-in user's own timeline gets the extra header item.
    protected Observable<ItemData> loadIncreaseForUser(final int user_id) {
        int login_user_id = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (user_id == login_user_id) {
            return IncreaseDynamicNetManager.loadTemplateItems("user_timeline");
        }

        // For other users' timelines this emits a single null, so zip still produces a value.
        return Observable.just(null);
    }


    @Override
    public void setEnabled(final boolean isPUllUp) {


        LoginService login = ServiceLocator.getInstance().getService(LoginService.class);

        final int user_id = login.getUid();

        Subscription loading = dynamicModel.loadList(isPUllUp, user_id, "").observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<List<ItemData>>("feed tab-> reqDynamicListData") {
            @Override
            public void onNext(List<ItemData> o) {
                onDataLoaded(o);
            }

            public void onDataLoaded(List<ItemData> datas) {


                view.showItems(isPUllUp, datas, 0);
                if (!isPUllUp) {
                    if (CollectionUtils.isEmpty(datas)) {

                        // Because user_id came from login.getUid(), this picks the first of the
                        // two texts unless the uid changes before the result arrives.
                        view.showTitle(user_id == login.getUid() ? "发布一条动态吧" : "尚未发布动态");
                    }
                }

                if (!isPUllUp && feedListManager != null) {
                    feedListManager.playDelayed(200);
                }
            }
        });

        subscriptions.add(loading);

        if (!isPUllUp && feedListManager != null) {
            feedListManager.releasePlayer();
        }
    }

    @Override
    public InkeBaseRecyclerAdapter createAdapter(Context context, RecyclerView recyclerView) {
        InkeBaseRecyclerAdapter adapter = new YearAdapter(context, "uc", recyclerView, tabType);

        return adapter;
    }

    @Override
    public boolean hasMore() {
        return dynamicModel.hasMore();
    }

    @Override
    public void bindAdapter(RecyclerView recyclerView, List<ItemData> list) {
        // Creates the playback manager, tagged "uc", over the adapter's list; until this runs,
        // every playback call in this class does nothing.
        feedListManager = DynamicPlayManager.createWithTrack(recyclerView, list, "uc");
    }

    public void refreshFeedList() {
        if (feedListManager != null) {
            feedListManager.releasePlayer();
            feedListManager.playDelayed(200);
        }
    }

    /**
     * EventBus finds this method by its name and calls it on the main thread, and Keep stops it
     * from being stripped. Only a message with a non-null payload and the text "uc" restarts
     * playback and makes the view retry.
     */
    @Keep
    public void onEventMainThread(MessageWithText message) {
        if (message == null) {
            return;
        }
        if (message.message == null) {
            return;
        }
        if (!"uc".equals(message.text)) {
            return;
        }

        refreshFeedList();
        view.onRetry();
    }

    @Override
    public String getTitle() {
        return tabType;
    }
}
