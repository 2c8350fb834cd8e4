// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which Maven Central does not serve: only the
// members the app calls, written from its callers. A renderer is not rebuilt here: parsing reads the
// file and hands back an entity, and playback only keeps state and reports to the callback.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that plays an {@link SVGADrawable}. Without a renderer a pass takes the movie's length
 * (frames / fps) and the callback hears the steps, repeats and the end as a player would report them.
 */
public class SVGAImageView extends ImageView {
    private int loops;
    private boolean clearsAfterStop = true;
    private SVGACallback callback;
    private boolean animating;
    private int loopsDone;
    private final Runnable passEnd = this::onPassEnd;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public int getLoops() {
        return loops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem));
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        if (!(getDrawable() instanceof SVGADrawable)) {
            return;
        }
        stopPass();
        animating = true;
        loopsDone = 0;
        ((SVGADrawable) getDrawable()).setCurrentFrame(0);
        postDelayed(passEnd, passMillis());
    }

    /** Moves to the frame and plays on from there when andPlay is set. */
    public void stepToFrame(int frame, boolean andPlay) {
        pauseAnimation();
        if (getDrawable() instanceof SVGADrawable) {
            SVGADrawable drawable = (SVGADrawable) getDrawable();
            drawable.setCurrentFrame(frame);
            int frames = drawable.getVideoItem().getFrames();
            if (callback != null) {
                callback.onStep(frame, frames > 0 ? (double) (frame + 1) / frames : 1.0);
            }
        }
        if (andPlay) {
            animating = true;
            postDelayed(passEnd, passMillis());
        }
    }

    public void pauseAnimation() {
        stopPass();
        if (callback != null) {
            callback.onPause();
        }
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        stopPass();
        if (clear) {
            setImageDrawable(null);
        }
    }

    private void stopPass() {
        removeCallbacks(passEnd);
        animating = false;
    }

    private long passMillis() {
        SVGAVideoEntity item = ((SVGADrawable) getDrawable()).getVideoItem();
        return item.getFPS() > 0 ? item.getFrames() * 1000L / item.getFPS() : 0;
    }

    private void onPassEnd() {
        if (!(getDrawable() instanceof SVGADrawable)) {
            animating = false;
            return;
        }
        SVGADrawable drawable = (SVGADrawable) getDrawable();
        int frames = drawable.getVideoItem().getFrames();
        drawable.setCurrentFrame(Math.max(frames - 1, 0));
        if (callback != null) {
            callback.onStep(Math.max(frames - 1, 0), 1.0);
        }
        loopsDone++;
        if (loops <= 0 || loopsDone < loops) {
            if (callback != null) {
                callback.onRepeat();
            }
            drawable.setCurrentFrame(0);
            postDelayed(passEnd, passMillis());
            return;
        }
        animating = false;
        if (clearsAfterStop) {
            setImageDrawable(null);
        }
        if (callback != null) {
            callback.onFinished();
        }
    }
}
