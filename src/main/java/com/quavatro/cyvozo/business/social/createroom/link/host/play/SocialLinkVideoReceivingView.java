/*
 * Shows one video link slot: a TextureView inside a RoomSurfaceControlLayout, fed by a
 * LinkVideoPlayController2, with a SocialLinkAudioView laid over it while the seat is in audio
 * mode. showLinked creates the controller and gives it the texture through its
 * SurfaceTextureHandler. onTypeChange switches between the overlay (seat_type 1) and plain video
 * (seat_type 2), starting or stopping the controller's voice monitor to match. The controller's
 * speaking field is set from mute messages and feeds both the mic icon and setMute.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.dynamiccomponent.view.show.RoomSurfaceControlLayout;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkTypeChangeMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialMuteMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract;
import com.quavatro.cyvozo.business.social.room.view.SocialLinkAudioView;
import com.quavatro.cyvozo.businessspecific.R;

public class SocialLinkVideoReceivingView extends FrameLayout implements View.OnClickListener, LinkContract.AudienceLinkView {

    private int textureWidth, textureHeight;

    private TextureView textureView;

    private SocialLinkAudioView audioView;

    private RoomSurfaceControlLayout textureContainer;

    private LinkVideoPlayController2 playController;

    /**
     * Kept for showAudioView, which reads the user's gender and portrait from it.
     */
    private SocialLiveLinkModel linkModel;

    /**
     * 是否已经显示音频View
     */
    private boolean audioMode;

    private LinkContract.LinkPresenter presenter;

    public SocialLinkVideoReceivingView(Context context) {
        super(context);
        initView();
    }

    public SocialLinkVideoReceivingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SocialLinkVideoReceivingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.social_link_video_layout, this, true);
        textureContainer = (RoomSurfaceControlLayout) findViewById(R.id.texture_container);
        textureView = (TextureView) findViewById(R.id.texture_view);
    }

    /**
     * Does nothing until the layout is inflated and setPresenter has run. For seat_type 1, an
     * existing overlay is removed before a new one is built, so it is not added twice.
     */
    @Override
    public void showLinked(SocialLiveLinkModel model, int slot, long linkId) {
        if (textureContainer == null || presenter == null) return;
        if (playController != null) {
            playController.release();
        }
        linkModel = model;
        playController = new LinkVideoPlayController2(this, slot, linkId);
        playController.setLinkModel(model);
        playController.setListener(presenter);
        textureView.setSurfaceTextureListener(playController.new SurfaceTextureHandler());

        if (model.seat_type == 1) {
            if (audioMode) {
                hideAudioView();
            }
            showAudioView();
            if (audioView == null) return;
            audioView.setMicMute(model.mute == 1);
        }
    }

    @Override
    public void setPresenter(LinkContract.LinkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onMute(SocialMuteMessage msg) {
        // speaking is set to mute == 1 here and also drives the mic-mute icon.
        if (playController == null || msg == null) return;
        playController.speaking = msg.mute == 1;
        playController.onMuteMessage(msg);
        if (audioView == null) return;
        audioView.setMicMute(playController.speaking);//是否静音麦克风
    }

    @Override
    public void onTypeChange(SocialLinkTypeChangeMessage msg) {
        // When switching to audio, playController is dereferenced, so showLinked must have run
        // first. An overlay already shown is kept as it is.
        if (msg.seat_type == 1) {
            if (!audioMode) {
                showAudioView();
                if (audioView == null) return;
                audioView.setMicMute(playController.speaking);
            }
        } else if (msg.seat_type == 2) {
            hideAudioView();
        }
    }


    /**
     * Replaces the audioView reference without removing an earlier view, which is why callers hide
     * first when audioMode is set.
     */
    private void showAudioView() {
        audioView = new SocialLinkAudioView(getContext());
        audioView.setGender(linkModel.user.gender == 0);
        audioView.setPortraitView(linkModel.user.portrait);
        addView(audioView);
        audioMode = true;
        if (playController != null) {
            playController.startVoiceMonitor();
        }
    }

    private void hideAudioView() {
        if (audioView != null) {
            removeView(audioView);
            audioView = null;
        }
        audioMode = false;
        if (playController != null) {
            playController.stopVoiceMonitor();
        }
    }


    /**
     * isEnabled is passed straight to startPlayback.
     */
    @Override
    public void setLinkEnabled(boolean isEnabled) {
        if (playController != null) {
            playController.startPlayback(isEnabled);
        }
    }

    /**
     * Muting always applies. Unmuting still leaves the player muted when the last mute message had
     * mute == 1.
     */
    @Override
    public void setMute(boolean isMuted) {
        if (playController == null) return;
        if (isMuted) {
            playController.setMuted(true);
        } else {
            playController.setMuted(playController.speaking);
        }
    }

    /**
     * Also stops the overlay's pulse when one is showing.
     */
    public void release() {
        if (playController != null) {
            playController.release();
        }
        if (audioView != null) {
            audioView.stopPulse();
        }
    }

    /**
     * Pulses the overlay while speaking and resets its scale otherwise. In plain video mode there
     * is no overlay and nothing happens.
     */
    public void setAudioSpeaking(boolean isSpeaking) {
        if (audioView == null) return;
        if (isSpeaking) {
            audioView.startPulse();
        } else {
            audioView.resetScale();
        }
    }

    public void setVoiceActive(boolean isSpeaking) {

    }

    @Override
    public boolean isLinkingAudience() {
        return playController != null && playController.isPlaying();
    }

    /**
     * Stores the box that updateTextureSize later passes to setRealHW along with the video size.
     */
    public void setTextureLayout(int textureWidth, int textureHeight) {
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
    }

    /**
     * Skipped for a zero width or height and before the container has layout params. For example,
     * updateTextureSize(0, 1280) returns at once.
     */
    public void updateTextureSize(int videoWidth, int videoHeight) {
        if (textureContainer == null) return;
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }
        if (textureContainer.getLayoutParams() == null) return;
        textureContainer.setRealHW(0, textureWidth, textureHeight, videoWidth, videoHeight);
    }

    /**
     * Switches the URL on the current controller without rebuilding it.
     */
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
     * Leaving the window releases the player and stops the pulse, so a detached slot keeps nothing
     * playing.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    @Override
    public void onClick(View v) {
        if (presenter == null || playController == null || presenter == null) return;
        //是观众才去refreshAll()
        if (presenter.isAudience()) {
            presenter.refreshAll();
        }
    }

}
