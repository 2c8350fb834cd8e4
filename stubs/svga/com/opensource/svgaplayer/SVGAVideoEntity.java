// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which Maven Central does not serve: only the
// members the app calls, written from its callers. A renderer is not rebuilt here: parsing reads the
// file and hands back an entity, and playback only keeps state and reports to the callback.
package com.opensource.svgaplayer;

import com.opensource.svgaplayer.utils.SVGARect;

/** A parsed SVGA movie: its raw bytes, canvas size, frame rate and frame count. */
public class SVGAVideoEntity {
    private final byte[] data;
    private final SVGARect videoSize;
    private final int fps;
    private final int frames;

    public SVGAVideoEntity(byte[] data, SVGARect videoSize, int fps, int frames) {
        this.data = data;
        this.videoSize = videoSize;
        this.fps = fps;
        this.frames = frames;
    }

    public byte[] getData() {
        return data;
    }

    public SVGARect getVideoSize() {
        return videoSize;
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }
}
