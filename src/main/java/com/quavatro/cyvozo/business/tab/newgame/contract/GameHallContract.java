/*
 * Pairs the game hall view with its presenter. The presenter loads the hall for a sub key, loads
 * and tracks lives by index range, launches apps and checks services. The view shows all rows or
 * an inserted range, ends the refresh, or shows the empty state.
 */
package com.quavatro.cyvozo.business.tab.newgame.contract;

import android.app.Activity;

import com.quavatro.cyvozo.business.tab.newgame.entity.CustomGameHomeModel;

import java.util.List;

public interface GameHallContract {
    interface View2 {
        void showModels(List<CustomGameHomeModel> models);

        void showModelsRange(List<CustomGameHomeModel> models, int index, int len);

        void completeRefresh();

        void showEmptyView();

        void stopPullRefresh();

        void setPresenter(Presenter presenter);
    }

    interface Presenter {
        void loadGameHall(String subkey);

        void loadTabLives(int startIndex, int endIndex);

        void trackLiveShow(int startIndex, int endIndex, long residenceTime, String tabKey);

        void launchApp(Activity activity, String packageName, int reqCode);

        boolean isServiceEnabled(String type);
    }

}
