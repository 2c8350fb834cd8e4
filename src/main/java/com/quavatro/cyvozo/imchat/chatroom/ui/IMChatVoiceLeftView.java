/*
 * Left-side voice bubble: it derives both audio addresses from the message link, shows a red point
 * while the message is unheard, aligns the voice icon to the start and plays the incoming
 * animation.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatroom.entity.AudioMessageBody;
import com.quavatro.cyvozo.imchat.utils.VoiceUrlUtils;
import com.quavatro.cyvozo.legacy.business.api.uri.SchemeUtils;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

public class IMChatVoiceLeftView extends IMChatVoiceBaseView {
    private View redPointView;
    private View clickView;

    public IMChatVoiceLeftView(Context context) {
        super(context);
    }

    public IMChatVoiceLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.imchat_layout_touch_hear_left;
    }


    @Override
    protected void initViews() {
        super.initViews();
        redPointView = findViewById(R.id.tv_red_point);
        clickView = findViewById(R.id.imchat_left_click);
    }

    @Override
    protected void setLength(int length) {
        super.setLength(length);
        // FIT_START keeps the voice icon at the start edge after the bubble width changes.
        voiceImage.setScaleType(ImageView.ScaleType.FIT_START);
    }

    @Override
    public void setRedPoint(AudioMessageBody audioBody) {
        // A read value of 0 means unheard; any other value hides the point.
        if (audioBody.read == 0) {
            redPointView.setVisibility(View.VISIBLE);
        } else {
            redPointView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindAudioBody(AudioMessageBody audioBody) {
        String urlStr = audioBody.content.link;
        // A link that is not http is treated as a path relative to the voice download base. The
        // local file name is the hash of the full address plus .voc, so the same address always
        // maps to the same cached file.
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
        togglePlayback();

        // The message is marked as heard in memory right after playback toggles, so a later rebind
        // also hides the point. The click is then passed on to clickView's own listener.
        redPointView.setVisibility(View.GONE);
        ((AudioMessageBody) message.messageBody).read = 1;
        clickView.callOnClick();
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
        // The resource URI is built from the package name and the drawable id; loadAnimation reads
        // it only on the first load.
        loadAnimation(voiceAnimView, "res://com.quavatro.cyvozo/" + R.drawable.chat_voice_in_anim);
        voiceImage.setVisibility(GONE);
        voiceAnimView.setVisibility(VISIBLE);
    }

}
