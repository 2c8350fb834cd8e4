package com.quavatro.cyvozo.imchat.chatroom.domain.media;

import android.text.TextUtils;

import com.quavatro.cyvozo.dynamiccomponent.manager.ImageUploadManager;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatMessageAudioContent;
import com.quavatro.cyvozo.imchat.utils.VoiceUrlUtils;
import com.quavatro.cyvozo.network.http.response.UploadResult;
import com.quavatro.cyvozo.network.upload.UploadClient;
import com.quavatro.cyvozo.network.upload.param.ReqUploadParam;

import java.io.File;

import rx.Observable;

/**
 * Uploads a recorded voice clip to the host table's VOICE_UPLOAD URL. The content it gives holds
 * the url of the server's answer in its audio body, or no url when the upload failed.
 */
public final class AudioContentFetcher {

    private AudioContentFetcher() {
    }

    public static Observable<IMChatContent> fetchAudioContent(final String localUrl) {
        return Observable.defer(() -> {
            ReqUploadParam param = new ReqUploadParam(VoiceUrlUtils.getVoiceUploadUrl(), new File(localUrl));
            param.taskTag = localUrl;
            return UploadClient.upload(null, param);
        }).map(AudioContentFetcher::toContent)
                .onErrorReturn(e -> toContent(null));
    }

    private static IMChatContent toContent(UploadResult result) {
        IMChatContent content = new IMChatContent();
        content.audio_content = new IMChatMessageAudioContent();
        if (result != null && result.isSuccess()) {
            String url = ImageUploadManager.extractUrl(result);
            content.audio_content.url = TextUtils.isEmpty(url) ? null : url;
        }
        return content;
    }
}
