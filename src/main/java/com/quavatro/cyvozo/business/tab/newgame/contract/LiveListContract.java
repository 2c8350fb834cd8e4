package com.quavatro.cyvozo.business.tab.newgame.contract;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.List;

/**
 * Contract for a single live list tab: the view shows loading, empty and no-signal states, and the
 * presenter fills it.
 */
public interface LiveListContract {
    interface View2 {
        void onFetchFinished();
        void showLiveList(List<LiveModel> liveModels);
        void hideLoading();
        void showEmpty();
        void hideEmpty();
        void showNoSignal();
        void hideNoSignal();

        void setPresenter(LiveListContract.Presenter presenter);
    }

    interface Presenter {
        /**
         * sex is the chosen gender filter of the search for the given key.
         */
        void search(String key, int sex);
    }
}
