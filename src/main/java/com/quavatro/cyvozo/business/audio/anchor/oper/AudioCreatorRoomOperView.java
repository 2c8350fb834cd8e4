/*
 * Host-side bottom operation bar for an audio room, bound to its own layout and sliding out of and
 * into view as the live session starts, ends or the mic changes. It wires one shared click
 * listener to all its buttons, toggles the cast-picture entry and spins the music icon while music
 * plays. Two persisted boolean flags are written from here. Calls that touch views assume
 * initViews has already bound them.
 */
package com.quavatro.cyvozo.business.audio.anchor.oper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.room.ui.view.CreateRoomPrivateChatImgView;
import com.quavatro.cyvozo.business.audio.base.oper.AudioRoomBaseOperView;
import com.quavatro.cyvozo.businessspecific.R;

import de.greenrobot.event.EventBus;

public class AudioCreatorRoomOperView extends AudioRoomBaseOperView {
    private static final String TAG2 = "AudioCreatorRoomOperView";
    public ImageView audioMusicImage, moreImage, redPacketImage;
    private RelativeLayout linkMicBtnContainer;
    private PreferenceStore.BooleanPreference moreBarToggle;
    private PreferenceStore.BooleanPreference castPicToggle;
    private View castPicContainer;
    private ImageView castPicImage;

    public AudioCreatorRoomOperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Creates persisted boolean preferences under fixed keys, both defaulting to false, once
        // super has finished constructing the view.
        if (moreBarToggle == null) {
            moreBarToggle = PreferenceStore.of("audio.host.bottom.bar.more", false);
        }
        if (castPicToggle == null) {
            castPicToggle = PreferenceStore.of("AUDIO_HOST_BOTTOM_BAR_CAST_PIC", false);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.audio_creator_room_operator;
    }

    @Override
    public void onLiveStart() {
        // Slides the bar down by its own height over 200 ms. fillAfter keeps it parked below its
        // bounds instead of snapping back.
        Animation animation = new TranslateAnimation(0, 0, 0, this.getHeight());
        animation.setDuration(200);
        animation.setFillAfter(true);
        startAnimation(animation);
    }

    @Override
    protected void initViews() {
        audioMusicImage = (ImageView) findViewById(R.id.img_audio_music);
        moreImage = (ImageView) findViewById(R.id.img_more);
        redPacketImage = (ImageView) findViewById(R.id.img_audio_red_packet);

        operButton = (Button) findViewById(R.id.img_link_mic_dot);
        linkMicBtnContainer = (RelativeLayout) findViewById(R.id.link_mic_btn_container);

        shutdownView = findViewById(R.id.img_shutdown);
        privateChatView = (CreateRoomPrivateChatImgView) findViewById(R.id.imgChatView);
        privateChatView.setFrom("live"); // 私信来源:直播间(live)

        castPicContainer = findViewById(R.id.cast_pic_container);
        castPicImage = (ImageView) findViewById(R.id.cast_pic);
    }

    @Override
    public void onLiveEnd() {
        // Reverses the start animation, moving the bar from one height below back to its normal
        // position.
        Animation animation = new TranslateAnimation(0, 0, this.getHeight(), 0);
        animation.setDuration(200);
        animation.setFillAfter(true);
        startAnimation(animation);
    }

    @Override
    public void onMicChanged() {
        // Same movement as onLiveEnd with zero duration, so the bar reappears at once.
        Animation animation = new TranslateAnimation(0, 0, this.getHeight(), 0);
        animation.setDuration(0);
        animation.setFillAfter(true);
        startAnimation(animation);
    }

    @Override
    public void setOnOperBtnClickListener(View.OnClickListener onOperBtnClickListener) {
        // A null listener is ignored, leaving any earlier listeners in place rather than clearing
        // them.
        if (onOperBtnClickListener == null) {
            return;
        }
        // Every button gets the same listener, so the handler must tell them apart by view id.
        super.setOnOperBtnClickListener(onOperBtnClickListener);
        if (this.audioMusicImage != null) {
            audioMusicImage.setOnClickListener(onOperBtnClickListener);
        }
        if (this.moreImage != null) {
            moreImage.setOnClickListener(onOperBtnClickListener);
        }

        if (this.redPacketImage != null) {
            redPacketImage.setOnClickListener(onOperBtnClickListener);
        }
        // Not null-checked like the others, so this must run after initViews has bound the
        // container.
        linkMicBtnContainer.setOnClickListener(onOperBtnClickListener);
        if (castPicImage != null) {
            castPicImage.setOnClickListener(onOperBtnClickListener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().isRegistered(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters only when registered, which keeps detach from failing on a view that never
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void notifyLocationChanged() {
        // Stores true in the persisted flag; nothing here sets it back to false.
        if (moreBarToggle != null) {
            moreBarToggle.set(true);
        }
    }

    public void showCastPic() {
        if (castPicToggle != null) {
            castPicToggle.set(true);
        }
    }

    public void setCastPicVisible(boolean visibler) {
        // Image and container are always shown or hidden together; this needs initViews to have
        // run first.
        if (visibler) {
            castPicImage.setVisibility(View.VISIBLE);
            castPicContainer.setVisibility(View.VISIBLE);
        } else {
            castPicImage.setVisibility(View.GONE);
            castPicContainer.setVisibility(View.GONE);
        }
    }

    public void setMusicRotating(boolean isPlaying) {
        if (isPlaying) {
            // One full turn every 5 seconds about the icon's centre, linear and repeating
            // indefinitely; clearAnimation stops it and resets the icon.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(5000);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            audioMusicImage.startAnimation(rotateAnimation);
        } else {
            audioMusicImage.clearAnimation();
        }
    }
}
