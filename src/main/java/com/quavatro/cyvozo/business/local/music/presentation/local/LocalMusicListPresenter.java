/*
 * Loads the cached local songs through LocalMusicLoader and hands them to a PlaylistView on the
 * Android main thread. Each loadSongs call adds its subscription to a composite that release
 * cancels.
 */
package com.quavatro.cyvozo.business.local.music.presentation.local;

import com.quavatro.cyvozo.business.local.music.domain.PlaylistSongModel;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;

public class LocalMusicListPresenter {

    private PlaylistView view;

    private LocalMusicLoader loader;

    private rx.subscriptions.CompositeSubscription subscriptions;

    public LocalMusicListPresenter(PlaylistView view) {
        this.view = view;
        this.loader = new LocalMusicLoader();
        this.subscriptions = new rx.subscriptions.CompositeSubscription();
    }

    public void loadSongs(){
        // A null or empty result goes to showEmpty. onError only logs, so on failure the view gets
        // neither callback.
        Subscription subscription = loader.loadLocalSongs().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                IKLog.error("onError:" + e.toString());
            }

            @Override
            public void onNext(Object o) {
                handleSongs((ArrayList)o);
            }

            public void handleSongs(ArrayList<PlaylistSongModel> songs) {
                if(songs==null || songs.isEmpty()){
                    view.showEmpty();
                }else{
                    view.showSongs(songs);
                }
            }


        });

        subscriptions.add(subscription);
    }

    public void release() {
        if (subscriptions != null) {
            // After this call RxJava 1 cancels any subscription added to the composite as soon as
            // it is added, so loads started later are cancelled.
            subscriptions.unsubscribe();
        }
    }
}
