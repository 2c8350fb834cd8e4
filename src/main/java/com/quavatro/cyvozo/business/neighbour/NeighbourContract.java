/*
 * Groups the two interfaces for the nearby feature: NearbyApi, whose methods each return an RxJava
 * Observable of a response, and NearbyView, the callbacks a presenter uses to drive the screen.
 * Every NearbyApi method emits on subscription, so a presenter subscribes, reads the result and
 * calls NearbyView methods such as setSubtabs, showEmpty, showError or hideLoading.
 */
package com.quavatro.cyvozo.business.neighbour;

import com.quavatro.cyvozo.business.homehall.api.entity.HallNearbyResponseBean;
import com.quavatro.cyvozo.business.neighbour.entity.NearbyPeopleEntity;
import com.quavatro.cyvozo.business.neighbour.entity.PlaceHolderEntity;
import com.quavatro.cyvozo.business.neighbour.entity.SubtabsEntity;
import com.quavatro.cyvozo.business.neighbour.entity.UpdateLocalPeoplesThresholdEnitity;
import com.quavatro.cyvozo.business.neighbour.view.nearbyfilter.NearbyItemDiffer;
import com.quavatro.cyvozo.component.api.entity.vistor.RecentVisitorFillRateEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.List;

import rx.Observable;

public class NeighbourContract {
    /**
     * Most methods wrap their entity in HttpResponse; fetchHallNearby and fetchHallNearbyRecommend
     * emit the bare HallNearbyResponseBean.
     */
    public interface NearbyApi {
        Observable<HallNearbyResponseBean> fetchHallNearby();

        /**
         * The caller passes its count of refreshes so far.
         */
        Observable<HttpResponse<NearbyPeopleEntity>> fetchNearbyPeoplePage(int refreshTimes);

        /**
         * Paged same-city request: page and size select the slice, pullRefreshedCount counts pull
         * refreshes, and incrKey is passed through as given.
         */
        Observable<HttpResponse<HallNearbyResponseBean>> fetchSameCityNearby(int page, int size, int pullRefreshedCount, String incrKey);

        Observable<HttpResponse<HallNearbyResponseBean>> fetchNearbyByCity(String clientCity);

        Observable<HallNearbyResponseBean> fetchHallNearbyRecommend();

        Observable<HttpResponse<PlaceHolderEntity>> fetchPlaceHolder(String keyword);

        Observable<HttpResponse<SubtabsEntity>> fetchSubtabs();

        /**
         * Same entity as fetchSubtabs, but the cached variant.
         */
        Observable<HttpResponse<SubtabsEntity>> fetchCachedSubtabs();

        /**
         * List, more and refresh form three separate requests for the same NearbyPeopleEntity, one
         * per loading stage.
         */
        Observable<HttpResponse<NearbyPeopleEntity>> fetchNearbyPeopleList();

        Observable<HttpResponse<NearbyPeopleEntity>> fetchNearbyPeopleMore();

        Observable<HttpResponse<NearbyPeopleEntity>> fetchNearbyPeopleRefresh();

        Observable<HttpResponse<RecentVisitorFillRateEntity>> fetchRecentVisitorFillRate();

        Observable<HttpResponse<UpdateLocalPeoplesThresholdEnitity>> fetchLocalPeoplesThreshold();
    }

    /**
     * Callbacks the presenter uses to update the screen.
     */
    public interface NearbyView {
        /**
         * The placeholder item is passed alongside the real subtab list.
         */
        void setSubtabs(List<SubtabsEntity.Item> list, SubtabsEntity.Item placeholder);

        void showUserCount(Long fuzzyUserCount);

        void showEmpty();

        /**
         * Lets a caller ask whether a filter is active before choosing what to show.
         */
        boolean isFiltering();

        void showSubtab(SubtabsEntity.Item placeholderItem);

        /**
         * The differ decides which nearby items pass the filter.
         */
        void setFilter(NearbyItemDiffer differ);

        void hideLoading();

        void showError();

        /**
         * The tab index and whether that tab is enabled.
         */
        void updateTab(int tab, boolean enable);

        void onRefresh();

        void onLoadMore();

        void showPlaceHolder();
    }
}
