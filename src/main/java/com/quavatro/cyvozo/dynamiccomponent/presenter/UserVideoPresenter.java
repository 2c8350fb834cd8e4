/*
 * Builds the current user's video grid by zipping two requests: a short record list and a page of
 * video items. The zip puts a record summary item first when records exist, then keeps only items
 * whose view type the video adapter supports. With refreshing true, the record request is replaced
 * by a single null so the zip still pairs with the page, and the result is appended. Otherwise the
 * items are shown as the list. An empty result picks a view state by comparing the shown user with
 * the logged-in uid, and a record count request then updates the range.
 */
package com.quavatro.cyvozo.dynamiccomponent.presenter;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.UserSessionProvider;
import com.quavatro.cyvozo.dynamiccomponent.adapter.UserVideoAdapter;
import com.quavatro.cyvozo.dynamiccomponent.contract.ItemListContract;
import com.quavatro.cyvozo.dynamiccomponent.entity.UserLiveRecordNumber;
import com.quavatro.cyvozo.dynamiccomponent.model.UserDynamicModel;
import com.quavatro.cyvozo.dynamiccomponent.net.RecordCtrl;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveRecordListModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 个人主页视频列表页面
 */
public class UserVideoPresenter implements ItemListContract.ItemListPresenter {
    private final ItemListContract.ItemListView view;
    private final UserDynamicModel userDynamicModel;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    public UserVideoPresenter(ItemListContract.ItemListView view) {
        this.view = view;
        this.view.setPresenter(this);
        this.userDynamicModel = new UserDynamicModel(6);
        userDynamicModel.setMode(UserDynamicModel.Mode.GRID);           // 设置网格模式
    }

    @Override
    public void setRefreshing(final boolean refreshing) {
        // The user comes from the session provider, and with no current user nothing is requested.
        UserModel user = ServiceLocator.getInstance().getService(UserSessionProvider.class).getCurrentUser();
        if (user == null) {
            return;
        }

        Observable<? extends HttpResponse<LiveRecordListModel>> list1;
        if (refreshing) {
            // 只发射一个空数据，不请求录播列表
            list1 = Observable.create(subscriber -> {
                subscriber.onNext(null);
                subscriber.onCompleted();
            });
        } else {
            // Requests record entries for this user, passing the remaining arguments to RecordCtrl
            // as given.
            list1 = RecordCtrl.getRecordList(null, user.id, 0, 0, 4);
        }
        Subscription subscription = list1.zipWith(userDynamicModel.loadList(refreshing,user.id,"video"), (record, page) ->  {
            // A null or empty page is replaced by a new list so that the record item can still be
            // inserted.
            if (CollectionUtils.isEmpty(page)) {
                page = new ArrayList<>();
            }
            if (null != record && null != record.getResultEntity() && !CollectionUtils.isEmpty(record.getResultEntity().records)) {
                // Example: a page of 3 items plus a non-empty record list yields 4 items, with the
                // 2003 record summary at index 0, before filtering.
                page.add(0, new ItemData(2003,record.getResultEntity()));
            }

            List<ItemData> list = new ArrayList<>();
                for (int i = 0; i < page.size(); i++) {
                    ItemData data = page.get(i);
                    // Null items, and items whose view type is not in UserVideoAdapter.viewTypes,
                    // are dropped; this includes the record item.
                    if (null != data && UserVideoAdapter.viewTypes.contains(data.getViewType())) {
                        list.add(data);
                    }
                }
            return list;
        }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<List<ItemData>>() {
            @Override
            public void call(List<ItemData> list) {
                handleList(list);
            }
            /* 处理录播记录的数量，展示空数据提示语 */
            public void handleList(List<ItemData> item) {
                // On the refreshing path the items are appended and no record count is requested.
                if (refreshing) {
                    view.appendItems(item);
                } else {
                    int nowInsertLastIndex = 0;
                    if (!CollectionUtils.isEmpty(item)) {
                        nowInsertLastIndex = item.size();
                    }
                    if (nowInsertLastIndex == 0) {
                        final int pid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                        // With no items, showLoading runs when the shown user is the logged-in
                        // one, and hideLoading runs for anyone else.
                        if (user.id == pid) {
                            view.showLoading();
                        } else {
                            view.hideLoading();
                        }
                    } else {
                        view.showItems(item);
                    }

                    // A separate request started from inside the list callback. Its count, or 0 on
                    // error, goes to onRangeChanged along with the model's video count.
                    RecordCtrl.getRecordNumber(null, user.id).subscribe(new Action1() {
                        @Override
                        public void call(Object entity) {
                            handleRecordNumber((HttpResponse<UserLiveRecordNumber>) entity);
                        }
                        /* 录播数量 */
                        public void handleRecordNumber(HttpResponse<UserLiveRecordNumber> entity) {
                            // A null response or a null result entity yields 0.
                            Integer nowLiveNumber = Optional.ofNullable(entity)
                                    .flatMap(response -> Optional.ofNullable(response.getResultEntity()))
                                    .map(record -> record.number)
                                    .orElse(0);
                            view.onRangeChanged(nowLiveNumber,userDynamicModel.getCount("video"));
                        }
                    },new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                        }
                        /* 读取失败时录播数量按0处理 */
                        public void handleError(Throwable entity) {
                            view.onRangeChanged(0,userDynamicModel.getCount("video"));
                        }
                    });
                }
            }

        }).subscribe(new DefaultSubscriber("UserVideoPresenter_reqData"));

        subscriptions.add(subscription);
    }


    @Override
    public boolean isRefreshing() {
        // Returns the model's hasMore value.
        return userDynamicModel.hasMore();
    }

}
