/*
 * Runs a live search for a keyword and moves a list view through its loading, empty, no-signal and
 * result states. The constructor registers the presenter with the view. search stores the keyword
 * and the sex mapped to an interest parameter. It then either shows the offline state or calls the
 * model and shows the lives of the first returned section.
 */
package com.quavatro.cyvozo.business.tab.newgame.presenter;

import android.view.View;

import com.quavatro.cyvozo.business.tab.newgame.contract.LiveListContract;
import com.quavatro.cyvozo.business.tab.newgame.entity.GameUpdateListModel;
import com.quavatro.cyvozo.business.tab.newgame.model.gamesearch.GameSearchModel;
import com.quavatro.cyvozo.business.tab.newgame.model.gamesearch.GameSearchModelImpl;
import com.quavatro.cyvozo.common.plugin.model.Gender;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.mechanism.network.Network;

/**
 * 搜索的Presenter
 */
public class GameSearchPresenter implements LiveListContract.Presenter {

    private GameSearchModel model;
    private LiveListContract.View2 view;
    private String keyword;
    private int interestParam;

    public GameSearchPresenter(LiveListContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
        model = new GameSearchModelImpl();
    }

    @Override
    public void search(String key, int sex) {
        keyword = key;
        interestParam = Gender.getInterestParam(sex);
        //搜索
        View contentView = (View) view;
        // The view is cast to an Android View to get a context. Without a network connection it
        // shows no signal, clears the list and returns without querying.
        if (contentView != null && contentView.getContext() != null && !Network.isNetworkAvailable(contentView.getContext())) {
            view.hideEmpty();
            view.showNoSignal();
            view.onFetchFinished();
            view.showLiveList(null);
            return;
        }
        model.searchGames(keyword, interestParam, new HttpCallback<GameUpdateListModel>() {
            @Override
            public void onResult(GameUpdateListModel gameUpdateListModel, int resultCode) {
                // Only the first section's lives are shown; a missing or empty first section
                // counts as an empty result.
                if (gameUpdateListModel == null || gameUpdateListModel.content == null || gameUpdateListModel.content.size() == 0
                        || gameUpdateListModel.content.get(0).lives == null || gameUpdateListModel.content.get(0).lives.size() == 0) {
                    view.showEmpty();
                    view.showLiveList(null);
                } else {
                    view.hideEmpty();
                    view.showLiveList(gameUpdateListModel.content.get(0).lives);
                }
                view.hideNoSignal();
                view.hideLoading();
                view.onFetchFinished();
            }

            // A failure shows the same empty state as an empty result.
            @Override
            public void onFailure() {
                view.showEmpty();
                view.showLiveList(null);
                view.hideNoSignal();
                view.hideLoading();
                view.onFetchFinished();
            }
        });
    }


}
