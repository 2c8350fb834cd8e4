/*
 * Builds the host's "more" options panel from a layout and forwards taps on its background, share,
 * chat, music and microphone areas to a single OnMoreItemClickListener. When views are bound, the
 * microphone label is chosen from AudioHostLink's current link state. The share entry shows a red
 * dot until the share has been recorded as clicked in LiveClickStateManager. That record is then
 * shared across views.
 */
package com.quavatro.cyvozo.business.audio.anchor.more;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.business.audio.link.presentation.host.AudioHostLink;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveClickStateManager;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * 主播更多项选择界面View
 */
public class AudioHostMoreView extends CustomBaseViewLinear implements View.OnClickListener {
    private static final String TAG = "AudioHostMoreView";

    /**
     * Optional; while it is null every tap is still received but silently dropped.
     */
    private OnMoreItemClickListener itemClickListener;

    private View containView;                                         //背景View

    private View moreShareContainer, moreChatContainer;               //更多分享和私信
    private View musicContainer;                                      //背景音乐
    private View microphoneContainer;
    /**
     * Public so the owner can relabel the microphone entry when the link state changes after the
     * panel is built.
     */
    public ImageView ivMicrophone;
    public TextView tvMicrophone;

    private View imgRedShareClick;

    /**
     * 更多项点击回调
     */
    public interface OnMoreItemClickListener {
        public void onContainClick(View v);

        public void onShareClick(View v);

        public void onMusicClick(View v);

        public void onMicrophoneClick(View v);

        public void onChatClick(View v);
    }

    public AudioHostMoreView(Activity context) {
        super(context);
    }

    public void setOnItemClickListener(OnMoreItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.audio_host_more_view;
    }

    @Override
    protected void initViews() {
        // Each clickable area routes to this view's onClick, which dispatches by view id.
        containView = findViewById(R.id.contain);
        containView.setOnClickListener(this);

        musicContainer = findViewById(R.id.music_container);
        musicContainer.setOnClickListener(this);

        microphoneContainer = findViewById(R.id.microphone_container);
        microphoneContainer.setOnClickListener(this);
        ivMicrophone = (ImageView) findViewById(R.id.iv_microphone);
        tvMicrophone = (TextView) findViewById(R.id.tv_microphone);
        // A link state of exactly 0 counts as closed; any other value selects the second label
        // text.
        boolean isClosed = AudioHostLink.getInstance().getLinkState() == 0;

        // Both branches set the same image, so only the text tells the two states apart.
        if (isClosed) {
            ivMicrophone.setImageResource(R.drawable.zz);
            tvMicrophone.setText(R.string.audio_microphone_txt1);
        } else {
            ivMicrophone.setImageResource(R.drawable.zz);
            tvMicrophone.setText(R.string.audio_microphone_txt2);
        }

        moreChatContainer = findViewById(R.id.more_chat_container);
        moreChatContainer.setOnClickListener(this);

        moreShareContainer = findViewById(R.id.more_share_container);
        moreShareContainer.setOnClickListener(this);
        imgRedShareClick = findViewById(R.id.img_red_share_click);

        // The dot is shown only while no share click has been recorded and the layout contains the
        // dot view; otherwise it keeps its layout visibility.
        if (!LiveClickStateManager.getInstance().isRoomShareClicked() && imgRedShareClick != null) {
            imgRedShareClick.setVisibility(VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Each branch passes the stored container field rather than v, so listeners receive the
        // area view itself.
        int viewId = v.getId();
        if (viewId == R.id.music_container) {
            if (itemClickListener != null) {
                itemClickListener.onMusicClick(musicContainer);
            }
        } else if (viewId == R.id.contain) {
            if (itemClickListener != null) {
                itemClickListener.onContainClick(containView);
            }
        } else if (viewId == R.id.microphone_container) {
            if (itemClickListener != null) {
                itemClickListener.onMicrophoneClick(microphoneContainer);
            }
        } else if (viewId == R.id.more_chat_container) {
            if (itemClickListener != null) {
                itemClickListener.onChatClick(moreChatContainer);
            }
        } else if (viewId == R.id.more_share_container) {
            if (itemClickListener != null) {
                itemClickListener.onShareClick(moreShareContainer);
            }
            // The listener is called first, then the click is recorded and the dot hidden, so the
            // dot stays gone the next time the panel is built. Without the dot view in the layout,
            // nothing is recorded.
            if (imgRedShareClick != null) {
                LiveClickStateManager.getInstance().markRoomShareClicked();
                imgRedShareClick.setVisibility(GONE);
            }
        }


    }

}
