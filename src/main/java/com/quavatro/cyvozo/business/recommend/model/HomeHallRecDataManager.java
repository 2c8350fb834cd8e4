/*
 * Loads the home hall recommendation page and keeps the last response for one later reader. A
 * lazily created singleton first fetches the top-news banner and stores a successful one in
 * RecommendCache. It then requests the whole page, and the response goes into cachedResult and to
 * the optional callback. On any failure in that chain the page is requested once more without the
 * banner.
 */
package com.quavatro.cyvozo.business.recommend.model;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.TopNewsEntity;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;

import rx.Observable;

public class HomeHallRecDataManager {

    private static HomeHallRecDataManager instance;
    private HttpResponse2<HomeRecResultModel> cachedResult;

    public static HomeHallRecDataManager getInstance() {
        if (instance == null) {
            synchronized (HomeHallRecDataManager.class) {
                if (instance == null) {
                    instance = new HomeHallRecDataManager();
                }
            }
        }
        return instance;
    }

    public void loadHomeHallRec(final HomeHallRecCallback callback) {

        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        // Logged-out users get no request, and the callback is never invoked, so callers must not
        // wait on it in that case.
        if (!loginService.isLogin()) {
            return;
        }
        ServiceApi serviceApi = ServiceLocator.getInstance().getService(ServiceApi.class);
        // The load_more switch value picks reqType for both the first request and the retry: true
        // gives 1, false gives 0.
        boolean loadMoreSwitch = serviceApi.getSwitch("load_more").select(true);
        HomeHallRecNetManager.requestTopNews()
                .flatMap(homeHallRecModelRes -> {
                    cacheTopNews(homeHallRecModelRes);
                    // Page request with refreshMode 1, tab position 0 and offset 0, so the net
                    // layer starts a new session id unless a global room is entered.
                    return HomeHallRecNetManager.requestWholePageSimple(loadMoreSwitch ? 1 : 0, 1, 0, 0);
                })
                .subscribe((subscriber) -> deliverResult(callback, subscriber), (error) -> retryOnError(loadMoreSwitch, callback, error));
    }

    private void deliverResult(HomeHallRecCallback callback, HttpResponse2<HomeRecResultModel> subscriber) {
        cachedResult = subscriber;
        if (callback != null) {
            callback.homeHallRecCallBack(cachedResult);
        }
    }

    /**
     * Errors from this second attempt go to DefaultSubscriber, and the callback is not called.
     */
    private void retryOnError(boolean loadMoreSwitch, HomeHallRecCallback callback, Throwable error) {
        HomeHallRecNetManager.requestWholePageSimple(loadMoreSwitch ? 1 : 0, 1, 0, 0)
                .doOnNext(subscriber -> deliverCachedResult(callback, subscriber))
                .subscribe(new DefaultSubscriber("HomeHallRecDataManager-->requestHomeHallRec"));
    }

    private void deliverCachedResult(HomeHallRecCallback callback, HttpResponse2<HomeRecResultModel> subscriber) {
        cachedResult = subscriber;
        if (callback != null) {
            callback.homeHallRecCallBack(cachedResult);
        }
    }

    private void onTopNewsResult(HttpResponse2<TopNewsEntity> subscriber) {
        cacheTopNews(subscriber);
    }

    public void loadTopNews() {
        HomeHallRecNetManager.requestTopNews()
                .doOnNext(this::onTopNewsResult)
                .subscribe(new DefaultSubscriber("requestTopNews fail"));
    }

    private void cacheTopNews(HttpResponse2<TopNewsEntity> subscriber) {
        if (subscriber != null && subscriber.isSuccess()) {
            TopNewsEntity entity = subscriber.getResultEntity();
            if (entity != null) {
                RecommendCache.getInstance().setTopNews(entity);
            }
        }
    }

    /**
     * Returns the held response and clears the field, so a second call before another load emits
     * null.
     */
    public Observable<HttpResponse2<HomeRecResultModel>> takeCachedResult() {
        HttpResponse2<HomeRecResultModel> homeHallRecModel = this.cachedResult;
        this.cachedResult = null;
        return Observable.just(homeHallRecModel);
    }

    public interface HomeHallRecCallback {
        void homeHallRecCallBack(HttpResponse2<HomeRecResultModel> models);
    }

}
