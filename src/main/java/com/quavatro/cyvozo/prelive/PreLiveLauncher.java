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
    public static void launchPreLive(final Context context, String str, final String str2) {
        PreLiveView preLiveView;
        if (TextUtils.isEmpty(str)) {
            preLiveView = new PreLiveView(context);
        } else {
            preLiveView = new PreLiveView(context, str);
        }
        preLiveView.init();
        PreLivePresenter preLivePresenter = new PreLivePresenter(preLiveView, str2);
        if ("2".equals(str2)) {
            preLivePresenter.startLiveDefault();
        } else {
            preLivePresenter.startLive();
        }
        // Closes the hosting activity shortly afterwards when started from the hall.
        Observable.just("").delay(1500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<String>() {
            @Override
            public void call(String str) {
                finishIfHall(str);
            }

            private void finishIfHall(String str) {
                Context activity = context;
                if (activity != null && !TextUtils.isEmpty(str2) && str2.equalsIgnoreCase("hall") && (activity instanceof CyvoZoBaseActivity)) {
                    ((CyvoZoBaseActivity) activity).finish();
                }
            }
        }).subscribe();
    }

    public static void launchPreLiveFromSource(Context context, String str) {
        IKLog.info("PreLives sourceFrom: " + str);
        PreLiveView preLiveView = new PreLiveView(context);
        preLiveView.init();
        PreLivePresenter preLivePresenter = new PreLivePresenter(preLiveView, str);
        if ("2".equals(str)) {
            preLivePresenter.startLiveDefault();
        } else if ("4".equals(str)) {
            preLivePresenter.startLiveWithType("emotion");
        } else if ("3".equals(str)) {
            preLivePresenter.startSocialLive();
        } else {
            preLivePresenter.startLive();
        }
    }
}
