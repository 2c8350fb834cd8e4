/*
 * Defines the three roles of a channel page. The presenter asks the data source for Observables of
 * hall items and sends results, empty states and refreshed ranges back to the view.
 */
package com.quavatro.cyvozo.business.room.channel;

import com.quavatro.cyvozo.business.element.pv.HallItemModel;

import java.util.ArrayList;

import rx.Observable;

/**
 * 频道123页面 MVP接口
 */
public interface ChannelContract {

    public interface View {

        void onDataLoaded(ArrayList<HallItemModel> data);

        void onRelateLivesUpdated();

        void onEmpty();

        void onDataReady();

        void hideLoading();

        /**
         * The presenter reads this as the index pair [start, end]. A null array skips that partial
         * refresh.
         */
        int[] getVisibleRange();
    }

    public interface Presenter {

        void setTabKey(String tabKey);

        void loadData();

        void loadRelateLives(int start, int end);

        void refresh();

        void startPartTimer();

        void stopPartTimer();
    }

    public interface DataSource {

        Observable<ArrayList<HallItemModel>> fetchHomePage(String tabKey);

        Observable<Boolean> fetchRelateLives(int startIndex, int endIndex);
    }
}
