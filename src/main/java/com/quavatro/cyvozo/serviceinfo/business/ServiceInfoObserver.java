/*
 * Bridges a refresh strategy to a typed callback. startRefresh creates and starts a strategy and
 * registers this object as its observer. update then forwards each published model, cast to T, to
 * the callback.
 */
package com.quavatro.cyvozo.serviceinfo.business;

import java.util.Observable;
import java.util.Observer;

public class ServiceInfoObserver<T> implements Observer {
    public interface Callback<T> {
        void onRefreshCallback(T result);
    }

    /**
     * Replaced by each startRefresh call; update reads it once into a local.
     */
    private Callback<T> callback;

    public ServerInfoRefreshable startRefresh(int flag, String cacheKey, EnvironmentConfig kvSet,
                                              Callback<T> callback) {
        this.callback = callback;
        ServerInfoStrategy strategy = ServerInfoStrategy.create(flag, kvSet, cacheKey);
        // These casts rely on create returning an IntervalRefreshStrategy, which is both an
        // Observable and a ServerInfoRefreshable.
        Observable obs = (Observable) strategy;
        // The observer is added before start so that the first, immediate fetch is not missed.
        obs.addObserver(this);
        strategy.start();
        return (ServerInfoRefreshable) strategy;
    }

    @Override
    public void update(Observable o, Object response) {
        Callback<T> currentCallback = callback;
        if (currentCallback != null) {
            currentCallback.onRefreshCallback((T) response);
        }
    }
}
