/*
 * A slot view for the local user's own audio link: it inflates the slot layout and hands each slot
 * command from the link presenter to a LinkPushPresenter built for that slot. Before
 * setSlotVisibility creates that controller, the status, user and open calls do nothing.
 * setSlotVisibility also needs a presenter set beforehand, since it dereferences it. Mute messages
 * and new slots redraw the shader, mic icon and portrait from the presenter's model for the
 * controller's uid. Assigning a new slot or detaching from the window releases the controller's
 * video.
 */
package com.quavatro.cyvozo.business.room.link.presentation.upstream;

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
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * 语音连麦自己的麦位
 */

public class LinkAudioSendingView extends FrameLayout implements View.OnClickListener, LinkMainContract.LinkSlotView {

    private SimpleDraweeView portraitView;

    private LinkMainContract.LinkPresenter presenter;
    private ImageView micStatusView;
    private View borderContainer;
    private LinkPushPresenter controller;
    private View videoShader;

    public LinkAudioSendingView(Context context) {
        super(context);
        initViews();
    }

    public LinkAudioSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LinkAudioSendingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The close button may be absent from the layout; the click listener is attached only when it
     * exists.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.link_audio_receiving_layout,
                this,
                true
        );
        this.portraitView = (SimpleDraweeView) findViewById(R.id.mic_portraits);
        this.micStatusView = (ImageView) findViewById(R.id.mic_status);
        this.borderContainer = findViewById(R.id.border_container);
        borderContainer.setAlpha(1.f);
        this.videoShader = findViewById(R.id.video_shader);
        View closeView = findViewById(R.id.img_close);
        if (closeView != null) closeView.setOnClickListener(this);

    }

    /**
     * The new presenter is passed to the existing controller and kept in the field;
     * setSlotVisibility later gives new controllers the current one.
     */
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
    public void setSlotUser(String streamUrl, boolean smallVideo) {
        if (controller != null) {
            controller.startPush(streamUrl, smallVideo);
        }
    }

    @Override
    public void setSlotVisibility(int slot) {
        if (controller != null) controller.releaseVideo();

        controller = new LinkPushPresenter(this.getContext(), presenter.getRoomLiveModel(), slot);
        controller.setLinkPresenter(presenter);
        refreshMicState();
    }

    private void refreshMicState() {
        // mute == 1 shows the shader and the muted icon, and any other value shows the mic-on
        // icon. The portrait uses ptr unless it is empty, then portrait.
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
                ImageLoader2.loadImage(portraitUrl, portraitView, R.drawable.zz, 100, 100);
            }
        }
    }

    private void pauseController() {
        // Releases video but keeps the controller, so a reattached view still has it.
        if (controller != null) controller.releaseVideo();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseController();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_close) {
            if (controller != null) controller.showEndDialog();
        }
    }


}
