package com.quavatro.cyvozo.business.social.createroom.link.host.upstream;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkTypeChangeMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialMuteMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract;
import com.quavatro.cyvozo.business.social.room.view.SocialLinkSendVideoView;

/**
 * The seat of the user who sends (pushes) the link stream: the capture view, the seat's user and a
 * status line (the push address while linking).
 */
public class SocialLinkVideoSendingView extends FrameLayout implements LinkContract.HostLinkView {

    private final SocialLinkSendVideoView sendView;
    private final TextView statusView;
    private LinkContract.LinkPresenter presenter;
    private SocialLiveLinkModel linkModel;
    private int slot = -1;
    private boolean linking;
    private boolean muted;

    public SocialLinkVideoSendingView(Context context) {
        super(context);
        sendView = new SocialLinkSendVideoView(context);
        addView(sendView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        statusView = new TextView(context);
        statusView.setVisibility(GONE);
        addView(statusView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * Sizes the capture view to the seat.
     */
    public void setTextureLayout(int textureWidth, int textureHeight) {
        ViewGroup.LayoutParams params = sendView.getLayoutParams();
        params.width = textureWidth;
        params.height = textureHeight;
        sendView.setLayoutParams(params);
    }

    @Override
    public void setPresenter(LinkContract.LinkPresenter linkPresenter) {
        this.presenter = linkPresenter;
    }

    @Override
    public void updateSlot(int slot) {
        this.slot = slot;
    }

    @Override
    public void addLinkedUser(SocialLiveLinkModel linkViewModel, int slot) {
        this.linkModel = linkViewModel;
        this.slot = slot;
        this.linking = true;
        if (linkViewModel != null && linkViewModel.user != null) {
            sendView.setVideoState(true, linkViewModel.user.portrait, linkViewModel.user.nick);
        }
    }

    @Override
    public void showStatus(String status, boolean show) {
        statusView.setText(status);
        statusView.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public boolean isLinking() {
        return linking;
    }

    @Override
    public void startLink() {
        linking = true;
    }

    @Override
    public void endLink() {
        linking = false;
        statusView.setVisibility(GONE);
        if (linkModel != null && linkModel.user != null) {
            sendView.setVideoState(false, linkModel.user.portrait, linkModel.user.nick);
        }
    }

    /**
     * Shows the seat's user again, e.g. after the stream restarted.
     */
    @Override
    public void refresh() {
        if (linkModel != null) {
            addLinkedUser(linkModel, slot);
        }
    }

    @Override
    public void setMute(boolean mute) {
        this.muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }

    @Override
    public void onTypeChange(SocialLinkTypeChangeMessage socialLinkTypeChangeMessage) {
        refresh();
    }

    @Override
    public void onMute(SocialMuteMessage socialMuteMessage) {
        if (socialMuteMessage != null) {
            setMute(socialMuteMessage.mute == 1);
        }
    }
}
