package com.quavatro.cyvozo.business.game.live.channel;

import com.quavatro.cyvozo.business.game.live.model.live.api.GameLiveApi;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads the channel list of a tab and hands it to the room screen; a new load replaces the one
 * still running.
 */
public class GameChannelPresenter implements GameChannelContract.Presenter {

    private final GameChannelContract.View view;
    private Subscription subscription;

    public GameChannelPresenter(GameChannelContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadChannels(String tabKey, String from) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = GameLiveApi.getInstance().fetchChannelList(tabKey, from)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpResponse2<GameChannelListModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(HttpResponse2<GameChannelListModel> response) {
                        if (response != null && response.getResultEntity() != null) {
                            view.getChannel(response.getResultEntity(), 0);
                        }
                    }
                });
    }
}
