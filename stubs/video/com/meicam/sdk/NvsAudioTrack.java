// Stand-in for Meishe's NvsAudioTrack (com.meicam.sdk), part of a licensed native video-editing SDK that Maven Central does not serve.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsAudioTrack {
    private final List<NvsAudioClip> clips = new ArrayList<>();
    private NvsVolume volume = new NvsVolume(1f, 1f);

    public NvsAudioClip appendClip(String path) {
        if (path == null) return null;
        NvsAudioClip clip = new NvsAudioClip(path);
        clips.add(clip);
        return clip;
    }

    public int getClipCount() { return clips.size(); }
    public NvsAudioClip getClipByIndex(int index) { return index >= 0 && index < clips.size() ? clips.get(index) : null; }

    public boolean removeAllClips() {
        clips.clear();
        return true;
    }

    public long getDuration() { return 0; }
    public NvsVolume getVolumeGain() { return volume; }
}
