// Stand-in for Meishe's NvsVolume (com.meicam.sdk), part of a licensed native video-editing SDK that Maven Central does not serve.
package com.meicam.sdk;

public class NvsVolume {
    public float leftVolume;
    public float rightVolume;

    public NvsVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }
}
