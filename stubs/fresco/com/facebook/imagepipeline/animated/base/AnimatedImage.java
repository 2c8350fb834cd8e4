// Stand-in for Fresco's animated-image module (com.facebook.fresco:animated-base), which the
// registry does not serve: only the members the app calls. No animated decoder is installed, so the
// image pipeline hands out no animated image; a share image is always a plain bitmap.
package com.facebook.imagepipeline.animated.base;

/** A decoded animation (GIF, animated WebP): its size and frames. */
public interface AnimatedImage {
    int getWidth();

    int getHeight();

    int getFrameCount();

    AnimatedImageFrame getFrame(int frameNumber);
}
