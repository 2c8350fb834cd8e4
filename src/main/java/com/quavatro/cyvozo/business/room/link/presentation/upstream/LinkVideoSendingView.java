/*
 * A slot view for the local user's own video link: each slot gets a LinkCameraPresenter, whose
 * SurfaceCallback becomes the TextureView's listener so the preview renders. setSlotUser starts
 * pushing, fits the preview size into a rounded container and runs a countdown over the default
 * head, which it then hides. Mute messages redraw the shader, mic icon and portrait as in the
 * audio slot. Detaching releases the video and cancels the countdown.
 */
package com.quavatro.cyvozo.business.room.link.presentation.upstream;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteMessage;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.link.presentation.main.LinkMainContract;
import com.quavatro.cyvozo.dynamiccomponent.view.show.RoomSurfaceControlLayout;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * 视频连麦自己的麦位
 */

public class LinkVideoSendingView extends FrameLayout implements View.OnClickListener, LinkMainContract.LinkSlotView {

    private RoomSurfaceControlLayout receivingLayout;
    private ImageView micStatusView;
    private View borderContainer;
    private LinkCameraPresenter controller;
    private LinkMainContract.LinkPresenter presenter;
    private TextureView textureView;
    private View videoShader;
    private SimpleDraweeView defaultHeadView;
    private TextView timeView;
    private CountDownTimer countdownTimer;

    public LinkVideoSendingView(Context context) {
        super(context);
        initViews();
    }

    public LinkVideoSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LinkVideoSendingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.link_sending_layout, this, true);
        this.receivingLayout = (RoomSurfaceControlLayout) findViewById(R.id.texture_container);
        // The corner radius is half the link_video_border_size dimension.
        this.receivingLayout.setRoundLayoutRadius((int) (getResources().getDimension(R.dimen.link_video_border_size) / 2f));

        this.borderContainer = findViewById(R.id.border_container);
        this.videoShader = findViewById(R.id.video_shader);
        this.defaultHeadView = (SimpleDraweeView) findViewById(R.id.video_default_head);
        this.timeView = (TextView) findViewById(R.id.time);

        textureView = (TextureView) findViewById(R.id.texture_view);
        micStatusView = (ImageView) findViewById(R.id.mic_status);
        View closeView = findViewById(R.id.img_close);
        if (closeView != null) closeView.setOnClickListener(this);

    }

    private void refreshMicState() {
        if (controller == null) return;
        LiveLinkModel model = presenter.getLinkModelAt(controller.getUid());
        if (model != null) {
            if (model.mute == 1) {
                videoShader.setVisibility(VISIBLE);
                micStatusView.setImageResource(R.drawable.zz);
            } else {
                videoShader.setVisibility(GONE);
                micStatusView.setImageResource(R.drawable.link_user_mic_on);
            }
            if (model.user != null) {
                String portraitUrl = TextUtils.isEmpty(model.user.ptr) ? model.user.portrait : model.user.ptr;
                ImageLoader2.loadImage(portraitUrl, defaultHeadView, R.drawable.zz, 100, 100);
            }
        }
    }


    @Override
    public void setSlotVisibility(int slot) {
        // Returns early with no presenter, container or texture view, so setPresenter must come
        // first.
        if (receivingLayout == null || presenter == null) return;
        if (textureView == null) return;
        if (controller != null) controller.releaseVideo();

        controller = new LinkCameraPresenter(this.getContext(), presenter.getRoomLiveModel(), slot);
        controller.setLinkPresenter(presenter);
        // Replaces any earlier listener, so only the newest controller receives surface callbacks.
        textureView.setSurfaceTextureListener(controller.new SurfaceCallback());
        refreshMicState();

    }


    @Override
    public void setPresenter(LinkMainContract.LinkPresenter presenter) {
        if (controller != null) {
            controller.setLinkPresenter(presenter);
        }
        this.presenter = presenter;
    }

    @Override
    public void onMuteMessage(MuteMessage msg) {
        refreshMicState();
        if (controller != null) {
            controller.onMuteMessage(msg);
        }
    }


    @Override
    public void setSlotStatus(int status) {
        if (controller != null) {
            controller.stopLink(status);
        }
    }

    @Override
    public boolean isSlotOpen() {
        return controller != null && controller.isPushing();
    }

    @Override
    public void setSlotUser(String rtmp, boolean smallVideo) {
        if (controller != null) {
            controller.startPush(rtmp, smallVideo);
            setVideoSize(controller.getPreviewSize());
            showCountdown();
        }
    }

    private void showCountdown() {
        // A restart cancels the running countdown and clears the text, so no old digit shows.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        timeView.setVisibility(VISIBLE);
        timeView.setText("");
        // The first tick shows 3500/1000 = 3 and later ticks count down each second; onFinish
        // hides both the number and the default head, revealing the preview.
        countdownTimer = new CountDownTimer(3500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                animateText(timeView, String.valueOf((int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                timeView.setVisibility(GONE);
                defaultHeadView.setVisibility(GONE);
            }
        };
        countdownTimer.start();
    }

    private void animateText(TextView timeView, String s) {
        // Each digit scales 0.8 to 2.5 to 1 over 400 ms.
        timeView.setText(s);
        PropertyValuesHolder textScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f, 2.5f, 1.f);
        PropertyValuesHolder textScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f, 2.5f, 1.f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(timeView, textScaleX, textScaleY);
        animator.setDuration(400);
        animator.start();
    }

    /**
     * 设置画面自适应尺寸
     *
     * @param size
     */
    public void setVideoSize(final int size[]) {
        // size is read as width then height; null or any length other than 2 yields 0, which
        // returns early.
        int height = size != null && size.length == 2 ? size[1] : 0;
        int width = size != null && size.length == 2 ? size[0] : 0;
        if (receivingLayout == null || height == 0 || width == 0) return;

        int max = (int) this.getContext().getResources().getDimension(R.dimen.link_video_border_size);

        // Before the first measure, it waits for one layout pass and then retries with the
        // controller's current preview size; the listener removes itself so it fires only once.
        if(textureView.getMeasuredHeight() == 0 || textureView.getMeasuredWidth() == 0) {
            textureView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            textureView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            setVideoSize(controller.getPreviewSize());
                        }
                    }
            );
            return;
        }

        // The box is capped at the border dimension: a max of 300 with a measured width of 400
        // gives 300.
        int receiveWidth = Math.min(max, textureView.getMeasuredWidth());
        int receiveHeight = Math.min(max, textureView.getMeasuredWidth());
        // Passes 0, the box width and height, then the source height before its width.
        receivingLayout.setRealHW(0, receiveWidth, receiveHeight, height, width);
    }

    private void releaseController() {
        if (controller != null) controller.releaseVideo();
        // Cancelling skips onFinish, so the time view and default head keep their current
        // visibility.
        if(countdownTimer != null) countdownTimer.cancel();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseController();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_close) {
            if (controller != null) controller.showEndDialog();
        }
    }
}
