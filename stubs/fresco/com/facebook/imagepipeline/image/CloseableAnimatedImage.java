// Stand-in for Fresco's animated-image module (com.facebook.fresco:animated-base), which the
// registry does not serve: only the members the app calls. No animated decoder is installed, so
// the pipeline never produces one of these.
package com.facebook.imagepipeline.image;

import com.facebook.imagepipeline.animated.base.AnimatedImage;

/** A pipeline result holding an animation, until closed. */
public class CloseableAnimatedImage extends CloseableImage {
    private AnimatedImage image;

    public CloseableAnimatedImage(AnimatedImage image) {
        this.image = image;
    }

    public synchronized AnimatedImage getImage() {
        return image;
    }

    @Override
    public synchronized int getWidth() {
        return image == null ? 0 : image.getWidth();
    }

    @Override
    public synchronized int getHeight() {
        return image == null ? 0 : image.getHeight();
    }

    @Override
    public int getSizeInBytes() {
        return 0;
    }

    @Override
    public synchronized void close() {
        image = null;
    }

    @Override
    public synchronized boolean isClosed() {
        return image == null;
    }
}
