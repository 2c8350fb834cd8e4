// Stand-in for Meishe's NvsAudioResolution (com.meicam.sdk), part of a licensed native video-editing SDK that Maven Central does not serve.
package com.meicam.sdk;

public class NvsAudioResolution {
    public int sampleRate;
    public int channelCount;
}
