/*
 * Declares the two contracts of the tab screen: a source that emits tab lists as an Observable,
 * and a callback that receives loaded tabs.
 */
package com.quavatro.cyvozo.business.sub.tab;

import com.quavatro.cyvozo.business.sub.tab.model.HomeSubTabEntity;

import java.util.ArrayList;

import rx.Observable;

public class HomeTabContract {
    public interface TabListCallback {
        void onTabsLoaded(ArrayList<HomeSubTabEntity> tabs);
    }

    public interface TabSource {
        Observable<ArrayList<HomeSubTabEntity>> fetchTabs();
    }
}
