/*
 * Holds one app-wide flag fetched from the server and retries the fetch on failure. fetchSwitch
 * submits a task to the IO executor, and that task issues a GET request with switchCallback. A
 * response carrying an entity stores its switch value and cancels any pending retry. A failure or
 * an empty entity posts retryTask on the main thread one second later. isSwitchOn reads the last
 * stored value and stays false until a fetch returns 1.
 */
package com.quavatro.cyvozo.bzswitch;

import android.os.Handler;
import android.os.Looper;

import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class BzSwitchManager {

    private static final BzSwitchManager instance = new BzSwitchManager();
    /**
     * Written from the HTTP callback and read by isSwitchOn; only the value 1 counts as on.
     */
    private int switchOn = 0;

    private BzSwitchManager() {

    }

    public static BzSwitchManager getInstance() {
        return instance;
    }

    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable retryTask = new Runnable() {
        // Lives as long as the singleton, so retryTask starts at most three fetches in total.
        private int retryCount = 0;

        @Override
        public void run() {
            if (retryCount < 3) {
                fetchSwitch();
                retryCount++;
            } else {
                handler.removeCallbacks(retryTask);
            }
        }
    };

    private HttpCallback<HttpResponse2<BzSwitchModel>> switchCallback = new HttpCallback() {

        @Override
        public void onSuccess(HttpResponse response) {
            handleSwitch((HttpResponse2<BzSwitchModel>) response);
        }

        @Override
        public void onFail(int errno, String errmsg) {
            handler.postDelayed(retryTask, 1000);
        }

        public void handleSwitch(HttpResponse2<BzSwitchModel> response) {
            // A null response neither updates the flag nor schedules a retry.
            if (response == null) {
                return;
            }
            if (response.getResultEntity() != null) {
                BzSwitchModel switchModel = response.getResultEntity();
                switchOn = switchModel.switch_on;
                // 移除重试任务
                handler.removeCallbacks(retryTask);
            } else {
                handler.postDelayed(retryTask, 1000);
            }
        }
    };

    public void fetchSwitch() {
        RxExecutors.Io.submit(new AccomSwitchTask());
    }

    public boolean isSwitchOn() {
        return switchOn == 1;
    }

    /**
     * Carries no parameters; the annotation alone chooses the URL key and the URL builder.
     */
    @ApiAnnotations.RequestSpec(urlKey = "ACCOM_SWITCH", urlBuilder = InkeDefaultURLBuilder.class)
    private static class AccomSwitchRequest extends ParamEntity {

    }

    private class AccomSwitchTask implements Runnable {

        final Observable<HttpResponse2<BzSwitchModel>> buildRequest() {
            return HttpRequester
                    .requestGet(new AccomSwitchRequest(), new HttpResponse2(BzSwitchModel.class), switchCallback,
                            (byte) 0);
        }

        @Override
        public final void run() {
            buildRequest().subscribe();
        }
    }
}
