package com.quavatro.cyvozo.business.tab.newgame.contract;

import android.app.Activity;

import com.quavatro.cyvozo.business.tab.newgame.entity.CustomGameHomeModel;

import java.util.List;

/**
 * Contract between the game hall view and its presenter, so each side can be swapped or tested on
 * its own.
 */
public interface GameHallContract {
    interface View2 {
        void setData(List<CustomGameHomeModel> models);

        /**
         * index and len give the range of newly inserted items, so the view can notify only that
         * range.
         */
        void insertData(List<CustomGameHomeModel> models, int index, int len);

        void onRefreshFinished();

        void showError();

        void setPresenter(Presenter presenter);
    }

    interface Presenter {
        void loadData(int gender, int page);

        void reportExposure(int pref, int first, long last, String key);

        /**
         * index is the position of the chosen item in the list, used to open the room at that
         * spot.
         */
        void openLiveRoom(Activity activity, String key, int index);

        void trackEvent(String event);

        boolean isTabSelected(String tabKey);
    }

}
