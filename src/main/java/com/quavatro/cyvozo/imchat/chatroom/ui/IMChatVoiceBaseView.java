/*
 * Renders a chat voice-message bubble on top of TouchToHearView and decides whether its audio must
 * be fetched. setMessageInfo reads the AudioMessageBody, matches the play animation to
 * PlayerManager and sizes the bubble from the duration. It then calls the two abstract hooks, so a
 * subclass can set the unread marker and fill audioUrl2 (the remote address) and audioUrl (the
 * local file). With those set, resetPlayback compares the local file to the finished download
 * task, and only a mismatch starts downloadAudio, whose result is written to message.flags. The
 * Fresco animation is loaded once per view and afterwards restarted from the cached Animatable.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.common.util.PlayerManager;
import com.quavatro.cyvozo.common.widget.TouchToHearView;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatroom.domain.listener.AudioDownloadListener;
import com.quavatro.cyvozo.imchat.chatroom.domain.manager.AudioDownloadManager;
import com.quavatro.cyvozo.imchat.chatroom.entity.AudioFileDownloadModel;
import com.quavatro.cyvozo.imchat.chatroom.entity.AudioMessageBody;
import com.quavatro.cyvozo.imchat.chatroom.entity.MessageInfo;
import com.quavatro.cyvozo.imchat.voicesign.VoiceSignManager;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.download.Downloader;
import com.quavatro.cyvozo.network.download.DownloadTask;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

import java.io.File;

public abstract class IMChatVoiceBaseView extends TouchToHearView {
    /**
     * 左/右气泡宽度限制
     */
    protected final int shortBubbleWidth = (int) (AppContext.getScreenSize().getWidth() * 0.3f),// 宽度
            mediumBubbleWidth = (int) (AppContext.getScreenSize().getWidth() * 0.4f),
            longBubbleWidth = (int) (AppContext.getScreenSize().getWidth() * 0.5f),
            defaultPadding = DensityUtils.dpToPx(AppContext.getApplication(), 15);

    /**
     * Remote address of the audio, set by bindAudioBody in a subclass. While it is empty,
     * downloadAudio returns without doing anything.
     */
    protected String audioUrl2 = "";

    protected SimpleDraweeView voiceAnimView;

    private TextView timeView;

    public IMChatVoiceBaseView(Context context) {
        super(context);
    }

    public IMChatVoiceBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        bubble = findViewById(R.id.bubble);
        voiceImage = (ImageView) findViewById(R.id.voice_image);
        timeView = (TextView) findViewById(R.id.tv_time);
        isPlaying = false;

        voiceAnimView = (SimpleDraweeView) findViewById(R.id.chat_voice_anim_sdv);
        setOnClickListener(this);
    }

    @Override
    public void setMessageInfo(MessageInfo message) {
        this.message = message;
        if (this.message == null || this.message.messageBody == null) {
            return;
        }

        // The playing state is looked up by the raw content.link, before bindAudioBody rewrites
        // the URLs, and it decides which animation is shown. A body without content counts as not
        // playing.
        isPlaying = ((AudioMessageBody)this.message.messageBody).content != null
                && PlayerManager.getInstance().isPlaying(((AudioMessageBody)this.message.messageBody).content.link);

        if (isPlaying) {
            startAnimation();
        } else {
            stopAnimation();
        }

        AudioMessageBody audioBody = (AudioMessageBody)message.messageBody;

        // Without content only the animation state is updated, so the length, time text, red point
        // and URLs keep the values of the previous message.
        if (audioBody.content != null) {
            setLength(audioBody.content.duration);

            int length = audioBody.content.duration;
            // The text is the seconds followed by a double quote, so a duration of 12 shows as
            // 12".
            StringBuffer duration = new StringBuffer(length + "\"");
            timeView.setText(duration);

            setRedPoint(audioBody);

            // This must run before resetPlayback and downloadAudio, because both read the audioUrl
            // and audioUrl2 values it sets.
            bindAudioBody(audioBody);

            // A flags value of 0 marks the audio as ready to play. Otherwise the file is fetched,
            // and flags is set when the download reports back.
            if (resetPlayback()) {
                setPlayStatus(0);
            } else {
                downloadAudio();
            }
        }
    }

    /**
     * Returns true only when audioUrl names an existing file, a download task for audioUrl2 exists
     * and is completed, and the downloaded length equals the file size, for example 20480 bytes
     * each. Any gap returns false, so the caller downloads again.
     */
    private boolean resetPlayback() {
        if (TextUtils.isEmpty(audioUrl)) {
            return false;
        }

        File file = new File(audioUrl);
        if (!file.exists()) {
            return false;
        }

        DownloadTask task = Downloader.getTask(audioUrl2);
        if (task == null) {
            return false;
        }

        if (!task.isCompleted()) {
            return false;
        }

        return task.getDownloadLength() == file.length();
    }

    private void downloadAudio() {
        if (message == null || TextUtils.isEmpty(audioUrl2)) {
            return;
        }

        // This is the same directory prefix the subclasses use for audioUrl, created here so the
        // download has a folder to write into. A failed mkdirs is only logged.
        String path = FileDirs.getAudioDir() + AppUtils2.getUserCachePath();
        File filePath = new File(path);
        if (!filePath.exists()) {
            boolean result = filePath.mkdirs();
            IKLog.verbose("TouchToHearView mkdirs: " + result);
        }

        // The request is keyed by message id and remote address. Success sets flags to 0 and
        // failure sets it to 1, on whatever message the view holds when the callback runs.
        AudioDownloadManager.getInstance().downloadAudio(
                new AudioFileDownloadModel(message.messageId, audioUrl2),
                new AudioDownloadListener() {
                    @Override
                    public void onDownloadSuccess(AudioFileDownloadModel model) {
                        setPlayStatus(0);
                    }

                    @Override
                    public void onDownloadFailed(AudioFileDownloadModel model) {
                        setPlayStatus(1);
                    }
                });
    }

    private void setPlayStatus(int playStatus) {
        if (message != null) {
            message.flags = playStatus;
        }
    }

    public abstract void setRedPoint(AudioMessageBody audioMessageBody);

    public abstract void bindAudioBody(AudioMessageBody audioMessageBody);

    @Override
    protected void setLength(int length) {
        // Non-positive lengths leave the width as it is. Durations are capped at 60 and then
        // bucketed: 15 gives the short width, 25 the medium width, and 45 or 90 (capped to 60) the
        // long width.
        if (length > 0) {
            int duration = Math.min(length, 60);
            int width = duration < 20 ? shortBubbleWidth :
                    duration < 40 ? mediumBubbleWidth : longBubbleWidth;
            setViewWidth(bubble == null ? this : bubble, width);
        }
    }

    /**
     * When Fresco delivers the final image, this shared listener stores its Animatable in the
     * field below and starts it, so the animation begins as soon as it is decoded.
     */
    AnimatableListener animatableListener = new AnimatableListener();

    class AnimatableListener extends BaseControllerListener<ImageInfo> {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            IMChatVoiceBaseView.this.animatable = animatable;
            if (IMChatVoiceBaseView.this.animatable != null) {
                IMChatVoiceBaseView.this.animatable.start();
            }
        }
    }

    Animatable animatable;

    /**
     * The first call loads the image and lets the listener start it. Later calls only restart the
     * stored Animatable, so uriStr is read only on the first load.
     */
    protected void loadAnimation(SimpleDraweeView simpleDraweeView, String uriStr) {
        if (animatable == null) {
            ImageLoader2.loadImage(simpleDraweeView, uriStr, ImageRequest.CacheChoice.DEFAULT, animatableListener);
        } else {
            animatable.start();
        }
    }

    /**
     * 动态设置view的宽度.
     */
    private void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    @Override
    protected void togglePlayback() {
        super.togglePlayback();

        //我说的话播放的时候，停止小助手播放
        VoiceSignManager.getInstance().stop3();

    }

}
