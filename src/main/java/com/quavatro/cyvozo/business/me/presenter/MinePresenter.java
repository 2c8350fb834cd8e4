/*
 * Presenter for the profile screen. It holds the view weakly and creates its own model, passing
 * itself so the model can reach the view through getView. loadItems shows cached items first and
 * then network items. A cache miss, emitted as null, also starts a separate load of the bundled
 * asset items. destroy cancels the model's requests along with this presenter's own tracked
 * subscriptions.
 */
package com.quavatro.cyvozo.business.me.presenter;

import android.util.Log;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.me.entity.MineDynamicItemsEntity;
import com.quavatro.cyvozo.business.me.model.MineDynamicItemsView;
import com.quavatro.cyvozo.business.me.model.MineModelImpl;
import com.quavatro.cyvozo.business.me.view.MineViewCallback;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class MinePresenter {
    private WeakReference<MineViewCallback> viewRef;
    private MineDynamicItemsView model;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private static final String TAG = "b";

    public MinePresenter(MineViewCallback mineViewCallback) {
        this.viewRef = new WeakReference<>(mineViewCallback);
        model = new MineModelImpl(this);
    }

    /**
     * Returns null once the view has been collected; the model checks for this before every view
     * call.
     */
    public MineViewCallback getView() {
        if (this.viewRef != null && this.viewRef.get() != null) {
            return this.viewRef.get();
        }
        return null;
    }

    public MineDynamicItemsView getModel() {
        return model;
    }

    public void start() {

    }

    public void stop() {

    }

    public void destroy() {
        // The model's showErrorView cancels every request the model started.
        model.showErrorView();
        // clear, unlike unsubscribe, still lets later subscriptions be added and tracked.
        subscriptions.clear();
    }


    /**
     * The model's requestMoreItems reads the per-uid cache, not the network.
     */
    public Observable<MineDynamicItemsEntity> loadCachedItems() {
        return model.requestMoreItems().doOnNext(this::showCachedItems);
    }

    private void showCachedItems(MineDynamicItemsEntity cachedItems) {

        if (cachedItems != null) {
            MineViewCallback myViewCallback = viewRef.get();
            if (myViewCallback != null) {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.info(TAG, "reqMineDynamicItemsFromCache: ");
                }
                myViewCallback.showItems(cachedItems);
            }
        } else {
            // The asset fallback runs as its own subscription, while concat in loadItems still
            // goes on to the network request.
            loadAssetItems();
        }
    }

    public void loadItems() {
        // concat subscribes to the network only after the cache Observable completes, so cached or
        // asset items appear first and network items are shown over them when they arrive. This
        // subscription is not added to subscriptions, so destroy does not cancel it.
        Observable.concat(
                loadCachedItems(),
                fetchNetItems())
                .subscribe(new DefaultSubscriber<>("MyViewPresenter.doReqItems"));
    }

    private Observable<MineDynamicItemsEntity> fetchNetItems() {
        return model.requestItems().doOnNext(this::showNetItems);
    }

    public void refresh() {
        // Requests the items from the network and shows them when they arrive.
        Subscription subscription = fetchNetItems()
                .subscribe(new DefaultSubscriber<>("MyViewPresenter.refresh"));
        // Tracked so destroy cancels a refresh that is still pending.
        subscriptions.add(subscription);
    }

    private void showNetItems(MineDynamicItemsEntity entity) {
        MineViewCallback myViewCallback = viewRef.get();
        if (myViewCallback != null) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info(TAG, "doReqItemsFromNet: ");
            }
            myViewCallback.showItems(entity);
        }
    }

    /**
     * Reads the bundled JSON asset through the model.
     */
    private void loadAssetItems() {
        Subscription subscription = model.requestRefreshItems()
                .doOnNext(this::showAssetItems)
                .subscribe(new DefaultSubscriber<>("MyViewPresenter.doLoadItemsFromAssets"));
        subscriptions.add(subscription);
    }

    private void showAssetItems(MineDynamicItemsEntity entity) {
        // A null entity, from a failed read or an empty file, leaves the view unchanged.
        if (entity != null) {
            MineViewCallback myViewCallback = viewRef.get();
            if (myViewCallback != null) {
                if (ServiceLocator.getInstance().isDebug()) {
                    Log.i(TAG, "doLoadItemsFromAssets: ");
                }
                myViewCallback.showItems(entity);
            }
        }
    }
}
