/*
 * Connects the browse-history view to the model and the cache. loadBrowse reads the cache when the
 * network is down and the first page is asked for. Otherwise it requests the page from the model,
 * reports first and later pages through different callbacks, and caches a non-empty first page.
 * clearAll and deleteBrowse pass the server's success or failure to the view. Every subscription
 * is collected in one CompositeSubscription, which release unsubscribes.
 */
package com.quavatro.cyvozo.business.user.account.browse.presenter;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.user.account.browse.model.BrowseHistoryCacheManager;
import com.quavatro.cyvozo.business.user.account.browse.model.BrowseHistoryModel;
import com.quavatro.cyvozo.business.user.account.browse.model.BrowseHistoryModelImpl;
import com.quavatro.cyvozo.business.user.account.browse.model.entity.BrowseEntity;
import com.quavatro.cyvozo.business.user.account.browse.model.entity.BrowseListEntity;
import com.quavatro.cyvozo.business.user.account.browse.view.BrowseHViewCallback;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BrowseHPresenter {
    private BrowseHViewCallback view;
    private BrowseHistoryModel model;
    /**
     * Collects every request started here so release can cancel all of them at once.
     */
    private CompositeSubscription subscriptions;

    public BrowseHPresenter(BrowseHViewCallback view) {
        this.view = view;
        model = new BrowseHistoryModelImpl();
        subscriptions = new CompositeSubscription();
    }

    /**
     * 加载浏览列表
     *
     * @param start 开始索引
     * @param count 加载数量
     */
    public void loadBrowse(final int start, int count) {
        //如果无网络，获取缓存数据
        if (!Network.isNetworkAvailable(AppContext.getContext()) && start == 0) {
            // Only the first page can come from the cache; offline with a start above 0 skips this
            // branch.
            Subscription subscription = BrowseHistoryCacheManager.loadCache().subscribe(new Subscriber<BrowseListEntity>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    view.onLoadFailed();
                }

                @Override
                public void onNext(BrowseListEntity result) {
                    List<BrowseEntity> list = null;
                    // A null cache result and an empty list both end in onLoadFailed. For example,
                    // a cached list with zero entries shows the failure state.
                    if (result != null) list = result.data;
                    if (!CollectionUtils.isEmpty(list)) view.onListLoaded(list);
                    else view.onLoadFailed();
                }
            });
            subscriptions.add(subscription);
            return;
        }
        // Reached when online, or offline with start above 0, so in the latter case the request is
        // still sent.
        Subscription subscription = model.loadBrowseList(start, count).subscribe(new Subscriber<HttpResponse2<BrowseListEntity>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The callback depends on start: a failed first page calls onLoadFailed, and a
                // failed later page calls onLoadError.
                if (start == 0) {
                    view.onLoadFailed();
                } else {
                    view.onLoadError();
                }
            }

            @Override
            public void onNext(HttpResponse2<BrowseListEntity> res) {
                // A non-success response or a missing entity is reported exactly like a thrown
                // error.
                if (res.isSuccess() && null != res.getResultEntity()) {
                    List<BrowseEntity> browseentityList = res.getResultEntity().data;
                    if (start == 0) {
                        // The first page is shown even when data is null or empty. Only a
                        // non-empty one is cached, so an empty response leaves the previously
                        // saved list in place.
                        view.onListLoaded(browseentityList);
                        // cache result
                        if (!CollectionUtils.isEmpty(browseentityList)) BrowseHistoryCacheManager.saveCache(res.getResultEntity());
                    } else {
                        view.onMoreLoaded(browseentityList);
                    }
                } else {
                    if (start == 0) {
                        view.onLoadFailed();
                    } else {
                        view.onLoadError();
                    }
                }
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * 删除全部浏览记录
     */
    public void clearAll() {
        // The view hears only from doOnNext. If the request errors, only DefaultSubscriber
        // receives it, and neither onListCleared nor onClearError is called.
        Subscription subscription = model.clearAll()
                .doOnNext(res -> onClearResult(res))
                .subscribe(new DefaultSubscriber("BrowseHPresenter.clearAllData() error"));
        subscriptions.add(subscription);
    }

    private void onClearResult(HttpResponse2 res){
        if (res.isSuccess()) {
            view.onListCleared();
        } else {
            view.onClearError();
        }

    }

    /**
     * 删除一条浏览记录
     *
     * @param position 要删除的记录
     */
    public void deleteBrowse(final int position) {
        // Both outcomes pass the same position back to the view. As with clearAll, an error from
        // the request reaches only DefaultSubscriber and the view is not told.
        Subscription subscription = model.deleteBrowse(position)
                .doOnNext(res -> onDeleteResult(position, res))
                .subscribe(new DefaultSubscriber("BrowseHPresenter.deleteBrowse() error"));
        subscriptions.add(subscription);
    }

    private void onDeleteResult(final int position, final HttpResponse2 res){
        if (res.isSuccess()) {
            view.onItemDeleted(position);
        } else {
            view.onDeleteError(position);
        }

    }

    /**
     * 释放
     */
    public void release() {
        if(subscriptions != null) {
            // This also stops pending results from reaching the view. An unsubscribed
            // CompositeSubscription unsubscribes anything added later, so requests started after
            // release deliver nothing.
            subscriptions.unsubscribe();
        }
    }
}
