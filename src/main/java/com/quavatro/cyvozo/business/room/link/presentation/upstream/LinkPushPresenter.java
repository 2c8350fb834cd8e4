package com.quavatro.cyvozo.business.room.link.presentation.upstream;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.request.LinkRequestSender;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.link.presentation.main.LinkMainContract;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.meelivevideo.VideoManager;

/**
 * A linked viewer's own stream: once the room has given the user a seat, the user's sound (and
 * picture) is sent to the seat's address until the link ends.
 */
public class LinkPushPresenter {

    protected final Context context;
    protected final LiveModel live;
    private final int uid;
    protected VideoManager videoManager;
    private LiveLinkModel linkModel;
    private LinkMainContract.LinkPresenter linkPresenter;
    private boolean pushing;

    public LinkPushPresenter(Context context, LiveModel live, int uid) {
        this.context = context;
        this.live = live;
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }

    public void setLinkModel(LiveLinkModel linkModel) {
        this.linkModel = linkModel;
    }

    public LiveLinkModel getLinkModel() {
        return linkModel;
    }

    public void setLinkPresenter(LinkMainContract.LinkPresenter linkPresenter) {
        this.linkPresenter = linkPresenter;
    }

    /** Starts sending to the seat's address; audioOnly sends the sound alone. */
    public void startPush(String addr, boolean audioOnly) {
        if (TextUtils.isEmpty(addr) || pushing) {
            return;
        }
        if (videoManager == null) {
            videoManager = new VideoManager(context);
        }
        videoManager.enableLinkMode(true, audioOnly);
        videoManager.startSend(addr, false);
        pushing = true;
    }

    public boolean isPushing() {
        return pushing;
    }

    /** The host muted or unmuted this user's microphone. */
    public void onMuteMessage(MuteMessage msg) {
        if (msg != null && msg.op_uid == uid && videoManager != null) {
            videoManager.setAudioMute(msg.mute == 1);
        }
    }

    /** Asks the user whether to leave the seat. */
    public void showEndDialog() {
        new AlertDialog.Builder(context)
                .setMessage(R.string.link_end_confirm)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> stopLink(0))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Leaves the seat: the room is told and sending stops. */
    public void stopLink(int status) {
        if (pushing) {
            LinkRequestSender.sendLinkCancel();
        }
        releaseVideo();
    }

    public void releaseVideo() {
        if (videoManager != null) {
            videoManager.stopSend();
            videoManager.enableLinkMode(false, false);
            videoManager.release();
            videoManager = null;
        }
        pushing = false;
    }
}
