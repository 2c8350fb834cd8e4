/*
 * Right-side voice bubble: it has no unread marker, aligns the voice icon to the end, tints the
 * animation drawable and plays the outgoing animation.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatroom.entity.AudioMessageBody;
import com.quavatro.cyvozo.imchat.utils.VoiceUrlUtils;
import com.quavatro.cyvozo.legacy.business.api.uri.SchemeUtils;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

public class IMChatVoiceRightView extends IMChatVoiceBaseView {

    public IMChatVoiceRightView(Context context) {
        super(context);
    }

    public IMChatVoiceRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Tints the superclass animationDrawable with the inke_color_74 color once the views
        // exist.
        DrawableCompat.setTint(animationDrawable, getResources().getColor(R.color.inke_color_74));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.imchat_layout_touch_hear;
    }

    @Override
    protected void setLength(int length) {
        super.setLength(length);
        voiceImage.setScaleType(ImageView.ScaleType.FIT_END);
    }

    @Override
    public void setRedPoint(AudioMessageBody audioMessageBody) {}

    @Override
    public void bindAudioBody(AudioMessageBody audioBody) {
        // A link that already lies under the audio directory is used directly as the local file.
        // In that case audioUrl2 keeps its previous value, which is empty on a freshly built view,
        // so downloadAudio skips the fetch. Otherwise the addresses are built as on the left side:
        // http links are used as is, other links get the download base prefix, and the local name
        // is the hash plus .voc.
        audioUrl = audioBody.content.link;
        if (audioUrl != null
                && audioUrl.contains(FileDirs.getAudioDir())) {
            return;
        }
        String urlStr = audioBody.content.link;
        if (SchemeUtils.isHttpUrl(urlStr)) {
            audioUrl2 = urlStr;
        } else {
            audioUrl2 = VoiceUrlUtils.getVoiceDownloadUrl() + urlStr;
        }
        String md5String = FileHashing.hashString(audioUrl2);
        audioUrl = FileDirs.getAudioDir() + AppUtils2.getUserCachePath() + md5String + ".voc";
    }

    @Override
    public void onClick(View v) {
        // Unlike the left bubble, a click only toggles playback; nothing is marked read or
        // forwarded.
        togglePlayback();
    }

    @Override
    protected void stopAnimation() {
        voiceAnimView.setVisibility(GONE);
        voiceImage.setVisibility(View.VISIBLE);

        if (animatable != null) {
            animatable.stop();
        }
    }

    @Override
    protected void startAnimation() {
        loadAnimation(voiceAnimView, "res://com.quavatro.cyvozo/" + R.drawable.chat_voice_out_anim);
        voiceImage.setVisibility(GONE);
        voiceAnimView.setVisibility(VISIBLE);
    }
}
