/*
 * Shows one audio link slot as a portrait with a mic icon and a breathing border, and forwards the
 * dialog-view calls to the LinkAudioPlayController created in showInvite. refreshView reads the
 * slot's model from the presenter, so setPresenter is needed before showInvite or a mute message.
 * The breathing border's visibility drives the mic icon, a click asks the presenter to mute the
 * slot's user, and detaching from the window releases the controller.
 */
package com.quavatro.cyvozo.business.room.link.presentation.play;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteMessage;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.link.presentation.main.LinkMainContract;
import com.quavatro.cyvozo.business.social.createroom.link.host.widget.SocialLinkUserBreathLightView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

public class LinkAudioReceivingView extends FrameLayout implements View.OnClickListener, LinkMainContract.LinkDialogView {

    private SimpleDraweeView portraits;
    private ImageView micStatus;
    private SocialLinkUserBreathLightView borderContainer;
    private View videoShader;
    private LinkMainContract.LinkPresenter presenter;

    public LinkAudioReceivingView(Context context) {
        this(context, null);
    }

    public LinkAudioReceivingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkAudioReceivingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    private void initView() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.link_audio_receiving_layout, this, true);
        this.portraits = (SimpleDraweeView) this.findViewById(R.id.mic_portraits);
        this.micStatus = (ImageView) this.findViewById(R.id.mic_status);
        this.borderContainer = (SocialLinkUserBreathLightView) this.findViewById(R.id.border_container);
        // Each visibility change of the breathing border updates the mic icon.
        this.borderContainer.setVisibilityCallBack((Boolean visibility) -> {
            this.updateMicStatus(visibility);
        });
        this.videoShader = findViewById(R.id.video_shader);
        this.setOnClickListener(this);
    }

    /**
     * 更新话筒的显示状态，正在讲话或静音时显示话筒图标
     */
    private void updateMicStatus(Boolean visibility) {
        // The icon shows while the border is visible or the controller is muted; without a
        // controller the icon is left as it is.
        if (this.playController != null) micStatus.setVisibility(visibility || this.playController.muted ? View.VISIBLE : View.INVISIBLE);
    }
    @Override
    public void setPresenter(LinkMainContract.LinkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onMuteMessage(MuteMessage message) {
        borderContainer.stopBreath();
        refreshView();
        if (this.playController == null || message == null) {
            return;
        }
        this.playController.muted = message.mute == 1 ? true : false;
        if (this.playController.muted) {
            borderContainer.stopBreath();
        }
    }

    @Override
    public void setLoading(boolean loading) {
        if (this.playController == null) {
            return;
        }
        this.playController.play(false);
    }

    public void release() {
        if (this.playController != null) {
            this.playController.release();
        }
    }

    @Override
    public boolean isShowing() {
        return this.playController != null && this.playController.isPlaying();
    }

    public void setBreathing(boolean breath) {
        if (breath) {
            borderContainer.startBreath();
        } else {
            borderContainer.stopBreath();
        }
    }

    @Override
    public void showMessage(String streamUrl) {
        if (playController != null) {
            this.playController.switchStreamUrl(streamUrl);
        }
    }

    @Override
    public void dismiss() {
        if (this.playController != null) {
            this.playController.pause();
        }
    }

    private LinkAudioPlayController playController;

    @Override
    public void showInvite(LiveLinkModel model, int userId, long roomId) {
        if (this.playController != null) {
            this.playController.release();
        }
        this.playController = new LinkAudioPlayController(this, userId, roomId);
        this.playController.setLinkModel(model);
        this.playController.setPresenter(presenter);
        refreshView();
    }

    private void refreshView() {
        if (this.playController == null) {
            return;
        }
        // The model comes from the presenter by user id, not from the one passed to showInvite.
        // Mute 1 shows the shader and icon; otherwise the shader is hidden and icon visibility is
        // left to updateMicStatus.
        LiveLinkModel mode = presenter.getLinkModelAt(this.playController.getLinkUserId());
        if (mode == null) {
            return;
        }
        if (mode.mute == 1) {
            videoShader.setVisibility(VISIBLE);
            micStatus.setVisibility(VISIBLE);
            micStatus.setImageResource(R.drawable.zz);
        } else {
            videoShader.setVisibility(GONE);
            micStatus.setImageResource(R.drawable.link_user_mic_on);
        }
        if (mode.user != null) {
            // Uses ptr when it is non-empty and otherwise portrait, loaded at 100×100.
            ImageLoader2.loadImage(TextUtils.isEmpty(mode.user.ptr)?mode.user.portrait:mode.user.ptr, portraits, R.drawable.zz, 100, 100);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.release();
    }

    @Override
    public void onClick(View v) {
        if (presenter != null && this.playController != null) {
            presenter.muteSlot(this.playController.getLinkUserId());
        }
    }
}
