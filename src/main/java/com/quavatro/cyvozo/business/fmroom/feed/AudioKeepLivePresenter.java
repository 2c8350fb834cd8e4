/*
 * Keeps a hosted audio room alive and leaves the room when the server or the clock says the live
 * has ended. startKeepLiveTimer runs KeepLiveChecker every 5 seconds on a computation thread. The
 * checker compares the current time with lastKeepLiveTime and posts work to the host handler: a
 * new keep-alive request after 30 silent seconds, or a room exit after 300. Each keep-alive
 * request stamps lastKeepLiveTime before it goes out. Request failures and the 3027 message
 * listener end in notifyFragmentState, whose state code tells the fragment why the room is
 * closing. onStop cancels the timer, the listener and any queued request.
 */
package com.quavatro.cyvozo.business.fmroom.feed;

import android.os.Bundle;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.fmroom.fragment.FmHostFragment;
import com.quavatro.cyvozo.business.room.debuglive.DebugLiveConfig;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomPlayView;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.concurrent.TimeUnit;

import rx.Subscription;

public class AudioKeepLivePresenter extends FmFragmentModuleBase {
    public void updateKeepLiveTime() {
        lastKeepLiveTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Seconds since the epoch of the last keep-alive attempt. 0 means none yet, and
     * KeepLiveChecker stays idle until updateKeepLiveTime or flushPending sets a stamp.
     */
    private long lastKeepLiveTime = 0;
    private Subscription keepLiveSubscription;
    private HttpCallback<HttpResponse2<BaseModel>> keepLiveCallback = new HttpCallback<HttpResponse2<BaseModel>>() {
        @Override
        public void onSuccess(HttpResponse2<BaseModel> response) {

        }

        @Override
        public void onFail(int code, String msg) {
            // Code 600 on the plain audio keep-alive exits with state 3. Other failures are left
            // alone, and because the time was already stamped, the checker posts a new request 30
            // seconds later.
            if (code == 600) {
                IKLog.info("AudioCreateRoomFragment keepLive code == 600, liveToStop()");
                notifyFragmentState(3);
            }
        }
    };

    public void flushPending() {
        // The stamp comes before the live-model check, so the checker counts from this attempt
        // even when no request is sent.
        lastKeepLiveTime = System.currentTimeMillis() / 1000;
        if (this.getLiveModel() == null) {
            return;
        }
        // Room id comes from the base class, while the type, slot, stream and address values come
        // from the DebugLiveConfig singleton rather than the live model.
        LiveNetManager.keepAudioLive(keepLiveCallback, getLiveId(),
                DebugLiveConfig.getInstance().getPtype(), DebugLiveConfig.getInstance().getSlot(),
                DebugLiveConfig.getInstance().getSubLiveType(), DebugLiveConfig.getInstance().getMulti(),
                DebugLiveConfig.getInstance().getStreamAddr()).subscribe(new DefaultSubscriber("LiveNetManager.audioKeepLive()"));
    }

    private Runnable keepLiveRunnable = new Runnable() {
        @Override
        public void run() {
            // Rooms with ptype 0, or without a link address, use the plain audio keep-alive in
            // flushPending. Linked rooms instead refresh their link slot through keepLink.
            if (AudioKeepLivePresenter.this.getLiveModel().ptype == 0 || AudioKeepLivePresenter.this.getLiveModel().link_info == null
                    || TextUtils.isEmpty(AudioKeepLivePresenter.this.getLiveModel().link_info.adr)) {
                AudioKeepLivePresenter.this.flushPending();
                return;
            }

            AudioKeepLivePresenter.this.updateKeepLiveTime();
            LiveNetManager.keepLink(startLiveCallback, getLiveId(), getLiveModel().link_info.slt).subscribe();
        }
    };

    private HttpCallback<HttpResponse2<BaseModel>> startLiveCallback = new HttpCallback<HttpResponse2<BaseModel>>() {
        @Override
        public void onSuccess(HttpResponse2<BaseModel> response) {
        }

        @Override
        public void onFail(int code, String msg) {
            // Either 600 or 601 on the link keep-alive exits with state 4.
            if (code == 601 || code == 600) {
                notifyFragmentState(4);
            }
        }
    };

    private Runnable stopLiveRunnable = new Runnable() {
        @Override
        public void run() {
            notifyFragmentState(1);
        }
    };
    private MessageListener messageListener = new MessageListener() {
        @Override
        public void handleMessage(int type, int code, int msgType, Object payload) {
            // Message 3027 exits with state 2 first, then shows the payload's string form in a
            // dialog when it is not empty.
            notifyFragmentState(2);
            if (!StringUtils.isEmpty((CharSequence) String.valueOf(payload))) {
                DialogHelper.showMessage(AudioKeepLivePresenter.this.getContext(), String.valueOf(payload));
            }
        }
    };

    public AudioKeepLivePresenter(RoomPlayView fragment) {
        super(fragment);
    }


    @Override
    public void onCreate(Bundle argument) {
        super.onCreate(argument);
        MessageDispatcher.getInstance().register(3027, messageListener);
    }

    public void unregisterListeners() {
        if (keepLiveSubscription != null) {
            keepLiveSubscription.unsubscribe();
        }
        // Uses the same listener object that onCreate registered, so onStop must call this before
        // it clears messageListener.
        MessageDispatcher.getInstance().unregister(3027, messageListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterListeners();
        messageListener = null;
        if (keepLiveRunnable != null && getHandler() != null) {
            getHandler().removeCallbacks(keepLiveRunnable);
            keepLiveRunnable = null;
        }
        startLiveCallback = null;
    }

    public void startKeepLiveTimer() {
        // Starts at once and repeats every 5 seconds. The Subscription is kept so
        // unregisterListeners can stop it.
        keepLiveSubscription = RxExecutors.Computation.schedulePeriodically(new KeepLiveChecker(), 0, 5 * 1000, TimeUnit.MILLISECONDS);
    }

    public void cancelStopRunnable() {
        getHandler().removeCallbacks(stopLiveRunnable);
    }

    public class KeepLiveChecker implements Runnable {

        @Override
        public void run() {
            if (lastKeepLiveTime > 0) {
                long seconds = System.currentTimeMillis() / 1000;
                // Example: with lastKeepLiveTime 1000, a tick at 1310 passes both checks, so the
                // stop and then a keep-alive are posted; a tick at 1040 posts only the keep-alive.
                if (seconds - lastKeepLiveTime > 300) {
                    // Removing before posting keeps at most one copy queued when a tick arrives
                    // before the handler has run the previous one.
                    getHandler().removeCallbacks(stopLiveRunnable);
                    getHandler().post(stopLiveRunnable);
                }
                if (seconds - lastKeepLiveTime > 30) {

                    getHandler().removeCallbacks(keepLiveRunnable);
                    getHandler().post(keepLiveRunnable);
                }
            }
        }
    }

    private void notifyFragmentState(int state) {
        // Only an FmHostFragment exits the room. State 1 means the 300-second timeout, 2 means
        // message 3027, and 3 and 4 mean keep-alive failures.
        if (this.fragment instanceof FmHostFragment) {
            ((FmHostFragment) this.fragment).exitRoom(state);
        }
    }
}
