/*
 * Base class for PK score animations: it scales and slides the live surface view (getTargetView)
 * with ValueAnimators, and on the blue side shows a banner and an SVGA light pillar in a companion
 * container. Subclasses drive it through onRatioChanged, which here only calls showLightPillar.
 * That method builds the pillar view and posts attachPillarView, which offsets the container by
 * lastWinRatio, bounces it in, adds the view and decodes the animation file through playSvga. The
 * released flag, set by stop, blocks new animators and cancels running ones.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.animation;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.business.room.roompk.PkAssertions;
import com.quavatro.cyvozo.business.room.roompk.anim.BounceIn;
import com.quavatro.cyvozo.business.room.roompk.util.PKDebugLog;
import com.quavatro.cyvozo.business.room.roompk.ui.message.SurfaceController;
import com.quavatro.cyvozo.business.room.roompk.ui.view.ApproachBannerView;
import com.quavatro.cyvozo.dynamiccomponent.view.show.RoomSurfaceControlLayout;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;

/**
 * PK 光柱及直播画面缩放、平移动画基类
 */
public abstract class LightPillarAnimator {

    protected final Activity activity;
    protected final RoomSurfaceControlLayout surfaceLayout;
    //同时给关联view做动画
    protected final FrameLayout container;
    protected final boolean isBlue;
    protected SurfaceController listener;
    private String aniResPath;
    /**
     * Latest score ratio as stored by subclasses, where 0.5 means level; attachPillarView reads it
     * when its posted task runs to choose the container offset.
     */
    protected double lastWinRatio = 0.5;
    /**
     * Set only by stop; once true, animateScale and animateTranslation start nothing and running
     * animators cancel on their next frame.
     */
    private boolean released;
    private final LayoutSnapshot initialLayout;
    /**
     * Created lazily in showLightPillar and set to null by releaseSvg.
     */
    protected SVGAImageView svgaView;
    /**
     * Static, so shared by all instances: after any blue-side instance shows the pillar it is
     * true, and later showLightPillar calls on every instance return at once; nothing in this
     * class sets it back to false.
     */
    public static boolean pillarShowing;
    private ApproachBannerView bannerView;

    public LightPillarAnimator(Activity activity, RoomSurfaceControlLayout surfaceLayout,
        FrameLayout container,
        String aniResPath, boolean isBlue) {
        this.activity = activity;
        this.surfaceLayout = surfaceLayout;
        this.container = container;
        // Captured at construction, so surfaceLayout must be non-null and already carry
        // FrameLayout.LayoutParams, or capture throws.
        this.initialLayout = LayoutSnapshot.capture(surfaceLayout);
        this.aniResPath = aniResPath;
        this.isBlue = isBlue;
        released = false;
    }

    public void setBannerView(ApproachBannerView bannerView) {
        this.bannerView = bannerView;
    }

    public void stop() {
        // Marked before the reset so animator frames still pending cancel instead of reapplying
        // transforms.
        this.released = true;
        // runOnUiThread lets stop be called from any thread while the view changes still happen on
        // the UI thread.
        activity.runOnUiThread(this::resetTransforms);
    }

    private void resetTransforms() {
        getTargetView().setTranslationX(0);
        getTargetView().setScaleX(1f);
        getTargetView().setScaleY(1f);
    }

    public void setListener(SurfaceController listener) {
        this.listener = listener;
    }

    /**
     * @param ratio        0-1
     * @param useableWidth 可用宽度
     */
    public void onRatioChanged(double ratio, long useableWidth) {
        // Only the pillar is handled here; subclasses add the surface scaling after calling this.
        showLightPillar(aniResPath, ratio, useableWidth);

    }

    /**
     * Returns true when the current scale differs from the target, even if released keeps an
     * animator from starting, so callers learn only whether a change was needed. One animator runs
     * from the current X scale to targetScaleX and writes that value to both axes, so the Y target
     * is used only in the comparison.
     */
    protected boolean animateScale(long startDelay, final float targetScaleX, final float targetScaleY, long duration) {

        PkAssertions.ensureState(surfaceLayout != null);
        if (getTargetView() == null) {
            return false;
        }

        final View view = getTargetView();
        float startScaleX = view.getScaleX();
        float startScaleY = view.getScaleY();
        boolean begin = true;
        if (startScaleY != targetScaleY || startScaleX != targetScaleX) {
            begin = true;
        } else {
            begin = false;
        }
        if (begin) {
            if (!released) {

                final ValueAnimator valueAnimator = ValueAnimator.ofFloat(startScaleX, targetScaleX);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                        // Checked on every frame so that stop ends an animation already in flight.
                        if (released) {
                            valueAnimator.cancel();
                            return;
                        }
                        float animatedValue = (float) animation.getAnimatedValue();

                        getTargetView().setScaleX(animatedValue);
                        getTargetView().setScaleY(animatedValue);
                    }
                });
                valueAnimator.setDuration(duration);
                valueAnimator.setStartDelay(startDelay);
                valueAnimator.start();
            }

        }
        return begin;
    }

    /**
     * View that all scale and translation animations act on; subclasses may override to animate a
     * different view.
     */
    protected View getTargetView() {
        return this.surfaceLayout;
    }

    /**
     * Slides the target view from its current X translation to translation and reports whether the
     * two differed, again regardless of released. The companion view follows only when the target
     * value is 0.
     */
    protected boolean animateTranslation(long startDelay, final double translation, long duration,
        final View view, long useableWidth, final double ratio) {
        if (getTargetView() == null) {
            return false;
        }

        final View target = getTargetView();
        final float startTranslationX = target.getTranslationX();
        final long moveAnimView = (long) ((useableWidth / 2L) * (1.44F - 1f)) / 2;

        boolean animationStarted = false;
        if (startTranslationX == translation) {
            animationStarted = false;
        } else {
            animationStarted = true;
        }

        if (animationStarted) {
            if (!released) {
                ValueAnimator valueAnimator =
                    ValueAnimator.ofFloat(startTranslationX, (float) translation);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (released) {
                            valueAnimator.cancel();
                            return;
                        }
                        float animatedValue = (float) animation.getAnimatedValue();
                        target.setTranslationX(animatedValue);
                        // 只在回到原点时带动关联view
                        if (view != null && translation == 0) {
                            // Away from a level score the companion is offset by moveAnimView in
                            // the direction of travel: with useableWidth 1000 (500*0.44=220,
                            // halved to 110) a slide from -110 to 0 moves the companion from 0 to
                            // 110, and from 110 to 0 moves it from 0 to -110. At ratio 0.5 it
                            // mirrors the target.
                            if (ratio != 0.5) {
                                if (startTranslationX < translation) {
                                    animatedValue += moveAnimView;
                                } else if (startTranslationX > translation) {
                                    animatedValue -= moveAnimView;
                                } else {
                                    animatedValue = 0;
                                }
                            }

                            view.setTranslationX(animatedValue);
                        }
                    }
                });
                valueAnimator.setStartDelay(startDelay);
                valueAnimator.setDuration(duration);
                valueAnimator.start();
            }
        }
        return animationStarted;
    }

    /**
     * Does nothing once pillarShowing is true or for the non-blue side. The banner goes into the
     * container's parent, not the container that releaseSvg empties.
     */
    protected void showLightPillar(String aniResPath, double ratio, long useableWidth) {
        if (pillarShowing) {
            return;
        }

        if (!isBlue) {
            return;
        }

        PKDebugLog.logTrace(
            "pkx:showLightParillar() called with: aniResPath = [" + aniResPath + "], ratio = [" + ratio + "], useableWidth = [" + useableWidth + "]");

        if (bannerView != null && container != null) {
            ViewParent bannerParent = container.getParent();
            if (bannerParent != null && bannerParent instanceof ViewGroup) {
                bannerView.showBanner((ViewGroup) bannerParent, null);
            }
        }


        if (svgaView == null) {
            svgaView = new SVGAImageView(activity);
            FrameLayout.LayoutParams statusFallLayoutParams =
                new FrameLayout.LayoutParams(DensityUtils.dpToPx(activity, 100), FrameLayout.LayoutParams.MATCH_PARENT);
            statusFallLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            statusFallLayoutParams.leftMargin = DensityUtils.dpToPx(activity, 2);
            statusFallLayoutParams.topMargin = -DensityUtils.dpToPx(activity, 14);
            // Posted to the container's queue, so attaching happens after the current call
            // returns, by which time a subclass has stored the new lastWinRatio.
            container.post(() -> attachPillarView(useableWidth, ratio, statusFallLayoutParams, aniResPath));
        }
        // Set even when svgaView already existed, so the early return above blocks every later
        // call.
        pillarShowing = true;
    }

    private void attachPillarView(long useableWidth, double ratio,
        FrameLayout.LayoutParams statusFallLayoutParams, String aniResPath) {
        if (container != null) {
            // Same shift as the surface translation, half of (useableWidth/2)*0.44; for example,
            // useableWidth 1000 gives 110.
            long moveX = (long) ((useableWidth / 2L) * (1.44F - 1f));
            moveX /= 2;
            double mLastWinRatio = lastWinRatio;

            if (mLastWinRatio == 0.5) {
                PKDebugLog.logTrace(
                    "pkx:BshowLightParillar() called with: mLastWinRatio = [" + lastWinRatio + "], ratio = [" + ratio + "]" + "mIsBlue=" + isBlue);
                container.setTranslationX(0);

            } else {
                // Only the blue side reaches this; a ratio below 0.5 shifts the container left by
                // moveX and above 0.5 right, the same direction ApproachScaleAnimator moves a blue
                // surface.
                container.setTranslationX(mLastWinRatio < 0.5 ? -moveX : moveX);
                PKDebugLog.logTrace(
                    "pkx:CshowLightParillar() called with: mLastWinRatio =" + container.getTranslationX() + "mLastWinRatio =" + (
                        mLastWinRatio < 0.5 ? -moveX : moveX));
            }

            BounceIn bounceIn = new BounceIn();
            bounceIn.animate(container).start();


            if (svgaView != null) {
                container.addView(svgaView, statusFallLayoutParams);

                playSvga(svgaView, aniResPath);
            }
        }
    }

    private void playSvga(SVGAImageView svgaView, String aniResPath) {
        PKDebugLog.logTrace("pkx:BshowLightParillar() called with: playLightParillarAnimation path= [" + aniResPath);
        // Returns without a callback on an empty path, a missing file or no view, leaving any
        // attached view blank.
        if (TextUtils.isEmpty(aniResPath)) {
            return;
        }

        File test = new File(aniResPath);
        if (!test.exists()) {
            return;
        }

        if (svgaView == null) {
            return;
        }


        svgaView.setLoops(0);

        try {
            FileInputStream in = new FileInputStream(test);
            SVGAParser parser = new SVGAParser(activity);
            // Decoding is asynchronous: on success the drawable is set and started, and on failure
            // releaseSvg empties the container.
            parser.decodeFromInputStream(in, test.getName(), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    PKDebugLog.logTrace("pkx:BshowLightParillar() called with: playLightParillarAnimation complete = [" + svgaView);
                    if (svgaView != null) {
                        SVGADrawable drawable =
                            new SVGADrawable(videoItem);
                        svgaView.setImageDrawable(drawable);
                        svgaView.startAnimation();
                    }
                }

                @Override
                public void onError() {
                    PKDebugLog.logTrace("pkx:BshowLightParillar() called with: playLightParillarAnimation onError");
                    releaseSvg();
                }
            }, true);
        } catch (Exception e) {
            // Failures opening the file or creating the parser are only printed, and no callback
            // runs then.
            e.printStackTrace();
        }
    }

    /**
     * Resets and empties the whole container, removing every child, not only the pillar. Then it
     * stops and hides the pillar view and drops the reference; an exception while stopping still
     * clears the field.
     */
    public void releaseSvg() {
        PKDebugLog.logTrace("pkx:BshowLightParillar() called with: releaseLightParillarAnimate ");
        if (container != null) {
            container.setTranslationX(0);
            container.removeAllViews();
        }
        try {
            if (svgaView != null) {
                svgaView.pauseAnimation();
                svgaView.stopAnimation(true);
                svgaView.setLoops(0);
                svgaView.setVisibility(View.GONE);
                svgaView = null;
            }
        } catch (Exception e) {

            svgaView = null;
        }
    }


    /**
     * Copy of the surface's layout width, height, top margin and X/Y translation taken at
     * construction.
     */
    protected static class LayoutSnapshot {
        private int width;
        private int height;
        private int topMargin;
        private float translationX;
        private float translationY;

        private LayoutSnapshot() {
        }

        public static LayoutSnapshot capture(RoomSurfaceControlLayout surfaceLayout) {
            LayoutSnapshot layoutSnapshot = new LayoutSnapshot();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaceLayout.getLayoutParams();
            layoutSnapshot.width = layoutParams.width;
            layoutSnapshot.height = layoutParams.height;
            layoutSnapshot.topMargin = layoutParams.topMargin;
            layoutSnapshot.translationX = surfaceLayout.getTranslationX();
            layoutSnapshot.translationY = surfaceLayout.getTranslationY();
            return layoutSnapshot;
        }
    }
}
