// Stand-in for Meishe's NvsTimeline (com.meicam.sdk), part of a licensed native video-editing SDK that Maven Central does not serve.
package com.meicam.sdk;

public class NvsTimeline {
    final NvsVideoResolution videoRes;
    final NvsRational fps;
    final NvsAudioResolution audioRes;

    NvsTimeline(NvsVideoResolution videoRes, NvsRational fps, NvsAudioResolution audioRes) {
        this.videoRes = videoRes;
        this.fps = fps;
        this.audioRes = audioRes;
    }

    public NvsVideoTrack appendVideoTrack() { return new NvsVideoTrack(); }
    public NvsAudioTrack appendAudioTrack() { return new NvsAudioTrack(); }

    /** With no engine the clips' lengths are not known: 0. */
    public long getDuration() { return 0; }
}
