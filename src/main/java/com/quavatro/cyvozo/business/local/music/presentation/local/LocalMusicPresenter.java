/*
 * Drives the song-picking screen. It loads cached songs into a LocalMusicPresenterView, turns the
 * adapter's selection count into a status message and an add-button state, and posts the marked
 * songs over EventBus. filterSelected pre-marks the songs named in the caller's SELECTED_LIST
 * extra before they are shown, and addSelectedSongs later collects every song whose deleted flag
 * is set.
 */
package com.quavatro.cyvozo.business.local.music.presentation.local;

import android.app.Activity;

import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.local.music.data.SongListHolder;
import com.quavatro.cyvozo.business.local.music.domain.PlaylistSongModel;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRadioToolMusicAdd;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Subscriber;
import rx.Subscription;

public class LocalMusicPresenter implements SelectionCountListener{

    private LocalMusicPresenterView view;

    private LocalMusicLoader loader;

    /**
     * Package-visible and not set in this class; copied into the tracking event in
     * addSelectedSongs.
     */
    String liveId;

    private rx.subscriptions.CompositeSubscription subscriptions;

    public LocalMusicPresenter(LocalMusicPresenterView view) {
        this.view = view;
        this.loader = new LocalMusicLoader();
        this.subscriptions = new rx.subscriptions.CompositeSubscription();
    }

    @Override
    public void onSelectionCountChanged(int num) {

        // 0 shows the not-added text and disables adding; 3 shows add_num formatted with "3" and
        // enables it; a negative count only logs and leaves the view unchanged.
        if(num == 0){
            view.showMessage(AppContext.getResources().getString(R.string.str_not_add));
            view.setAddEnabled(false);
        }else if (num > 0){
            view.showMessage(AppContext.getResources().getString(R.string.add_num, String.valueOf(num)));
            view.setAddEnabled(true);
        }else {
            IKLog.error("FmLocalMusicView onChange error num < 0");
        }
    }


    public void loadPlaylist(){
        // Same flow as LocalMusicListPresenter.loadSongs: results are delivered on the main thread
        // and errors are only logged.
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
            subscriptions.unsubscribe();
        }
    }


    public void addSelectedSongs(List<PlaylistSongModel> songs, Activity action) {
        // A null or empty input posts nothing.
        if (!CollectionUtils.isEmpty(songs)) {

            List<PlaylistSongModel> newSong = new ArrayList<>();
            for (PlaylistSongModel song : songs) {
                if (song.deleted){
                    newSong.add(song);
                }
            }

            // With no marked songs an empty SongListHolder is still posted, but the activity stays
            // open and no tracking event is sent.
            if (CollectionUtils.isEmpty(newSong)) {
                EventBus.getDefault().post(new SongListHolder(new ArrayList()));
            } else {

                EventBus.getDefault().post(new SongListHolder(newSong));
                if (action != null && !action.isFinishing()) {
                    action.finish();
                }

                TrackRadioToolMusicAdd add = new TrackRadioToolMusicAdd();
                add.live_id = this.liveId;
                RoomTracker.track(add);
            }

        }
    }



    public List<PlaylistSongModel> filterSelected(ViewParam viewParam, ArrayList<PlaylistSongModel> songs) {
        // Empty input gives a new empty list; otherwise the same list is returned, with the
        // deleted flag set in place on matches.
        if (CollectionUtils.isEmpty(songs)) {
            return new ArrayList<>();
        }
        if (viewParam != null && viewParam.extras != null) {
            List<PlaylistSongModel> playlistSongModels = viewParam.extras.getParcelableArrayList("SELECTED_LIST");

            // Songs that are not found keep their previous deleted value. Each match is removed
            // from the extra's list so the loop can return early once all are found: songs [A, B,
            // C] with extra [B] marks B, empties the list and returns at C.
            for (PlaylistSongModel songModel : songs) {
                if (CollectionUtils.isEmpty(playlistSongModels)) {
                    return songs;
                }

                boolean hit = false;

                for (PlaylistSongModel addedSondModel: playlistSongModels) {
                    if (songModel.equals(addedSondModel)) {
                        songModel.deleted = true;
                        hit = true;
                    }
                }

                if (hit) {
                    // remove drops the first element equal to the song.
                    playlistSongModels.remove(songModel);
                }
            }
        }
        return songs;
    }

}
