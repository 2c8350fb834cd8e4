/*
 * Defines the three roles of the discovery page. The model supplies live cards and sub-tabs as
 * observables, the presenter starts and stops the requests, and the view receives both lists
 * together in one showData call.
 */
package com.quavatro.cyvozo.business.follow.discover;

import com.quavatro.cyvozo.business.follow.discover.model.entity.FollowPublicLiveEntity;
import com.quavatro.cyvozo.business.sub.tab.model.HomeSubTabEntity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public interface FollowDiscoveryContract {
    interface Model {
        Observable<ArrayList<HomeSubTabEntity>> fetchTabs();

        Observable<ArrayList<FollowPublicLiveEntity>> fetchPublicLives();
    }

    interface Presenter {
        /**
         * 开始请求数据
         */
        void start();

        /**
         * 停止请求数据
         */
        void stop();
    }

    interface View2 {

        /**
         * 展示数据
         */
        void showData(List<FollowPublicLiveEntity> cards, List<HomeSubTabEntity> tabs);
    }
}
