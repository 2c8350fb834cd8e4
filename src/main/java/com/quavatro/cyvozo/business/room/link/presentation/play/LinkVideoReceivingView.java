/*
 * Shows one video link slot: the video goes to a TextureView inside a rounded container, with a
 * default head, mic icon and breathing border over it. It owns a LinkVideoPlayController whose
 * inner SurfaceCallback listens to the texture surface. showInvite does nothing until setPresenter
 * has been called and the container exists. setVideoSize fits the container to the video within
 * the border size. Clicks ask the presenter to mute the slot's user, and detaching from the window
 * releases the controller.
 */
package com.quavatro.cyvozo.business.room.link.presentation.play;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteMessage;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.link.presentation.main.LinkMainContract;
import com.quavatro.cyvozo.business.social.createroom.link.host.widget.SocialLinkUserBreathLightView;
import com.quavatro.cyvozo.dynamiccomponent.view.show.RoomSurfaceControlLayout;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

public class LinkVideoReceivingView extends FrameLayout implements View.OnClickListener, LinkMainContract.LinkDialogView {
    private TextureView textureView;
    private View videoShader;
    private SimpleDraweeView defaultHead;
    private ImageView micStatus;
    private SocialLinkUserBreathLightView borderContainer;
    private LinkVideoPlayController playController;
    private LinkMainContract.LinkPresenter presenter;
    private RoomSurfaceControlLayout surfaceLayout;

    public LinkVideoReceivingView(Context context) {
        this(context, null);
    }

    public LinkVideoReceivingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkVideoReceivingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.link_receiving_layout, this, true);
        surfaceLayout =(RoomSurfaceControlLayout) this.findViewById(R.id.texture_container);
        // The corner radius is half the border dimension.
        surfaceLayout.setRoundLayoutRadius((int) (getResources().getDimension(R.dimen.link_video_border_size) / 2));
        borderContainer = (SocialLinkUserBreathLightView) this.findViewById(R.id.border_container);
        videoShader = this.findViewById(R.id.video_shader);
        this.borderContainer.setVisibilityCallBack((Boolean visibility) -> {
            this.updateMicStatus(visibility);
        });
        defaultHead = (SimpleDraweeView) this.findViewById(R.id.video_default_head);
        textureView = (TextureView) this.findViewById(R.id.texture_view);
        micStatus = (ImageView) this.findViewById(R.id.mic_status);
        this.setOnClickListener(this);
    }

    /**
     * 更新话筒的显示状态，正在讲话或静音时显示话筒图标
     */
    private void updateMicStatus(Boolean visibility) {
        // Here the mute flag is the controller's paused field, set from mute messages.
        if (this.playController != null) micStatus.setVisibility(visibility || this.playController.paused?View.VISIBLE:View.INVISIBLE);
    }



    private void refreshView() {
        if (this.playController == null) {
            return;
        }
        // The model comes from the presenter by the controller's user id. Mute 1 shows the shader
        // and icon; otherwise the shader is hidden and icon visibility is left to updateMicStatus.
        LiveLinkModel mode = presenter.getLinkModelAt(this.playController.getUserId());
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
            ImageLoader2.loadImage(TextUtils.isEmpty(mode.user.ptr)?mode.user.portrait:mode.user.ptr, defaultHead, R.drawable.zz, 100, 100);
        }
    }


    @Override
    public void showInvite(LiveLinkModel model,int position, long roomId) {
        if (surfaceLayout == null || presenter == null) {
            return;
        }
        if (playController != null) {
            playController.release();
        }
        playController = new LinkVideoPlayController(this,position, roomId);
        playController.setLinkModel(model);
        playController.setPresenter(presenter);
        // The texture listener is an inner instance bound to the new controller, so surface events
        // reach it.
        textureView.setSurfaceTextureListener(playController.new SurfaceCallback());
        refreshView();
    }

    @Override
    public void setPresenter(LinkMainContract.LinkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onMuteMessage(MuteMessage message) {
        // Unlike the audio view, this stops the breathing only when the message sets paused; mute
        // 1 sets it and any other value clears it.
        refreshView();
        if (playController == null || message == null) {
            return;
        }
        playController.paused = message.mute == 1 ? true : false;
        if (playController.paused) {
            borderContainer.stopBreath();
        }
    }

    @Override
    public void setLoading(boolean loading) {
        if (playController == null) {
            return;
        }
        // The loading flag is passed on to startPlayback.
        playController.startPlayback(loading);
    }

    public void release() {
        if (playController == null) {
            return;
        }
        playController.release();
    }

    public void setDefaultHeadVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden head takes no layout space.
        defaultHead.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    public void setBreathing(boolean breath){
        if(breath){
            borderContainer.startBreath();
        }else{
            borderContainer.stopBreath();
        }
    }

    @Override
    public boolean isShowing() {
        return  playController != null && playController.isPlaying();
    }

    public void setVideoSize(int w, int h) {
        // Returns when either video dimension is 0 or the container has no layout params, so
        // nothing is divided by a zero size.
        if (surfaceLayout == null || w == 0 || h == 0 || surfaceLayout.getLayoutParams() == null) {
            return;
        }
        int parentW = (int) getContext().getResources().getDimension(R.dimen.link_video_border_size);
        int parentH = (int) getContext().getResources().getDimension(R.dimen.link_video_border_size);
        // The bound is capped by the measured width; before the first layout pass it is 0 and the
        // border size is kept.
        int measuredW = textureView.getMeasuredWidth();
        if (measuredW > 0) {
            parentW = Math.min(parentW, measuredW);
            parentH = Math.min(parentH, measuredW);
        }
        // For example, with a 300 px border and a measured width of 240, a 240×240 bound is passed
        // with the video's w and h.
        surfaceLayout.setRealHW(0,parentW,parentH,w,h);
    }

    @Override
    public void showMessage(String streamUrl) {
        // The string is treated as a new stream URL for the current player.
        if (playController != null)
            playController.switchStreamUrl(streamUrl);
    }

    @Override
    public void dismiss() {
        if (playController != null) {
            // Pauses rather than releases, so a later setLoading can resume the same model.
            playController.pause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    @Override
    public void onClick(View v) {
        // Sends the controller's user id to the presenter as the slot to mute.
        if (presenter != null && playController != null) {
            presenter.muteSlot(playController.getUserId());
        }
    }
}
