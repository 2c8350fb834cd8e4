/*
 * Entry points that open the pre-live screen. Each one builds a PreLiveView, calls init on it,
 * wraps it in a PreLivePresenter keyed by the source string, and uses that string to pick which
 * live-start request the presenter fires. init must run before the presenter's callbacks reach the
 * view, because the view finds its loading layout there. launchPreLive also schedules closing the
 * calling activity when the source is "hall".
 */
package com.quavatro.cyvozo.prelive;

import android.content.Context;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PreLiveLauncher {
    /**
     * An empty or null topicName uses the constructor that leaves the view's topic as "".
     * enterRoomWithTopic later passes that topic on.
     */
    public static void launchPreLive(final Context context, String topicName, final String sourceFrom) {
        PreLiveView preLiveView;
        if (TextUtils.isEmpty(topicName)) {
            preLiveView = new PreLiveView(context);
        } else {
            preLiveView = new PreLiveView(context, topicName);
        }
        preLiveView.init();
        PreLivePresenter preLivePresenter = new PreLivePresenter(preLiveView, sourceFrom);
        // Source "2" goes to startLiveDefault, which is an audio sub-live request with an empty
        // type. Every other value, including null, goes to the standard startLive.
        if ("2".equals(sourceFrom)) {
            preLivePresenter.startLiveDefault();
        } else {
            preLivePresenter.startLive();
        }
        // Closes the hosting activity shortly afterwards when started from the hall.
        Observable.just("").delay(1500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<String>() {
            @Override
            public void call(String t) {
                finishIfHall(t);
            }

            private void finishIfHall(String unused) {
                Context activity = context;
                if (activity != null && !TextUtils.isEmpty(sourceFrom) && sourceFrom.equalsIgnoreCase("hall") && (activity instanceof CyvoZoBaseActivity)) {
                    ((CyvoZoBaseActivity) activity).finish();
                }
            }
        }).subscribe();
    }

    /**
     * Unlike launchPreLive, this never sets a topic and never closes the caller. Source "4" starts
     * an "emotion" sub-live and "3" starts a social live.
     */
    public static void launchPreLiveFromSource(Context context, String sourceFrom) {
        IKLog.info("PreLives sourceFrom: " + sourceFrom);
        PreLiveView preLiveView = new PreLiveView(context);
        preLiveView.init();
        PreLivePresenter preLivePresenter = new PreLivePresenter(preLiveView, sourceFrom);
        if ("2".equals(sourceFrom)) {
            preLivePresenter.startLiveDefault();
        } else if ("4".equals(sourceFrom)) {
            preLivePresenter.startLiveWithType("emotion");
        } else if ("3".equals(sourceFrom)) {
            preLivePresenter.startSocialLive();
        } else {
            preLivePresenter.startLive();
        }
    }
}
