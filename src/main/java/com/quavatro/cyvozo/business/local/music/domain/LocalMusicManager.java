/*
 * Holds process-wide local music playback state in one lazily created singleton: current song,
 * playing and paused flags, auto-next, start time, position, accompaniment settings, room id,
 * selected tab and an in-memory playlist. Its load, add and remove methods wrap PlaylistDataDao
 * calls in RxJava observables that emit one value when subscribed. Four of them subscribe on the
 * io scheduler, and loadCachedSongs subscribes on the Android main thread. isSongAdded and
 * deleteSong call the DAO directly on the caller's thread. release reports play time for a paused
 * song and then clears everything, while reset leaves room id and accompaniment in place.
 */
package com.quavatro.cyvozo.business.local.music.domain;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import com.quavatro.cyvozo.business.audio.base.track.MusicTrackReporter;
import com.quavatro.cyvozo.business.local.music.playlist.PlaylistDataDao;
import com.quavatro.cyvozo.business.room.acco.domain.audio.AudioSettings;

public class LocalMusicManager {

    /**
     * volatile makes a thread that skips the lock in getInstance see a fully constructed instance,
     * not a half-initialised one.
     */
    private static volatile LocalMusicManager instance = null;

    private LocalMusicManager() {

    }

    public static LocalMusicManager getInstance() {
        if (instance == null) {
            synchronized (LocalMusicManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new LocalMusicManager();
                }
            }
        }

        return instance;
    }

    private int selectedTab = 0;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    private String roomId;

    public int getSelectedTab() {
        return selectedTab;
    }

    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    private PlaylistSongModel currentSong;

    public PlaylistSongModel getCurrentSong() {
        return this.currentSong;
    }

    public void setCurrentSong(PlaylistSongModel song) {
        this.currentSong = song;
    }

    /**
     * Clears playback state only; roomId, currentAcco, selectedTab and the playlist survive,
     * unlike in release.
     */
    public void reset() {
        this.currentSong = null;
        this.position = 0;
        this.playing = false;
        this.paused = false;
        this.autoNext = true;
        this.startTime = 0;
    }

    public void release() {
        // A play is reported only when a song is set and paused, using whole seconds since
        // startTime, so startTime must be set when playback begins.
        if(currentSong != null &&  paused) {
            // Integer division truncates: startTime 10000 ms and now 75500 ms give 65500 / 1000 =
            // 65 seconds.
            int time = (int) ((System.currentTimeMillis() - startTime) / 1000);
            MusicTrackReporter.reportMusicPlay(currentSong, roomId, "radio", time);
        }
        this.currentSong = null;
        this.position = 0;
        this.playing = false;
        this.paused = false;
        this.autoNext = true;
        this.startTime = 0;
        this.currentAcco = null;
        this.roomId = null;
    }

    private AudioSettings currentAcco;

    public AudioSettings getCurrentAcco() {
        return this.currentAcco;
    }

    public void setCurrentAcco(AudioSettings currentAcco) {
        this.currentAcco = currentAcco;
    }

    private boolean playing = false;

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    private boolean paused = false;

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    private boolean autoNext = true;

    public boolean isAutoNext() {
        return autoNext;
    }

    public void setAutoNext(boolean autoNext) {
        this.autoNext = autoNext;
    }

    private long startTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private ArrayList<PlaylistSongModel> playlist = new ArrayList<>();

    public ArrayList<PlaylistSongModel> getPlaylist() {
        return playlist;
    }

    /**
     * Refills the existing list instead of replacing it, so a list reference obtained earlier from
     * getPlaylist sees the new songs; a null argument makes addAll throw.
     */
    public void setPlaylist(List<PlaylistSongModel> songs) {
        playlist.clear();
        playlist.addAll(songs);

    }

    public Observable<ArrayList<PlaylistSongModel>> loadLocalSongs() {
        // just(0) only triggers the chain; the DAO query runs inside map when subscribed, on the
        // io thread chosen by subscribeOn, and its list is emitted once.
        return Observable.just(0).map(new Func1<Integer, ArrayList<PlaylistSongModel>>() {
            @Override
            public ArrayList<PlaylistSongModel> call(Integer i) {
                return PlaylistDataDao.fetchAllLocalSongs();
            }

        }).subscribeOn(Schedulers.io());
    }

    public Observable<Integer> addSong(final PlaylistSongModel song) {
        return Observable.just(0).map(new Func1<Integer, Integer>() {
            @Override
            public Integer call(Integer i) {
                return PlaylistDataDao.insertRecord(song);
            }

        }).subscribeOn(Schedulers.io());
    }

    public Observable<Integer> addSongByPath(final String songPath) {
        return Observable.just(0).map(new Func1<Integer, Integer>() {
            @Override
            public Integer call(Integer i) {
                return PlaylistDataDao.addSongByPath(songPath);
            }

        }).subscribeOn(Schedulers.io());
    }

    /**
     * Unlike the other loaders, queryAll runs on the Android main thread because of the mainThread
     * scheduler.
     */
    public Observable<ArrayList<PlaylistSongModel>> loadCachedSongs() {
        return Observable.just(0).map(new Func1<Integer, ArrayList<PlaylistSongModel>>() {
            @Override
            public ArrayList<PlaylistSongModel> call(Integer i) {
                return PlaylistDataDao.queryAll();
            }

        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Queries the DAO synchronously, so calling it from the UI thread blocks until the lookup
     * returns.
     */
    public boolean isSongAdded(String songPath){
        return PlaylistDataDao.exists(songPath);
    }

    /**
     * Synchronous deletion whose row count is discarded; removeSong runs the same call on io and
     * emits the count.
     */
    public void deleteSong(String songPath){
        PlaylistDataDao.deleteById(songPath);
    }

    /** Deletes the song on an rx io thread and emits how many rows were removed. */
    public Observable<Integer> removeSong(final String songPath) {
        return Observable.just(0).map(new Func1<Integer, Integer>() {
            @Override
            public Integer call(Integer i) {
                return PlaylistDataDao.deleteById(songPath);
            }

        }).subscribeOn(Schedulers.io());
    }

}
