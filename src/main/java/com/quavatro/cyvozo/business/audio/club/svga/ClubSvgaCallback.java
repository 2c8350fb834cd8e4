package com.quavatro.cyvozo.business.audio.club.svga;

import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * Result of a {@link ClubSvgaParser} parse: the parsed animation, or an error.
 */
public interface ClubSvgaCallback {
    void onComplete(SVGAVideoEntity videoItem);

    void onError();
}
