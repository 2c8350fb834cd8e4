/*
 * Binds a voice message by building the input for a touch-to-play view. The voice JSON is parsed,
 * and an audio body is filled with a link, a whole-second duration and a read flag, plus the
 * numeric message id for received messages. The body is then wrapped in a MessageInfo and handed
 * to the play view. The long-press listener goes to the play view before the base bind runs, and
 * applyStyle is final and adds nothing.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatroom.domain.style.ChatStyleConfig;
import com.quavatro.cyvozo.imchat.chatroom.entity.AudioMessageBody;
import com.quavatro.cyvozo.imchat.chatroom.entity.AudioMsgContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.MessageInfo;
import com.quavatro.cyvozo.imchat.chatroom.entity.UiMessageContent;
import com.quavatro.cyvozo.imchat.chatroom.ui.IMChatVoiceBaseView;
import com.quavatro.cyvozo.imchat.chatroom.ui.IMChatVoiceLeftView;
import com.quavatro.cyvozo.imchat.chatroom.ui.IMChatVoiceRightView;
import com.quavatro.cyvozo.imchat.utils.NullUtils;
import com.quavatro.cyvozo.json.JsonUtils;

public class VoiceMessageViewHolder<MESSAGE extends UiMessageContent.VoiceMessage> extends BaseMessageViewHolder<MESSAGE> {
    protected IMChatVoiceLeftView voiceLeftView;
    protected IMChatVoiceRightView voiceRightView;
    protected IMChatVoiceBaseView imChatVoiceBaseView;

    public VoiceMessageViewHolder(View view, int expandType) {
        super(view, expandType);
        imChatVoiceBaseView = view.findViewById(R.id.touch_play);
    }

    @Override public void onBind(MESSAGE data, View.OnLongClickListener clickListener, boolean showTime) {
        // The play view gets the long-press listener before super.onBind runs.
        if (!NullUtils.isNull(imChatVoiceBaseView)) {
            imChatVoiceBaseView.setOnLongClickListener(clickListener);
        }
        super.onBind(data, clickListener, showTime);
        if (!StringUtils.isEmpty(data.getVoiceContent())) {
            IMChatContent IMChatContent = JsonUtils.fromJson(data.getVoiceContent(), IMChatContent.class);
            if (IMChatContent != null) {
                MessageInfo messageBody = new MessageInfo();
                AudioMessageBody audioMessageBody = new AudioMessageBody();
                // Only received messages get an id, parsed from the UI id string as a long. Sent
                // messages leave it unset.
                if (!isSender) {
                    audioMessageBody.id = Long.parseLong(data.getMsgUiId());
                }
                audioMessageBody.content = new AudioMsgContent();

                // A local path is preferred, and the remote URL is used only when the local one is
                // empty.
                if (!StringUtils.isEmpty(IMChatContent.getAudio_content().localurl)) {
                    audioMessageBody.content.link = IMChatContent.getAudio_content().localurl;
                } else {
                    audioMessageBody.content.link = IMChatContent.getAudio_content().url;
                }

                // Rounds up to whole seconds, so 3.2 becomes 4 and 3.0 stays 3.
                audioMessageBody.content.duration = (int) Math.ceil(IMChatContent.getAudio_content().duration);
                // Copied from the message on each bind, so the play view gets the flag current at
                // bind time.
                audioMessageBody.read = data.getVoiceUnRead();
                messageBody.messageBody = audioMessageBody;
                // This call has no null check, so the layout must contain touch_play whenever
                // voice content parses.
                imChatVoiceBaseView.setMessageInfo(messageBody);
            }
        }

    }

    @Override
    public final void applyStyle(ChatStyleConfig chatStyle) {
        super.applyStyle(chatStyle);
    }

    public static BaseMessageViewHolder getHolder(ViewGroup parent,
                                                  @LayoutRes int layout, int viewType,
                                                  ChatStyleConfig styleConfig) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        VoiceMessageViewHolder voiceMessageViewHolder = new VoiceMessageViewHolder(view, viewType);
        return voiceMessageViewHolder.handelApplyStyle(styleConfig);
    }
}
