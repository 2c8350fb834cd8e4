// Stand-in for Fresco's animated-image module (com.facebook.fresco:animated-base), which the
// registry does not serve: only the members the app calls.
package com.facebook.imagepipeline.animated.base;

import android.graphics.Bitmap;

/** One frame of an animation. */
public interface AnimatedImageFrame {
    int getWidth();

    int getHeight();

    /** Draws the frame, scaled to width x height, into the bitmap. */
    void renderFrame(int width, int height, Bitmap bitmap);
}
