/*
 * Checks whether the current live is still on air by requesting its status. startLiveStatusCheck
 * issues one request after 200 ms on the main thread, and startPolling schedules statusChecker on
 * the fragment handler. Every response goes to statusCallback: a missing result or a failure
 * reschedules statusChecker after 5 seconds, and alive 0 stops polling and, for non-public lives,
 * calls onPause. alive 1 cancels pending checks and syncs link users. onStop clears subscriptions
 * and handler callbacks and then sets statusCallback to null.
 */
package com.quavatro.cyvozo.business.fmroom.feed;

import android.text.TextUtils;

import com.quavatro.cyvozo.business.audio.link.domain.speaker.AudioRouteHelper;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomPlayView;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class FmLiveStatusSubModule extends FmFragmentModuleBase {

    public FmLiveStatusSubModule(RoomPlayView room) {
        super(room);
    }

    public void startLiveStatusCheck() {
        // The empty string only triggers the chain: delay moves it onto a timer thread, observeOn
        // brings it back to the main thread, and flatMap swaps in the status request. Adding the
        // subscription to the base composite lets onStop cancel it.
        Subscription subscription = Observable.just((""))
                .delay(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).flatMap((s) -> this.requestLiveStat(s))
                .subscribe(new DefaultSubscriber("FmAudienceActivity liveStat"));
        subscriptions.add(subscription);
    }

    /**
     * Reads the live id, stream address and multi value from the current model on each call, with
     * the fixed type "audiolive", and passes statusCallback as it is at call time.
     */
    private Observable requestLiveStat(String id) {
        return LiveNetManager.getLiveStat(statusCallback,
                getLiveId(), getStreamAddr(), "audiolive", getMultiValue());
    }

    /**
     * Empty string when either the model or its stream_addr is null.
     */
    private String getStreamAddr() {
        if (getLiveModel() != null && getLiveModel().stream_addr != null) {
            return getLiveModel().stream_addr;
        }
        return "";
    }

    /**
     * Defaults to 1 when there is no live model.
     */
    private int getMultiValue() {
        if(getLiveModel() == null){
            return 1;
        }
        return getLiveModel().multi;
    }

    /**
     * Declared with a raw HttpCallback; onSuccess casts the response to HttpResponse2 before
     * handling it.
     */
    private HttpCallback<HttpResponse2<LiveStatModel>> statusCallback = new HttpCallback() {
        @Override
        public void onSuccess(HttpResponse httpResponse) {
            handleResponse((HttpResponse2) httpResponse);
        }

        public void handleResponse(HttpResponse2<LiveStatModel> httpResponse) {
            LiveStatModel statModel = httpResponse.getResultEntity();
            // No result entity: removing first and then posting keeps at most one pending
            // statusChecker, due 5000 ms later.
            if (statModel == null) {
                getHandler().removeCallbacks(statusChecker);
                getHandler().postDelayed(statusChecker, 5000);
                return;
            }
            // alive values other than 0 and 1 match no case, so nothing happens and no retry is
            // scheduled.
            switch (statModel.alive) {
                case 0: {
                    stopPolling();
                    // TextUtils.equals accepts a null live_type; for example null compares unequal
                    // to "public", so that case also reaches onPause.
                    if (!TextUtils.equals(getLiveModel().live_type, "public")) {
                        // onPause finishes the room only when the fragment is an
                        // FmAudienceFragment.
                        onPause();
                    }
                }
                break;
                case 1: {
                    // The live is running, so pending retries are cancelled and polling ends after
                    // this answer.
                    getHandler().removeCallbacks(statusChecker);
                    AudioRouteHelper.syncLinkUsers(statModel, getLiveModel());
                }
                break;
            }
        }

        @Override
        public void onFail(int i, String s) {
            // Any failure code or message is handled like an empty result: one retry in 5 seconds.
            getHandler().removeCallbacks(statusChecker);
            getHandler().postDelayed(statusChecker, 5000);
        }
    };

    // repeats the status request at most three times
    private Runnable statusChecker = new Runnable() {
        // Lives in the runnable instance and is never reset, so the limit counts all runs across
        // startPolling calls and retries; for example, after startPolling plus two failure
        // retries, the fourth run sends nothing.
        private int attempts = 0;
        @Override
        public void run() {
            if (attempts < 3) {
                attempts += 1;
                // Subscribed directly rather than added to subscriptions, so onStop does not
                // cancel this request.
                requestLiveStat(getLiveId()).subscribe(new DefaultSubscriber("FmCheckLiveStatusSubModule_checkLiveStatTask"));
            } else {
                // At the limit the runnable only removes any pending copies of itself.
                getHandler().removeCallbacks(this);
            }
        }
    };

    /**
     * Requires an FmBaseFragment, since getHandler returns null otherwise.
     */
    public void startPolling(long delay) {
        getHandler().postDelayed(statusChecker, delay);
    }

    public void stopPolling() {
        getHandler().removeCallbacks(statusChecker);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs after super.onStop has already removed handler callbacks; any later requestLiveStat
        // passes a null callback.
        statusCallback = null;
    }

}
