/*
 * Abstract chat bubble that plays a voice message from audioUrl on the MediaPlayer handed out by
 * PlayerManager. A tap on a playable message starts playback, or stops it if this view is already
 * playing. PlayerManager tracks the views taking part and the link now playing, and
 * IMChattingView.defaultEntity holds the message being played. The frame animation in voiceImage
 * follows isPlaying. setLength widens the bubble's right padding for longer messages. This class
 * never assigns message or audioUrl itself.
 */
package com.quavatro.cyvozo.common.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.PlayerManager;
import com.quavatro.cyvozo.imchat.chatroom.entity.AudioMessageBody;
import com.quavatro.cyvozo.imchat.chatroom.entity.MessageInfo;
import com.quavatro.cyvozo.imchat.chatroom.ui.IMChattingView;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.List;

/**
 * 语音消息播放
 */

public abstract class TouchToHearView extends CustomBaseViewLinear
    implements MediaPlayer.OnCompletionListener, View.OnClickListener {

    /**
     * Set to true only after playback starts successfully. It is cleared by resetPlayback and
     * onCompletion.
     */
    public boolean isPlaying = false;
    public AnimationDrawable animationDrawable;
    /**
     * Pixel paddings converted once from 20, 30, 65 and 100 dp using the application context.
     * setLength chooses among them.
     */
    protected final int minPadding;
    protected final int smallPadding;
    protected final int mediumPadding;
    protected final int largePadding;
    protected ImageView voiceImage;
    protected MessageInfo message;
    protected View bubble;
    /**
     * Filled from PlayerManager only when this view interrupts audio that is already playing.
     */
    protected List<TouchToHearView> playingViews;
    protected MediaPlayer mediaPlayer;
    protected boolean stopRequested = false;
    protected String audioUrl = "";
    protected boolean playable = true;

    public TouchToHearView(Context context) {
        super(context);
        minPadding = DensityUtils.dpToPx(AppContext.getApplication(), 20);
        smallPadding = DensityUtils.dpToPx(AppContext.getApplication(), 30);
        mediumPadding = DensityUtils.dpToPx(AppContext.getApplication(), 65);
        largePadding = DensityUtils.dpToPx(AppContext.getApplication(), 100);
    }

    public TouchToHearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        minPadding = DensityUtils.dpToPx(AppContext.getApplication(), 20);
        smallPadding = DensityUtils.dpToPx(AppContext.getApplication(), 30);
        mediumPadding = DensityUtils.dpToPx(AppContext.getApplication(), 65);
        largePadding = DensityUtils.dpToPx(AppContext.getApplication(), 100);
    }

    /**
     * voice_image must hold an AnimationDrawable, or the cast throws. The animation is stopped on
     * frame 0 so the bubble starts out idle.
     */
    @Override protected void initViews() {
        bubble = findViewById(R.id.bubble);
        voiceImage = (ImageView) this.findViewById(R.id.voice_image);
        animationDrawable = (AnimationDrawable) voiceImage.getDrawable();
        stopAnimation();
        isPlaying = false;
    }

    /** 设置聊天信息 **/
    public abstract void setMessageInfo(MessageInfo messageInfo);

    public void setAutoplay() {
        togglePlayback();
    }

    /**
     * playable is reset to true first, then set to false on each rejected path: no message, a sent
     * message with non-zero flags, or a room creator, who also gets a toast. It stays true once
     * the player is reached.
     */
    protected void togglePlayback() {
        playable = true;
        if (message == null) {
            playable = false;
            return;
        }

        if (message.isSend == 1 && message.flags != 0) {
            playable = false;
            return;
        }

        if (RoomManager.isCreator()) {
            ToastUtils.show(AppContext.getApplication().getString(R.string.chat_audio_living_notice));
            playable = false;
            return;
        }

        stopRequested = false;
        if (mediaPlayer == null) {
            mediaPlayer = PlayerManager.getInstance();
        }

        mediaPlayer.setOnCompletionListener(this);
        PlayerManager.getInstance().addPlayingView(this);
        // This view is idle but the shared player is busy with other audio, so the player is
        // stopped and reset. When the manager's list holds exactly two views, the first one has
        // its animation and flag cleared here, because stop does not trigger a completion
        // callback.
        if (!isPlaying && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer.stop();
            mediaPlayer.reset();

            playingViews = PlayerManager.getInstance().getPlayingViews();
            if (playingViews.size() == 2) {
                playingViews.get(0).resetPlayback();
            }
        }

        if (!isPlaying) {
            // prepare() is synchronous and blocks until the source is ready. On any failure, a
            // posted runnable shows a toast, resets the player, clears the shared current message
            // and clears this view's state. The method then returns before the animation starts.
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(audioUrl);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                IKLog.verbose("TouchToHearView: touchToPlay: error:" + e.toString());
                new Handler().post(new Runnable() {

                    @Override public void run() {
                        ToastUtils.show(AppContext.getApplication().getString(R.string.chat_audio_play_error));
                        if (mediaPlayer != null) {
                            mediaPlayer.pause();
                            mediaPlayer.stop();
                            mediaPlayer.reset();

                            IMChattingView.defaultEntity = null;
                        }
                        resetPlayback();
                    }
                });
                return;
            }

            startAnimation();
            // message is known to be non-null here. Its body must be an AudioMessageBody, or the
            // cast throws.
            PlayerManager.getInstance().setPlayingLink(message != null ? ((AudioMessageBody) message.messageBody).content.link : null);
            isPlaying = true;

            IMChattingView.defaultEntity = message;
        } else {
            // A second tap while playing is the stop half of the toggle: the player is stopped and
            // reset, and the shared current message and playing link are cleared.
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                mediaPlayer.stop();
                mediaPlayer.reset();
                IMChattingView.defaultEntity = null;
            }
            PlayerManager.getInstance().setPlayingLink(null);
            resetPlayback();
        }
    }

    /**
     * Clears the animation, the flag and the playing link, then resets the player. When
     * stopRequested is set, only the shared current message is cleared and
     * PlayerManager.onPlayComplete is skipped.
     */
    @Override public void onCompletion(MediaPlayer mp) {
        stopAnimation();
        isPlaying = false;
        PlayerManager.getInstance().setPlayingLink(null);

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }

        if (stopRequested) {
            IMChattingView.defaultEntity = null;
            return;
        }

        PlayerManager.getInstance().onPlayComplete();
    }

    @Override public void onClick(View v) {
    }

    private void resetPlayback() {
        stopAnimation();
        isPlaying = false;
    }

    protected void stopAnimation() {
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }
    }

    protected void startAnimation() {
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    /** 根据语音长度设置气泡右侧内边距 **/
    protected void setLength(int length) {

        // Zero or a negative length leaves the padding untouched. Example: 25 falls in 20 to 39
        // and gets mediumPadding (65dp); 70 is capped to 60 and gets largePadding (100dp); 5 gets
        // smallPadding (30dp).
        if (length <= 0) {
            return;
        }
        int duration = Math.min(length, 60);

        if (duration < 20) {
            length = smallPadding;
        } else if (duration >= 20 && duration < 40) {
            length = mediumPadding;
        } else {
            length = largePadding;
        }
        if (bubble != null) {
            // The top and bottom padding are read from this view, even when the padding is applied
            // to the bubble.
            bubble.setPadding(minPadding, getPaddingTop(), length, getPaddingBottom());
        } else {
            setPadding(minPadding, getPaddingTop(), length, getPaddingBottom());
        }
    }

    @Override protected void onDetachedFromWindow() {
        // Drops this view's player reference and clears the list it last fetched from
        // PlayerManager.
        super.onDetachedFromWindow();
        mediaPlayer = null;
        if (playingViews != null) {
            playingViews.clear();
            playingViews = null;
        }
    }
}
