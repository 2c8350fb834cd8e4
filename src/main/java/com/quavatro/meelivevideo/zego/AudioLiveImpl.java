package com.quavatro.meelivevideo.zego;

/**
 * The audio-live Zego wrapper (ZegoFactory.AUDIO_LIVE): the shared body as it stands.
 */
public class AudioLiveImpl extends BaseLiveImpl {

    AudioLiveImpl() {
    }
}
