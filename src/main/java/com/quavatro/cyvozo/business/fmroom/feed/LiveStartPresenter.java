/*
 * Starts, checks and stops a hosted audio live on the server. startLive sends the start request; a
 * failure or an empty result posts retryRunnable after one second. The runnable calls startLive
 * again up to three times, then shows an error dialog whose confirm or dismiss finishes the host
 * activity. checkLiveState syncs a live room's state with AudioHostLink and mutes the fragment
 * when the server reports mute. stopLive stops the local stream before telling the server, and
 * onStop clears the callbacks and the retry runnable.
 */
package com.quavatro.cyvozo.business.fmroom.feed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.audio.link.presentation.host.AudioHostLink;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatModel;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomPlayView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class LiveStartPresenter extends FmFragmentModuleBase {
    public LiveStartPresenter(RoomPlayView fragment) {
        super(fragment);
    }

    public void sendLiveStat(String type) {
        // Only a live_type of exactly "public" counts as public. The slot falls back to 0 through
        // getSlot.
        boolean isPublic = TextUtils.equals(getLiveModel().live_type, "public");
        RoomMessages.notifyAudioRoomJoin(getLiveId(), "", getSlot(), type, isPublic);
    }


    public void startLive(boolean isPubLive) {
        final LiveModel liveModel = this.getLiveModel();
        if (liveModel == null) {
            return;
        }
        // Stored so retryRunnable repeats the request with the same public flag.
        isPublicLive = isPubLive;
        // pub_stat 0 is sent as "secret" and any other value as "pub". Without link_info, the
        // address is empty and the slot comes from the live model; otherwise both come from
        // link_info.
        LiveNetManager.startAudioLive(startLiveCallback, String.valueOf(this.getLiveId()),
                liveModel.name, liveModel.city, (liveModel.pub_stat == 0 ? "secret" : "pub"),
                "", isPubLive, liveModel.ptype, liveModel.link_info == null ? "" : liveModel.link_info.adr,
                liveModel.link_info == null ? liveModel.slot : liveModel.link_info.slt, liveModel.sub_live_type, liveModel)
                .subscribe(new DefaultSubscriber("LiveNetManager.startAudioLive"));
    }


    public void stopLive(HttpCallback<HttpResponse2<BaseModel>> callback) {
        // Local sending is stopped, only if it is running, before the server request goes out.
        if (this.getVideoManager() != null && this.getVideoManager().isSending()) {

            IKLog.verbose("peterVideoManager stopSend");
            this.getVideoManager().stopSend();

        }
        // A stop request error is ignored on purpose, so it does not crash the app.
        super.subscriptions.add(LiveNetManager.stopAudioLive(callback, String.valueOf(this.getLiveId())).subscribe(r -> { }, e -> ignoreError(e)));
    }

    private static void ignoreError(Throwable e) {

    }

    private int getSlot() {
        return this.getLiveModel() != null ? this.getLiveModel().slot : 0;
    }

    @Override
    public void onStop() {
        super.onStop();
        checkLiveCallback = null;
        startLiveCallback = null;
        retryRunnable = null;
    }

    public void checkLiveState() {
        super.subscriptions.add(LiveNetManager.getLiveStat(checkLiveCallback, this.getLiveId(),
                this.getLiveModel().stream_addr, "audiolive", this.getLiveModel().multi)
                .subscribe(new DefaultSubscriber("FmLiveLinkSubModule-checkLiveState")));
    }

    private HttpCallback<HttpResponse2<LiveStatModel>> checkLiveCallback =
            new HttpCallback<HttpResponse2<LiveStatModel>>() {

                @Override
                public void onSuccess(HttpResponse2<LiveStatModel> response) {
                    LiveStatModel stat = response.getResultEntity();
                    if (stat == null) {
                        return;
                    }

                    // Only alive 1 is acted on; other values leave the local state untouched.
                    switch (stat.alive) {
                        case 1:
                            // 房间正常
                            AudioHostLink.getInstance().onLiveStatSync(stat, LiveStartPresenter.this.getLiveModel());
                            handleMute(stat);

                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onFail(int code, String msg) {

                }
            };

    private void handleMute(final LiveStatModel stat) {
        // Only a nonzero mute changes anything, and then it only mutes; a zero never unmutes.
        if (stat == null || stat.mute == 0) {
            return;
        }
        final RoomPlayView ldf = this.getFragment();
        if (ldf == null) {
            return;
        }
        ldf.setMuted(true);
    }

    private boolean isPublicLive = false;

    private HttpCallback<HttpResponse2<BaseModel>> startLiveCallback = new HttpCallback<HttpResponse2<BaseModel>>() {

        @Override
        public void onSuccess(HttpResponse2<BaseModel> response) {
            BaseModel resultModel = response.getResultEntity();
            // A success without a result entity is retried like a failure, while one with an
            // entity cancels any queued retry.
            if (resultModel == null) {
                LiveStartPresenter.this.getHandler().postDelayed(retryRunnable, 1000);
            } else {
                LiveStartPresenter.this.getHandler().removeCallbacks(retryRunnable);
            }
        }

        @Override
        public void onFail(int code, String msg) {
            LiveStartPresenter.this.getHandler().postDelayed(retryRunnable, 1000);
        }
    };

    private Runnable retryRunnable = new Runnable() {

        // Lives in the runnable instance, so it counts every retry of this presenter. Example: the
        // start fails, retries 1, 2 and 3 each fail, and the fourth run sees 3 and shows the
        // dialog, so four start requests go out in all.
        private int retryCount = 0;

        @Override
        public void run() {
            if (retryCount >= 3) {
                getHandler().removeCallbacks(retryRunnable);
                flushPending();
                return;
            }

            retryCount++;
            startLive(isPublicLive);
        }
    };

    private void flushPending() {
        InkeDialogOneButton dialog = new InkeDialogOneButton(this.getContext());
        // Back and outside touches cannot cancel the dialog, so it closes only through its button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContent(AppContext.getString(R.string.fm_start_error));
        dialog.setBtnText(AppContext.getString(R.string.known));
        dialog.setOnConfirmListener(dia -> onErrorDialogConfirm(dia));
        dialog.setOnDismissListener(dialogInterface -> onErrorDialogDismiss(dialogInterface));
        // An exception from show is printed and swallowed.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onErrorDialogConfirm(Dialog dialog) {
        // The dialog is cancelled before the host activity finishes.
        dialog.cancel();
        this.getFragment().getHostActivity().finish();
    }

    private void onErrorDialogDismiss(DialogInterface dialogInterface) {
        this.getFragment().getHostActivity().finish();
    }

}
