// Stand-in for Meishe's NvsAudioClip (com.meicam.sdk), part of a licensed native video-editing SDK that Maven Central does not serve.
package com.meicam.sdk;

public class NvsAudioClip {
    private final String filePath;
    private long trimIn;
    private NvsVolume volume = new NvsVolume(1f, 1f);

    NvsAudioClip(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() { return filePath; }

    public long changeTrimInPoint(long trimIn, boolean affectSibling) {
        this.trimIn = Math.max(0, trimIn);
        return this.trimIn;
    }

    public NvsVolume getVolumeGain() { return volume; }
    public void setVolumeGain(float left, float right) { volume = new NvsVolume(left, right); }
}
