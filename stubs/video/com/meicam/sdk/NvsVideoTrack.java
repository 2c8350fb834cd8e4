// Stand-in for Meishe's NvsVideoTrack (com.meicam.sdk), part of a licensed native video-editing SDK that Maven Central does not serve.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/** Clips one after another; with no engine a clip's length is not known, so each has none. */
public class NvsVideoTrack {
    private final List<NvsVideoClip> clips = new ArrayList<>();

    public NvsVideoClip appendClip(String path) {
        if (path == null) return null;
        NvsVideoClip clip = new NvsVideoClip(path, 0);
        clips.add(clip);
        return clip;
    }

    public int getClipCount() { return clips.size(); }
    public NvsVideoClip getClipByIndex(int index) { return index >= 0 && index < clips.size() ? clips.get(index) : null; }

    public NvsVideoClip getClipByTimelinePosition(long position) {
        NvsVideoClip found = null;
        for (NvsVideoClip c : clips) {
            if (c.getInPoint() <= position) found = c;
        }
        return found;
    }

    public boolean removeClip(int index, boolean keepSpace) {
        if (index < 0 || index >= clips.size()) return false;
        clips.remove(index);
        return true;
    }

    public boolean removeAllClips() {
        clips.clear();
        return true;
    }

    public Object setBuiltinTransition(int srcClipIndex, String name) { return null; }
    public Object setPackagedTransition(int srcClipIndex, String packageId) { return null; }
}
