// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which Maven Central does not serve: only the
// members the app calls, written from its callers. A renderer is not rebuilt here: parsing reads the
// file and hands back an entity, and playback only keeps state and reports to the callback.
package com.opensource.svgaplayer;

/** Playback events of an {@link SVGAImageView}. */
public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
