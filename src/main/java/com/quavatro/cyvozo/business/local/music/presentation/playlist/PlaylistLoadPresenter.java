/*
 * Loads the local song list and hands it to a PlaylistCallback. The constructor wires in a
 * PlaylistSongsSource and an empty CompositeSubscription. loadPlaylist subscribes to the source's
 * observable and moves delivery to the Android main thread. Each emitted list goes to the
 * callback, and a null list is treated the same as an empty one.
 */
package com.quavatro.cyvozo.business.local.music.presentation.playlist;

import com.quavatro.cyvozo.business.local.music.domain.PlaylistSongModel;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.ArrayList;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 歌曲列表
 */
public class PlaylistLoadPresenter {
    public PlaylistCallback view;
    private PlaylistSource source;
    private CompositeSubscription subscriptions;


    public PlaylistLoadPresenter(PlaylistCallback callback) {
        this.view = callback;
        source = new PlaylistSongsSource();
        subscriptions = new CompositeSubscription();
    }

    /**
     * Results are delivered through the rx.android.schedulers.AndroidSchedulers scheduler. Errors are only logged, so the
     * callback receives neither outcome on failure.
     */
    public void loadPlaylist() {
        Subscription subscription = source.loadPlaylist().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                IKLog.verbose("onError:" + e.toString());
            }

            @Override
            public void onNext(Object playlist) {
                // The subscriber is raw, so the item arrives as Object and is cast back to the
                // list type that the source emits.
                handleResult((ArrayList<PlaylistSongModel>) playlist);
            }

            public void handleResult(ArrayList<PlaylistSongModel> playlist) {
                IKLog.verbose("onNext:" + playlist);
                // A null list and an empty list both count as empty, so the view gets
                // onPlaylistEmpty rather than an empty list to draw.
                if (null == playlist || playlist.isEmpty()) {
                    view.onPlaylistEmpty();
                } else {
                    view.onPlaylistReady(playlist);
                }
            }
        });
        // Kept in the composite, so unsubscribing the composite cancels this load along with any
        // others.
        subscriptions.add(subscription);
    }
}
