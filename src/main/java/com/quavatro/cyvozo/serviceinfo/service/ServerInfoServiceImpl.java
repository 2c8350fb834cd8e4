/*
 * Public service-info facade, built by its Builder from three lookup stores, a cache, an
 * environment, an observer and an optional listener. Reads go straight to the stores: lookup and
 * getCachedServiceInfo turn null into an empty string, and getSwitch turns a missing switch into a
 * default SwitchModel. Refreshing begins only when run is called. From then on, each model the
 * strategy publishes is saved to the cache and then passed to the listener. block, unblock and
 * refresh are forwarded to that strategy and do nothing before run.
 */
package com.quavatro.cyvozo.serviceinfo.service;

import android.util.Log;

import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.serviceinfo.business.Contracts;
import com.quavatro.cyvozo.serviceinfo.business.EnvironmentConfig;
import com.quavatro.cyvozo.serviceinfo.business.ExpressionBase;
import com.quavatro.cyvozo.serviceinfo.business.ServerInfoRefreshable;
import com.quavatro.cyvozo.serviceinfo.business.ServerInfoStrategy.BlockListener;
import com.quavatro.cyvozo.serviceinfo.business.ServiceInfoCache;
import com.quavatro.cyvozo.serviceinfo.business.ServiceInfoModel;
import com.quavatro.cyvozo.serviceinfo.business.ServiceInfoObserver;
import com.quavatro.cyvozo.serviceinfo.business.buswitch.SwitchModel;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.serviceinfo.image.SwitchState;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import static com.quavatro.cyvozo.serviceinfo.business.Contracts.requireNonNull;

public final class ServerInfoServiceImpl implements ServiceApi,
        ServerInfoRefreshable, BlockListener, Runnable {

    private ServiceInfoListener       listener;
    private ServiceInfoObserver<ServiceInfoModel> observer;
    private ExpressionBase<String>    hostStore;
    private ExpressionBase<SwitchModel> switchStore;
    private ExpressionBase<String>      backupStore;
    private EnvironmentConfig         environment;
    private ServiceInfoCache          cacheStore;
    /**
     * Null until run, then the strategy returned by observer.startRefresh.
     */
    private ServerInfoRefreshable refreshable;

    private ServerInfoServiceImpl(Builder builder) {
        // The builder rejects nulls only with Contracts enabled, and fields that were never set
        // stay null, so a missing store surfaces as a NullPointerException at first use.
        this.hostStore = builder.getHostStore();
        this.switchStore = builder.getSwitchStore();
        this.backupStore = builder.getBackupStore();
        this.cacheStore = builder.getCacheStore();
        this.observer = builder.getObserver();
        this.environment = builder.getEnvironment();
        this.listener = builder.getListener();
    }

    @Override
    public String lookup(String host) {
        String backupUrl = hostStore.evaluate(host);
        return (backupUrl != null ? backupUrl : "");
    }

    @Override
    public SwitchState getSwitch(String k) {
        SwitchModel swt = switchStore.evaluate(k);
        if (swt == null) {
            swt = new SwitchModel();
        }
        // Only a field value of exactly 1 counts as on; any other value, such as 0 or 2, counts as
        // off.
        return new SwitchState(swt.switch_ == 1, swt.default_ == 1);
    }

    @Override
    public String getCachedServiceInfo() {
        // The backup store is asked with a null key.
        String tmp = backupStore.evaluate(null);
        return tmp != null ? tmp : "";
    }

    // Emits the cached service info off the calling thread
    @Override
    public Single<String> observeServiceInfo() {
        // The cached value is read on the scheduler given to subscribeOn and delivered on
        // the one given to observeOn.
        return Single.just(this)
                .map((Func1<ServerInfoServiceImpl, String>) ServerInfoServiceImpl::getCachedServiceInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void run() {
        // Calling run again starts another strategy and replaces refreshable with it.
        startRefresh();
    }

    private void startRefresh() {
        // The cache key becomes the strategy's cacheKey, which the primary request sends as its
        // md5 parameter; onServiceInfoLoaded is the callback.
        refreshable = observer.startRefresh(0,
                requireNonNull(requireNonNull(cacheStore).getCacheKey()),
                requireNonNull(environment), this::onServiceInfoLoaded);
    }

    private void onServiceInfoLoaded(ServiceInfoModel serviceInfoModel) {
        // Runs on the thread that delivered the response, because no scheduler is applied between
        // the strategy and this callback; the model is saved before the listener is told.
        requireNonNull(cacheStore).save(requireNonNull(serviceInfoModel));
        // The listener is optional, because setListener accepts null.
        if (this.listener != null) {
            listener.onServiceInfoChanged(serviceInfoModel);
        }
        if (Contracts.enabled) {
            Log.d("ServerInfoServiceImpl",
                    "onServerInfoChanged() called with: serviceInfoModel = "
                            + "["
                            + serviceInfoModel
                            + "]"
                            + Thread.currentThread().getName());
        }
        IKLog.info("ServerInfoServiceImpl::onServerInfoChanged");
    }

    @Override
    public void unblock() {
        if (refreshable == null) {
            return;
        }
        // The cast holds because ServiceInfoObserver returns the strategy itself, which also
        // implements BlockListener.
        BlockListener listener = (BlockListener) refreshable;
        listener.unblock();
    }

    @Override
    public void block() {
        // Before run there is no strategy, so block is a no-op and nothing is remembered for
        // later.
        if (refreshable == null) {
            return;
        }
        BlockListener listener = (BlockListener) refreshable;
        listener.block();
    }

    @Override
    public void refresh() {
        if (this.refreshable != null) {
            // The strategy ignores this until it has started, and after that it runs the fetch
            // even while blocked.
            this.refreshable.refresh();
        }
    }

    /**
     * Collects dependencies through chained setters; build passes whatever was set, including
     * nulls, to the constructor.
     */
    public static class Builder {
        private ExpressionBase<String> hostStore;
        private ExpressionBase<SwitchModel> switchStore;
        private ExpressionBase<String> backupStore;
        private ServiceInfoCache cacheStore;
        private EnvironmentConfig       environment;
        private ServiceInfoObserver<ServiceInfoModel> observer;
        private ServiceInfoListener    listener;

        public ServiceInfoObserver<ServiceInfoModel> getObserver() {
            return observer;
        }

        public Builder setObserver(ServiceInfoObserver<ServiceInfoModel> observer) {
            // With Contracts disabled, a null is stored as is; the same applies to every setter
            // here except setListener.
            this.observer = requireNonNull(observer);
            return this;
        }

        public ServiceInfoCache getCacheStore() {
            return cacheStore;
        }

        public Builder setCacheStore(ServiceInfoCache cacheStore) {
            this.cacheStore = requireNonNull(cacheStore);
            return this;
        }

        public EnvironmentConfig getEnvironment() {
            return environment;
        }

        public Builder setEnvironment(EnvironmentConfig appId) {
            this.environment = requireNonNull(appId);
            return this;
        }

        public ExpressionBase<String> getHostStore() {
            return hostStore;
        }

        public Builder setHostStore(ExpressionBase<String> hostStore) {
            this.hostStore = requireNonNull(hostStore);
            return this;
        }

        public ExpressionBase<SwitchModel> getSwitchStore() {
            return switchStore;
        }

        public Builder setSwitchStore(ExpressionBase<SwitchModel> switchStore) {
            this.switchStore = requireNonNull(switchStore);
            return this;
        }

        public ExpressionBase<String> getBackupStore() {
            return backupStore;
        }

        public Builder setBackupStore(ExpressionBase<String> backupStore) {
            this.backupStore = requireNonNull(backupStore);
            return this;
        }

        public ServiceInfoListener getListener() {
            return this.listener;
        }

        public Builder setListener(ServiceInfoListener listener) {
            // Unlike the other setters, this one accepts null without a check.
            this.listener = listener;
            return this;
        }

        public ServiceApi build() {
            // Returns the ServiceApi view, so callers need a cast to reach run, block or refresh.
            return new ServerInfoServiceImpl(this);
        }
    }
}
