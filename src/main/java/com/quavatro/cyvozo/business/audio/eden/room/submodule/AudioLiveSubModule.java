/*
 * Starts an audio live session for a bound room and reports room entry. bind must run first,
 * because reportEnterRoom and startAudioLive return early while no model is held. startAudioLive
 * sends the start request and handles the outcome in startCallback. An empty result or a failure
 * posts pollRunnable on the main-thread handler one second later. The runnable then calls
 * startAudioLive again with the last audioEnabled flag until its three retries are used.
 * statCallback forwards live stats that report alive as 1 to AudioHostLink before local handling.
 */
package com.quavatro.cyvozo.business.audio.eden.room.submodule;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quavatro.cyvozo.business.audio.link.presentation.host.AudioHostLink;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatModel;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.RoomSubModuleListener;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.subscriptions.CompositeSubscription;

public class AudioLiveSubModule implements RoomSubModuleListener {
    private LiveModel liveModel;
    private Context context;

    /**
     * Bound to the main looper, so retries posted here run on the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Remembered from the last startAudioLive call so that a retry resends the same mode.
     */
    private boolean audioEnabled = false;

    public void bind(LiveModel liveModel, Context context) {
        this.liveModel = liveModel;
        this.context = context;
    }

    public void reportEnterRoom(String token) {
        if (liveModel == null) {
            return;
        }

        // Only a live_type of exactly "public" counts as public; a null type or any other value
        // reports a non-public join.
        boolean isPublic = TextUtils.equals(liveModel.live_type, "public");
        RoomMessages.notifyAudioRoomJoin(getRoomId(), "", this.getSlot(), token, isPublic);
    }

    public void startAudioLive(boolean isAudioLive) {
        if (this.liveModel == null) {
            return;
        }

        this.audioEnabled = isAudioLive;
        // Worked mapping: pub_stat 0 sends "secret" and any other value sends "pub". With
        // link_info null the address is "" and the slot comes from liveModel.slot; otherwise both
        // come from link_info. The request's outcome is handled in startCallback.
        LiveNetManager.startAudioLive(this.startCallback,
                String.valueOf(getRoomId()),
                this.liveModel.name,
                this.liveModel.city,
                this.liveModel.pub_stat == 0 ? "secret" : "pub",
                "",
                isAudioLive,
                this.liveModel.ptype,
                this.liveModel.link_info == null ? "" : this.liveModel.link_info.adr,
                this.liveModel.link_info == null ? this.liveModel.slot : this.liveModel.link_info.slt,
                this.liveModel.sub_live_type,
                this.liveModel).subscribe(new DefaultSubscriber("LiveNetManager.startAudioLive"));
    }

    private int getSlot() {
        // Falls back to slot 0 when no model is bound.
        return liveModel != null ? liveModel.slot : 0;
    }

    private String getRoomId() {
        // Falls back to the room id "0" when no model is bound.
        return liveModel != null ? liveModel.id : "0";
    }

    @Override
    public void onStop() {
        this.statCallback = null;
        this.startCallback = null;
        this.pollRunnable = null;
    }

    private HttpCallback<HttpResponse2<BaseModel>> startCallback = new HttpCallback<HttpResponse2<BaseModel>>() {
        @Override
        public void onSuccess(HttpResponse2<BaseModel> baseModelHttpResponse2) {
            // A response with no result entity is treated like a failure and schedules a retry one
            // second later.
            BaseModel baseModel = baseModelHttpResponse2.getResultEntity();
            if (baseModel == null) {
                AudioLiveSubModule.this.handler.postDelayed(pollRunnable, 1000L);
                return;
            }
            // A non-null result cancels any retry still waiting on the handler.
            AudioLiveSubModule.this.handler.removeCallbacks(pollRunnable);
        }

        @Override
        public void onFail(int errCode, String msg) {
            AudioLiveSubModule.this.handler.postDelayed(pollRunnable, 1000L);
        }
    };

    private Runnable pollRunnable = new Runnable() {
        // Kept inside the runnable and never reset, so the three retries are shared by every start
        // attempt made through this instance.
        private int retryCount = 0;

        @Override
        public void run() {
            // Example: after a first failure the runnable runs with a count of 0, 1 and 2,
            // retrying each time. A fourth run sees 3 and stops instead of sending another
            // request.
            if (retryCount >= 3) {
                AudioLiveSubModule.this.handler.removeCallbacks(pollRunnable);
                stopPolling();
                return;
            }

            retryCount += 1;
            startAudioLive(AudioLiveSubModule.this.audioEnabled);
        }
    };

    private void stopPolling() {
    }

    private void handleLiveStat(LiveStatModel stat) {
    }

    private HttpCallback<HttpResponse2<LiveStatModel>> statCallback = new HttpCallback<HttpResponse2<LiveStatModel>>() {
        @Override
        public void onSuccess(HttpResponse2<LiveStatModel> liveStatModelHttpResponse2) {
            LiveStatModel stat = liveStatModelHttpResponse2.getResultEntity();
            if (stat == null) {
                return;
            }

            // Only alive == 1 is acted on; any other state leaves host-link and local handling
            // untouched.
            switch (stat.alive) {
                case 1:
                    // The host link is synced before local handling and gets the currently bound
                    // model.
                    AudioHostLink.getInstance().onLiveStatSync(stat, AudioLiveSubModule.this.liveModel);
                    handleLiveStat(stat);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFail(int errCode, String msg) {

        }
    };

}
