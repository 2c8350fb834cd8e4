/*
 * Shows one audio-only link slot: a SocialLinkAudioView avatar, with a LinkVideoPlayController
 * playing the linked user's stream behind it. The presenter drives it through the AudienceLinkView
 * callbacks. showLinked replaces the controller, setLinkEnabled starts playback, showStream
 * switches the URL, stopLink pauses, and detaching from the window releases it. The mic icon and
 * portrait are read back from the presenter's linked-user data on each refresh.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.play;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkTypeChangeMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialMuteMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract;
import com.quavatro.cyvozo.business.social.room.view.SocialLinkAudioView;

public class SocialLinkAudioReceivingView extends FrameLayout implements View.OnClickListener, LinkContract.AudienceLinkView {
    private LinkVideoPlayController playController;
    private LinkContract.LinkPresenter presenter;
    private SocialLinkAudioView audioView;

    public SocialLinkAudioReceivingView(Context context) {
        super(context);
        initView();
    }

    public SocialLinkAudioReceivingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SocialLinkAudioReceivingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        audioView = new SocialLinkAudioView(getContext());
        addView(audioView);
    }

    @Override
    public void setPresenter(LinkContract.LinkPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The icon is refreshed before the null checks. mute == 1 is then forwarded, so the voice poll
     * stops turning the speaking state on.
     */
    @Override
    public void onMute(SocialMuteMessage msg) {
        refreshView();
        if (playController == null || msg == null) return;
        playController.muted = msg.mute == 1;
    }

    @Override
    public void onTypeChange(SocialLinkTypeChangeMessage msg) {

    }

    @Override
    public void setMute(boolean isMuted) {

    }

    /**
     * Receives the speaking state from the controller's voice poll every 500 ms.
     */
    public void setSpeaking(boolean isSpeaking) {

    }

    /**
     * isEnabled is not used. Playback starts as a non-restart, so a stream that is already playing
     * is left alone.
     */
    @Override
    public void setLinkEnabled(boolean isEnabled) {
        if (playController != null) {
            playController.startPlayback(false);
        }
    }

    public void release() {
        if (playController != null) {
            playController.release();
        }
    }

    @Override
    public boolean isLinkingAudience() {
        return playController != null && playController.isPlaying();
    }


    @Override
    public void showStream(String streamUrl) {
        if (playController != null) {
            playController.switchStreamUrl(streamUrl);
        }
    }

    @Override
    public void stopLink() {
        if (playController != null) {
            playController.pause();
        }
    }

    /**
     * The previous controller is released first, so its player, timers and voice poll stop before
     * the new slot takes over.
     */
    @Override
    public void showLinked(SocialLiveLinkModel model, int slot, long linkId) {
        if (playController != null) {
            playController.release();
        }
        playController = new LinkVideoPlayController(this, slot, linkId);
        playController.setLinkModel(model);
        playController.setPresenter(presenter);
        refreshView();
    }

    /**
     * presenter is dereferenced here, so setPresenter must run before showLinked or onMute. The
     * portrait prefers ptr and falls back to portrait when ptr is empty.
     */
    private void refreshView() {
        if (playController == null) return;
        SocialLiveLinkModel linkModel = presenter.getLinkedUser(playController.getUserId());
        if (linkModel != null) {
            if (linkModel.mute == 1) {
                audioView.setMicMute(true);
            } else {
                audioView.setMicMute(false);
            }
            if (linkModel.user != null) {
                String portrait = TextUtils.isEmpty(linkModel.user.ptr) ? linkModel.user.portrait : linkModel.user.ptr;
                audioView.setPortraitView(portrait);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * Closes the slot of the controller's current user, which is id 0 once release has cleared its
     * model.
     */
    @Override
    public void onClick(View v) {
        if (presenter != null && playController != null) {
            presenter.closeSlot(playController.getUserId());
        }
    }
}
