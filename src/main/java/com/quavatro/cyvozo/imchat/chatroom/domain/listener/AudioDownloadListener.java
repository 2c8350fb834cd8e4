package com.quavatro.cyvozo.imchat.chatroom.domain.listener;

import com.quavatro.cyvozo.imchat.chatroom.entity.AudioFileDownloadModel;

/**
 * Told whether a voice message's clip was fetched into the chat's audio cache.
 */
public interface AudioDownloadListener {

    void onDownloadSuccess(AudioFileDownloadModel model);

    void onDownloadFailed(AudioFileDownloadModel model);
}
