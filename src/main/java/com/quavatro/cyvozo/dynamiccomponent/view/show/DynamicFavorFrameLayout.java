/*
 * Builds a like-and-share overlay entirely in code and drives two like paths that share the
 * animating flag and likeCount. Tapping the small favor button toggles it. A like plays the small
 * Lottie animation, whose start listener selects the button and raises the count, while an unlike
 * lowers the count at once. Double-tapping the view passed to setFavorTargetView plays a large
 * SVGA burst. When the button was not yet selected, the end of the burst starts a 200 ms flight of
 * an image from the centre to the button, which then plays the same Lottie animation and reports
 * the double tap.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.show;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * 点赞状态UI动画与功能处理
 */
public class DynamicFavorFrameLayout extends FrameLayout {
    protected FavorViewClickListener favorListener;

    protected ImageView favorButton;

    /**
     * Set by a double tap on an unselected button and held until finishFavor or a Lottie cancel
     * clears it; while it is set, both button clicks and further double taps are ignored.
     */
    private boolean animating = false;
    private SVGAImageView svgaView;
    private ImageView flyImage;
    private LottieAnimationView lottieView;
    private TextView countText;
    private ImageView shareButton;
    private TextView shareText;
    /**
     * Changed here only one step at a time: up when the Lottie animation starts and down on an
     * unlike click; the count text is rebuilt from it each time.
     */
    private long likeCount;

    /**
     * Kept in a field so the update listener can sample the path built by the latest
     * startFlyAnimation.
     */
    private PathMeasure pathMeasure;

    private ValueAnimator flyAnimator;

    /**
     * 140 dp in pixels; it is the side of both the burst and the flying image, and the divisor of
     * the flight's end scale.
     */
    private int iconSize = DensityUtils.dpToPx(AppContext.getContext(), 140);

    /**
     * Reused output buffer for getPosTan that holds each frame's x and y offset, so no array is
     * allocated per frame.
     */
    private float[] position = new float[2];

    /**
     * Each constructor creates the children through initViews; they are attached only later, by
     * setFavorTargetView.
     */
    public DynamicFavorFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public DynamicFavorFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DynamicFavorFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Creates and sizes each child but adds none. The field initializers, gestureDetector among
     * them, have already run by now, because they run before the constructor body.
     */
    private void initViews() {
        svgaView = new SVGAImageView(getContext());
        svgaView.setVisibility(GONE);
        // A single LayoutParams instance is shared by svgaView and flyImage, so both sit at the
        // same centred spot; the flight depends on this to start where the burst was.
        LayoutParams params = new LayoutParams(iconSize, iconSize);
        params.gravity = Gravity.CENTER;
        svgaView.setLayoutParams(params);


        flyImage = new ImageView(getContext());
        flyImage.setImageDrawable(getResources().getDrawable(R.drawable.feed_browse_like_image));
        flyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        flyImage.setVisibility(GONE);
        flyImage.setLayoutParams(params);


        // The Lottie view and the favor button share params1, 30 dp square at the bottom left, so
        // the animation plays exactly over the hidden button.
        int buttonSize = DensityUtils.dpToPx(getContext(), 30);
        LayoutParams params1 = new LayoutParams(buttonSize, buttonSize);
        params1.gravity = Gravity.BOTTOM;
        params1.leftMargin = DensityUtils.dpToPx(getContext(), 6);
        params1.bottomMargin = DensityUtils.dpToPx(getContext(), 18);
        lottieView = new LottieAnimationView(getContext());
        lottieView.setAnimation("dynamic_favor_anim_small.json");
        lottieView.setImageAssetsFolder("images");
        lottieView.setVisibility(GONE);
        lottieView.setLayoutParams(params1);
        // The Lottie listener does the visible liking: on start it swaps the button for the
        // animation, selects the button and adds one to likeCount (a count of 41 shows 42 as
        // playback begins); on end it swaps them back.
        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                lottieView.setVisibility(VISIBLE);
                favorButton.setVisibility(GONE);
                favorButton.setSelected(true);
                countText.setText(AppUtils2.formatCountWithWanDecimal(++likeCount));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lottieView.setVisibility(GONE);
                favorButton.setVisibility(VISIBLE);
            }

            // A cancel, as from releaseAnimations, also clears animating, so an interrupted
            // double-tap flow does not block later taps.
            @Override
            public void onAnimationCancel(Animator animation) {
                lottieView.setVisibility(GONE);
                favorButton.setVisibility(VISIBLE);
                animating = false;
            }
        });

        favorButton = new ImageView(getContext());
        favorButton.setScaleType(ImageView.ScaleType.FIT_XY);
        favorButton.setBackgroundResource(R.drawable.select_favorimg);
        favorButton.setLayoutParams(params1);
        favorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a double-tap flow runs or Lottie is still playing, which keeps
                // likeCount from moving twice.
                if (animating || lottieView.isAnimating()) {
                    return;
                }
                // The new state is the opposite of the current selection; the listener gets 1 for
                // a like and 2 for an unlike, both before and after the visual change.
                boolean favor = !favorButton.isSelected();
                if (favorListener != null) {
                    favorListener.onFavorStateChange(favor ? 1 : 2);
                }
                if (favor) {
                    // Selection and the count change happen in the Lottie start listener, not
                    // here.
                    lottieView.playAnimation();
                } else {
                    favorButton.setSelected(false);
                    countText.setText(AppUtils2.formatCountWithWanDecimal(--likeCount));
                }
                if (favorListener != null) {
                    favorListener.onDoubleTapFavor(favor ? 1 : 2);
                }
            }
        });

        countText = new TextView(getContext());
        countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        countText.setTextColor(Color.WHITE);
        countText.setSingleLine(true);
        countText.setShadowLayer(1f, 3f, 5f, Color.parseColor("#33000000"));
        countText.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(DensityUtils.dpToPx(getContext(), 42), LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = DensityUtils.dpToPx(getContext(), 6);
        countText.setLayoutParams(layoutParams);

        int shareButtonSize = DensityUtils.dpToPx(getContext(), 30);

        shareButton = new ImageView(getContext());
        shareButton.setImageResource(R.drawable.dynamic_share_arrow);
        LayoutParams shareLayoutParams = new LayoutParams(shareButtonSize, shareButtonSize);
        shareLayoutParams.gravity = Gravity.BOTTOM;
        shareLayoutParams.leftMargin = DensityUtils.dpToPx(getContext(), 52);
        shareLayoutParams.bottomMargin = DensityUtils.dpToPx(getContext(), 18);
        shareButton.setLayoutParams(shareLayoutParams);
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (favorListener != null) {
                    favorListener.onShareClick();
                }
            }
        });

        shareText = new TextView(getContext());
        shareText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        shareText.setTextColor(Color.WHITE);
        shareText.setSingleLine(true);
        shareText.setShadowLayer(1f, 3f, 5f, Color.parseColor("#33000000"));
        shareText.setGravity(Gravity.CENTER);
        LayoutParams shareTextLayoutParams = new LayoutParams(DensityUtils.dpToPx(getContext(), 42), LayoutParams.WRAP_CONTENT);
        shareTextLayoutParams.gravity = Gravity.BOTTOM;
        shareTextLayoutParams.leftMargin = DensityUtils.dpToPx(getContext(), 46);
        shareTextLayoutParams.bottomMargin = DensityUtils.dpToPx(getContext(), 6);
        shareText.setLayoutParams(shareTextLayoutParams);
    }

    /**
     * 展示点赞动画
     */
    private void playLikeSvga(final SVGAImageView svga, final boolean startFly) {
        // Plays the burst once. startFly chooses both the asset (without alpha for the flight,
        // with alpha otherwise) and what onFinished does: start the flight, or just hide the
        // burst.
        svga.clearAnimation();
        svga.setLoops(1);
        svga.setVisibility(View.VISIBLE);
        svga.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                if (startFly) {
                    startFlyAnimation();
                } else {
                    svga.setVisibility(GONE);
                }
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int i, double v) {
            }
        });
        String svgPath = startFly ? "dynamic_like_without_alpha.svga" : "dynamic_like_with_alpha.svga";

        SVGAParser parser = new SVGAParser(getContext());
        try {
            // The drawable is set and playback starts only in the completion callback, so
            // onFinished, and any flight after it, come after decoding.
            parser.decodeFromAssets(svgPath, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    if (svga == null) {
                        return;
                    }
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    svga.setImageDrawable(drawable);
                    svga.startAnimation();
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
            // load failures are ignored
        }
    }

    /**
     * 将目标视图绑定到点赞View
     */
    public void setFavorTargetView(View view) {
        // The children are added in this order, so later ones draw above earlier ones and the
        // button and texts sit on top of the burst and the flying image. Call this once, because
        // Android rejects adding a child that already has a parent.
        addView(svgaView);
        addView(flyImage);
        addView(lottieView);
        addView(favorButton);
        addView(countText);
        addView(shareButton);
        addView(shareText);

        view.setClickable(true);

        // Every touch on the target goes to gestureDetector, and its result decides whether the
        // touch is consumed.
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    public void setOnFavorViewClickListener(FavorViewClickListener favorViewClickListener) {
        this.favorListener = favorViewClickListener;
    }

    /**
     * A single tap is confirmed only after the double-tap timeout has passed, so a double tap
     * never also reaches onSingleTap.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return favorListener != null && favorListener.onSingleTap();
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (svgaView.isAnimating() || animating) {
                return true;
            }
            // animating becomes true only when the button is not yet selected. In that case the
            // burst flies to the button and onDoubleTapFavor(3) waits for finishFavor; for an
            // already liked item the burst just fades and the listener is told at once.
            animating = !favorButton.isSelected();
            if (favorListener != null) {
                favorListener.onFavorStateChange(3);
            }
            playDoubleTapEffect();
            if (!animating) {
                return favorListener != null && favorListener.onDoubleTapFavor(3);
            }
            return true;
        }
    });

    /**
     * State codes passed through the listener: 1 for a like, 2 for an unlike, 3 for a double tap.
     */
    public interface FavorViewClickListener {
        void onFavorStateChange(int favorState);

        boolean onDoubleTapFavor(int favorState);

        boolean onSingleTap();

        void onShareClick();
    }

    /**
     * Stops every animation when the view leaves the window, so no pending callback drives the
     * views afterwards.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseAnimations();
    }

    /**
     * Resets the flying image with its pivot at the top left, so later scaling shrinks it toward
     * that corner. animating must be set before this call, because it decides which burst plays.
     */
    private void playDoubleTapEffect() {
        flyImage.clearAnimation();

        flyImage.setPivotX(0);

        flyImage.setPivotY(0);
        flyImage.setTranslationX(0);
        flyImage.setTranslationY(0);
        flyImage.setScaleX(1);
        flyImage.setScaleY(1);

        playLikeSvga(svgaView, animating);
    }

    private void releaseAnimations() {
        // The SVGA callback is removed first, so a finish reported later cannot start a flight.
        svgaView.setCallback(null);
        svgaView.stopAnimation();
        svgaView.setVisibility(GONE);
        if (flyAnimator != null) {
            // The listeners are removed before cancel because ValueAnimator.cancel also fires
            // onAnimationEnd, which would otherwise play Lottie and report the favor.
            flyAnimator.removeAllUpdateListeners();
            flyAnimator.removeAllListeners();
            flyAnimator.cancel();
        }
        flyImage.setVisibility(GONE);
        // Cancelling Lottie runs its cancel listener, which restores the button and clears
        // animating.
        lottieView.cancelAnimation();
    }

    /**
     * 结束点赞
     */
    private void finishFavor() {
        // Reports the double-tap favor with code 3 only when a flight flow was running, then
        // clears the flag in every case.
        if (animating) {
            if (favorListener != null) {
                favorListener.onDoubleTapFavor(3);
            }
        }
        animating = false;
    }

    private void startFlyAnimation() {
        if (svgaView == null || lottieView == null) {
            finishFavor();
            return;
        }
        int[] targetLoc = new int[2];
        int[] sourceLoc = new int[2];

        // Both positions are read in window coordinates before the burst is hidden. Because
        // flyImage shares the burst's params, their difference is the offset from the image's
        // start to the button.
        favorButton.getLocationInWindow(targetLoc);
        svgaView.getLocationInWindow(sourceLoc);


        svgaView.setVisibility(GONE);
        flyImage.setVisibility(VISIBLE);

        // The end scale is 30 dp over 140 dp, about 0.214, so with the top-left pivot the image
        // ends the size of the 30 dp button, at the button's corner.
        float scale = DensityUtils.dpToPx(AppContext.getContext(), 30) * 1.0f/iconSize;
        float ex = targetLoc[0] - sourceLoc[0];
        float ey = targetLoc[1] - sourceLoc[1];
        Path path = new Path();
        path.moveTo(0, 0);
        // The control point (ex, 0) makes the path leave horizontally and bend into the target;
        // for example, ex = -100 and ey = 400 heads left first and ends 400 px lower.
        path.quadTo(ex, 0, ex, ey);

        pathMeasure = new PathMeasure(path, false);
        final float length = pathMeasure.getLength();

        // Animates the distance travelled along the path, from 0 to its full length, over 200 ms,
        // easing in and out.
        flyAnimator = ValueAnimator.ofFloat(0, length);
        flyAnimator.setDuration(200);
        flyAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        flyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null || flyImage == null)
                    return;
                float value = (float) animation.getAnimatedValue();
                float ratio = value / length;
                // getPosTan turns the distance into an x,y offset, and the scale falls linearly
                // from 1 toward scale; halfway it is (1 - 0.214) * 0.5 + 0.214, about 0.61.
                pathMeasure.getPosTan(value, position, null);
                flyImage.setTranslationX(position[0]);
                flyImage.setTranslationY(position[1]);
                flyImage.setScaleX((1 - scale) * (1 - ratio) + scale);
                flyImage.setScaleY((1 - scale) * (1 - ratio) + scale);
            }
        });
        // At the end, the Lottie animation over the button takes the flying image's place, and its
        // start listener selects the button and raises the count; finishFavor then reports the
        // double tap.
        flyAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (lottieView != null) {
                    flyImage.setVisibility(GONE);
                    lottieView.playAnimation();
                }
                finishFavor();
            }
        });

        flyAnimator.start();
    }
}
