/*
 * Process-wide holder for one MusicSpectrum and one position-polling subscription, reached through
 * getInstance. startSpectrum closes the previous spectrum before opening the next, and
 * listenPosition unsubscribes the previous poll before subscribing again, so each call replaces
 * what came before. release closes both and clears the singleton, so the next getInstance call
 * builds a fresh manager.
 */
package com.quavatro.cyvozo.business.shortvideo.music.player;

import android.media.MediaPlayer;

import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.meelivevideo.MusicSpectrum;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MusicPlayerManager {
    private static MusicPlayerManager instance;

    private MusicSpectrum spectrum;

    private Subscription positionSubscription;

    private MusicPlayerManager() {
    }

    /**
     * Creates the instance lazily; synchronized so concurrent first calls share one object.
     */
    public static synchronized MusicPlayerManager getInstance() {
        if (instance == null) {
            instance = new MusicPlayerManager();
        }
        return instance;
    }


    public synchronized void startSpectrum(String source, MusicSpectrum.MusicSpectrumListenr listenr) {
        if(spectrum!=null)
            spectrum.musicspectrum_close();

        spectrum = new MusicSpectrum();
        spectrum.setMusicSpectrumLister(listenr);
        spectrum.musicspectrum_open(source, 10);
    }


    /**
     * Polls mediaPlayer on the main thread and hands each position, in milliseconds, to
     * positionListener; a null player just skips that tick. Ticks that arrive while the main
     * thread is busy are dropped rather than queued.
     */
    public synchronized void listenPosition(final MediaPlayer mediaPlayer, final Action1<Long> positionListener) {

        if(positionSubscription!=null){
            positionSubscription.unsubscribe();
        }

        // Reports the player position every 30 ms
        positionSubscription = Observable.interval(30L, TimeUnit.MILLISECONDS).onBackpressureDrop().observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                if (mediaPlayer != null) {
                    long position = mediaPlayer.getCurrentPosition();
                    positionListener.call(position);
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber("listenMusicPosition"));
    }

    public void release() {
        if (spectrum != null)
            spectrum.musicspectrum_close();
        if(positionSubscription!=null)
            positionSubscription.unsubscribe();
        spectrum = null;
        instance = null;
    }
}
