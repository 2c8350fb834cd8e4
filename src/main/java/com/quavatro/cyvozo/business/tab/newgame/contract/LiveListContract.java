package com.quavatro.cyvozo.business.tab.newgame.contract;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.List;

/**
 * Contract for a single live list tab: the view shows loading, empty and no-signal states, and the
 * presenter fills it.
 */
public interface LiveListContract {
    interface View2 {
        void showLoading();
        void setLiveModels(List<LiveModel> liveModels);
        void hideLoading();
        void showEmpty();
        void hideEmpty();
        void showNoSignal();
        void hideNoSignal();

        void setPresenter(LiveListContract.Presenter presenter);
    }

    interface Presenter {
        /**
         * page is the page number to fetch for the given tab.
         */
        void loadLiveList(String tabKey, int page);
    }
}
