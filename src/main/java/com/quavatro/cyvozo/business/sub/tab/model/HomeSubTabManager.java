/*
 * Keeps one process-wide list of home sub-tabs and offers two network loads, each backed by a list
 * stored in the default pickle. refresh requests the recommended tabs, falls back to the
 * recTopTabs cache when the response yields null, and drops null entries. It then replaces the
 * shared list on the main thread and notifies the listener. findTab instead requests the default
 * tabs, falls back to the subTabs cache on a null or empty result, and emits the tab whose tab_id
 * matches. Accepted responses overwrite the matching cache.
 */
package com.quavatro.cyvozo.business.sub.tab.model;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.recommend.model.HomeHallRecNetManager;
import com.quavatro.cyvozo.business.recommend.model.entity.HomeSubTabResultEntity;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.config.Pickles;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public final class HomeSubTabManager {
    private static final HomeSubTabManager instance = new HomeSubTabManager();

    /**
     * Set while a refresh is in flight so that overlapping refresh calls are dropped; it is
     * cleared only in onCompleted or onError.
     */
    private boolean loading = false;
    /**
     * Shared list returned by getTabs. refresh clears and refills this same instance, so callers
     * holding a reference see the update.
     */
    private List<HomeSubTabEntity> tabs = new ArrayList<>();

    private HomeSubTabManager() {
    }

    public static HomeSubTabManager getInstance() {
        return instance;
    }

    public List<HomeSubTabEntity> getTabs() {
        return tabs;
    }

    public void refresh(final OnTabsUpdatedListener listener) {
        // A call made while loading returns at once without registering its listener, so that
        // listener is never told about the running refresh.
        if (loading) {
            return;
        }
        loading = true;
        fetchRecNetTabs()
                .flatMap(recNetTabs ->{
                    return fallbackToRecCache(recNetTabs);
                })
                .filter(recNetTabs ->{
                    return removeNulls(recNetTabs);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<HomeSubTabEntity>>() {
                    @Override
                    public void onNext(List<HomeSubTabEntity> tabs) {
                        applyTabs(tabs);
                    }

                    @Override
                    public void onCompleted() {
                        loading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                    }

                    public void applyTabs(List<HomeSubTabEntity> tabs) {
                        // Runs on the main thread because of the observeOn above; the list is
                        // refilled before the listener is called, so the listener reads the new
                        // tabs.
                        HomeSubTabManager.this.tabs.clear();
                        HomeSubTabManager.this.tabs.addAll(tabs);

                        if (listener != null) {
                            listener.onTabsUpdated();
                        }
                    }
                });
    }

    // Uses the cached tabs when the request returned nothing
    private Observable<List<HomeSubTabEntity>> fallbackToRecCache(List<HomeSubTabEntity> recNetTabs) {
        // Only null triggers the cache; an empty list from the server is used as is.
        if (recNetTabs == null) {
            return cachedRecTabs();
        }
        return Observable.just(recNetTabs);
    }

    private static Boolean removeNulls(final List<HomeSubTabEntity> recNetTabs) {
        if (recNetTabs == null) {
            return false;
        }
        for (Iterator<HomeSubTabEntity> iterator = recNetTabs.iterator(); iterator.hasNext();) {
            HomeSubTabEntity entity = iterator.next();
            if (entity == null) {
                iterator.remove();
            }
        }
        // Removes null entries in place; for example, [a, null, b] becomes [a, b] and passes.
        return true;
    }

    public void reload() {
        refresh(null);
    }

    private Observable<List<HomeSubTabEntity>> fetchNetTabs() {
        // The mapping runs on the io scheduler, so the cache write in extractTabs happens off the
        // main thread.
        return HomeHallRecNetManager.requestSubTabsDefault().observeOn(rx.schedulers.Schedulers.io())
                .map(response ->{
                    return extractResult(response);
                })
                .map(result ->{
                    return extractTabs(result);
                });
    }

    private static HomeSubTabResultEntity extractResult(final HttpResponse2 response) {
        // A null or unsuccessful response becomes null, so the later steps fall back to the cache
        // instead of failing.
        if (response == null || !response.isSuccess()) {
            IKLog.verbose("HomeHallSubTabManager.getSubTabsFromNet fail ,return null");
            return null;
        }
        return (HomeSubTabResultEntity) response.getResultEntity();
    }

    private static List extractTabs(HomeSubTabResultEntity result) {
        // Unlike extractRecTabs, an empty list counts as invalid here and is not written to the
        // cache.
        if (result == null || CollectionUtils.isEmpty(result.tabs)) {
            IKLog.verbose("HomeHallSubTabManager.getSubTabsFromNet data invalid ,return null");
            return null;
        }

        Pickles.getDefaultPickle().put("subTabs.cache", result.tabs);
        return result.tabs;
    }

    private Observable<List<HomeSubTabEntity>> fetchRecNetTabs() {
        return HomeHallRecNetManager.requestSubTabs(1).observeOn(rx.schedulers.Schedulers.io())
                .map(response ->{
                    return extractRecResult(response);
                })
                .map(result ->{
                    return extractRecTabs(result);
                });
    }

    private static HomeSubTabResultEntity extractRecResult(final HttpResponse2 response) {
        if (response == null || !response.isSuccess()) {
            IKLog.verbose("HomeHallSubTabManager.getSubTabsFromNet fail ,return null");
            return null;
        }
        return (HomeSubTabResultEntity) response.getResultEntity();
    }

    private static List extractRecTabs(HomeSubTabResultEntity result) {
        // Only a missing list is rejected; an empty list is stored and returned, which later
        // clears the shared tabs.
        if (result == null || result.tabs == null) {
            IKLog.verbose("HomeHallSubTabManager.getSubTabsFromNet data invalid ,return null");
            return null;
        }

        Pickles.getDefaultPickle().put("recTopTabs.cache", result.tabs);
        return result.tabs;
    }

    private Observable<List<HomeSubTabEntity>> cachedSubTabs() {
        // Emits the cache key and reads the stored list on the io scheduler, converting it with
        // the TypeToken list type.
        return Observable.just("subTabs.cache").observeOn(rx.schedulers.Schedulers.io())
                .map(json ->{
                    return parseSubTabs(json);
                });
    }

    private List parseSubTabs(String json) {
        Type type = new TypeToken<List<HomeSubTabEntity>>() {}.getType();
        return (List<HomeSubTabEntity>) Pickles.getDefaultPickle().get(json, type);
    }

    private Observable<List<HomeSubTabEntity>> cachedRecTabs() {
        return Observable.just("recTopTabs.cache").observeOn(rx.schedulers.Schedulers.io())
                .map(json ->{
                    return parseRecTabs(json);
                });
    }

    private List parseRecTabs(String json) {
        Type type = new TypeToken<List<HomeSubTabEntity>>() {}.getType();
        return (List<HomeSubTabEntity>) Pickles.getDefaultPickle().get(json, type);
    }

    /**
     * Emits the first tab whose tab_id equals tabId, or null when none matches. If neither the
     * network nor the cache yields a non-empty list, it completes without emitting. Items arrive
     * on the io scheduler because no later observeOn is applied.
     */
    public Observable<HomeSubTabEntity> findTab(final String tabId) {
        return fetchNetTabs()
                .flatMap(netTabs ->{
                    return fallbackToSubCache(netTabs);
                })
                .filter(netTabs ->{
                    return removeNullsNotEmpty(netTabs);
                })
                .map(tabs ->{
                    return findTabById(tabId,tabs);
                });
    }

    // Uses the cached tabs when the request returned no tabs
    private Observable<List<HomeSubTabEntity>> fallbackToSubCache(List<HomeSubTabEntity> netTabs) {
        if (CollectionUtils.isEmpty(netTabs)) {
            return cachedSubTabs();
        }

        return Observable.just(netTabs);
    }

    private static Boolean removeNullsNotEmpty(final List<HomeSubTabEntity> tabs) {
        if (CollectionUtils.isEmpty(tabs)) {
            return false;
        }
        for (Iterator<HomeSubTabEntity> iterator = tabs.iterator(); iterator.hasNext();) {
            HomeSubTabEntity entity = iterator.next();
            if (entity == null) {
                iterator.remove();
            }
        }
        // Checks again after removal, so a list holding only nulls, such as [null, null], is
        // rejected.
        return !CollectionUtils.isEmpty(tabs);
    }

    private static HomeSubTabEntity findTabById(final String tabId, final List value) {
        if (CollectionUtils.isEmpty(value)) {
            return null;
        }
        for (HomeSubTabEntity tab : (List<HomeSubTabEntity>) value) {
            // TextUtils.equals lets a null tabId match a tab whose tab_id is also null.
            if (TextUtils.equals(tabId, tab.tab_id)) {
                return tab;
            }
        }
        return null;
    }

    public interface OnTabsUpdatedListener {
        void onTabsUpdated();
    }
}
