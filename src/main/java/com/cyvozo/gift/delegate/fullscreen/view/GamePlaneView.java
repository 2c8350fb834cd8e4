/*
 * Plays a two-plane gift animation. First a right plane crosses leftwards with its guns and bullet
 * views animating, then a horizontally mirrored left plane crosses rightwards and does the same.
 * After that the view hides and reports through AnimationCallback. The constructor inflates
 * game_plane_view, loads the receiver and sender portraits onto both planes and builds the flight
 * animators. start chains the two flights through AnimatorSet listeners and schedules the fire
 * frame animations and bullet animators by delay. The right flight lasts 7000 ms and the left one
 * 6000 ms, about 13 s in all, and teardown releases every animator, so start works once per
 * instance.
 */
package com.cyvozo.gift.delegate.fullscreen.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.R;
import com.cyvozo.gift.delegate.fullscreen.callback.AnimationCallback;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

public class GamePlaneView extends RelativeLayout{
    /**
     * Receives onAnimationEnd when the left flight ends. onFinished is never called from this
     * class.
     */
    private AnimationCallback callback;

    private Context context;
    /**
     * Read once in initViews. widthPixels sets the length of both flights and of every bullet's
     * travel.
     */
    private DisplayMetrics metrics;
    private LayoutInflater inflater;
    private View rootView;
    private RelativeLayout planeBody;
    private RelativeLayout leftPlaneBody;
    private ImageView leftPushFire;
    private ImageView pushFire;
    private ImageView leftTopFire;
    private ImageView leftBottomFire;
    private ImageView rightTopFire;
    private ImageView rightBottomFire;
    /**
     * Eight bullet views, two per gun position. Each one is moved by its own animator from
     * createFlyAnimator.
     */
    private ImageView rightTopBulletFirst;
    private ImageView rightTopBulletSecond;
    private ImageView rightBottomBulletFirst;
    private ImageView rightBottomBulletSecond;
    private ImageView leftTopBulletFirst;
    private ImageView leftTopBulletSecond;
    private ImageView leftBottomBulletFirst;
    private ImageView leftBottomBulletSecond;

    /**
     * Each portrait is shown twice, once per plane, so both planes carry the same sender and
     * receiver images.
     */
    private SimpleDraweeView senderImage;
    private SimpleDraweeView recvImage;
    private SimpleDraweeView leftSenderImage;
    private SimpleDraweeView leftRecvImage;

    private String recvUrl;
    private String senderUrl;

    // 飞机飞行动画
    private ValueAnimator translateXAnimator;
    private ValueAnimator translateYAnimator;
    private ValueAnimator rotationAnimator;

    private ValueAnimator leftTranslateXAnimator;
    private ValueAnimator leftTranslateYAnimator;
    private ValueAnimator leftRotationAnimator;

    /**
     * Created in start. When planeSet ends it starts leftPlaneSet, and when leftPlaneSet ends the
     * whole view finishes.
     */
    private AnimatorSet planeSet;
    private AnimatorSet leftPlaneSet;

    /**
     * Views and animators are ready once the constructor returns, but nothing moves until start is
     * called.
     */
    public GamePlaneView(Context context, AnimationCallback callback, String recvUrl, String senderUrl) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.recvUrl = recvUrl;
        this.senderUrl = senderUrl;

        this.initViews();
        this.initAnimators();
    }

    private void initViews() {
        this.inflater = LayoutInflater.from(this.context);
        this.metrics = this.getContext().getResources().getDisplayMetrics();
        this.rootView = this.inflater.inflate(R.layout.game_plane_view, this, true);
        this.planeBody = this.rootView.findViewById(R.id.rl_plane_body);
        this.leftPlaneBody = this.rootView.findViewById(R.id.rl_left_plane_body);
        this.leftPushFire = this.rootView.findViewById(R.id.iv_left_plane_push_fire);
        this.pushFire = this.rootView.findViewById(R.id.iv_plane_push_fire);

        this.leftTopFire = this.rootView.findViewById(R.id.iv_left_top_plane_fire);
        this.leftBottomFire = this.rootView.findViewById(R.id.iv_left_bottom_plane_fire);
        this.rightTopFire = this.rootView.findViewById(R.id.iv_right_top_plane_fire);
        this.rightBottomFire = this.rootView.findViewById(R.id.iv_right_bottom_plane_fire);

        this.rightTopBulletFirst = this.rootView.findViewById(R.id.iv_right_top_plane_bullet_first);
        this.rightTopBulletSecond = this.rootView.findViewById(R.id.iv_right_top_plane_bullet_second);
        this.rightBottomBulletFirst = this.rootView.findViewById(R.id.iv_right_bottom_plane_bullet_first);
        this.rightBottomBulletSecond = this.rootView.findViewById(R.id.iv_right_bottom_plane_bullet_second);

        this.leftTopBulletFirst = this.rootView.findViewById(R.id.iv_left_top_plane_bullet_first);
        this.leftTopBulletSecond = this.rootView.findViewById(R.id.iv_letf_top_plane_bullet_second);
        this.leftBottomBulletFirst = this.rootView.findViewById(R.id.iv_left_bottom_plane_bullet_first);
        this.leftBottomBulletSecond = this.rootView.findViewById(R.id.iv_letf_bottom_plane_bullet_second);

        this.senderImage = this.rootView.findViewById(R.id.iv_sender_img);
        this.recvImage = this.rootView.findViewById(R.id.iv_recv_img);
        this.leftSenderImage = this.rootView.findViewById(R.id.iv_left_sender_img);
        this.leftRecvImage = this.rootView.findViewById(R.id.iv_left_recv_img);

        // A null or empty URL skips loading, and those image views keep what the layout gave them.
        if (!TextUtils.isEmpty(this.recvUrl)) {
            ImageLoader2.loadImage(recvUrl, this.recvImage, R.drawable.default_head);
            ImageLoader2.loadImage(recvUrl, this.leftRecvImage, R.drawable.default_head);
        }

        if (!TextUtils.isEmpty(this.senderUrl)) {
            ImageLoader2.loadImage(senderUrl, this.senderImage, R.drawable.default_head);
            ImageLoader2.loadImage(senderUrl, this.leftSenderImage, R.drawable.default_head);
        }

        // scaleX -1 mirrors the left plane and its children horizontally, so the same artwork
        // faces the other way.
        this.leftPlaneBody.setScaleX(-1f);
        this.leftPlaneBody.setScaleY(1f);

    }

    private void initAnimators() {

        // The right plane moves from 0 to -(2·width + 650) px. On a 1080 px wide screen that is
        // -2810 px.
        this.translateXAnimator = ObjectAnimator.ofFloat(this.planeBody, "translationX", 0.0F, -metrics.widthPixels * 2.0F - 650.0F);
        // The vertical path drops from -500 to 20 px and then rises to -100 px. With
        // AccelerateInterpolator, most of that movement happens late in the 7000 ms.
        this.translateYAnimator = ObjectAnimator.ofFloat(this.planeBody, "translationY", -500f, 20, -100);
        // The plane tilts from -5° through 0° to 5° over 3500 ms, so the rotation finishes halfway
        // through the flight and then stays at 5°.
        this.rotationAnimator = ObjectAnimator.ofFloat(this.planeBody, "rotation", -5f, 0f, 5f);
        AccelerateInterpolator interpolator2 = new AccelerateInterpolator();
        // On X, HalfSineInterpolator makes the plane start fast and slow down toward the middle of
        // its run; getInterpolation below gives the numbers.
        HalfSineInterpolator halfSineInterpolator = new HalfSineInterpolator();
        this.translateXAnimator.setInterpolator(halfSineInterpolator);
        this.translateYAnimator.setInterpolator(interpolator2);
        this.rotationAnimator.setInterpolator(interpolator2);
        this.translateXAnimator.setDuration(7000);
        this.translateYAnimator.setDuration(7000);
        this.rotationAnimator.setDuration(3500);

        // Mirror of the right path: from 0 to +(2·width + 650) px, for example +2810 px at width
        // 1080.
        this.leftTranslateXAnimator = ObjectAnimator.ofFloat(this.leftPlaneBody, "translationX", 0.0F, metrics.widthPixels * 2.0F + 650.0F);
        // The left plane drops from -200 through -20 to 200 px while it tilts from -15° to 5°. All
        // three animators run 6000 ms.
        this.leftTranslateYAnimator = ObjectAnimator.ofFloat(this.leftPlaneBody, "translationY", -200f, -20, 200);
        this.leftRotationAnimator = ObjectAnimator.ofFloat(this.leftPlaneBody, "rotation",  -15f, 0f, 5f);
        AccelerateInterpolator interpolator3 = new AccelerateInterpolator();
        HalfSineInterpolator halfSineInterpolator2 = new HalfSineInterpolator();
        this.leftTranslateXAnimator.setInterpolator(halfSineInterpolator2);
        this.leftTranslateYAnimator.setInterpolator(interpolator3);
        this.leftRotationAnimator.setInterpolator(interpolator3);
        this.leftTranslateXAnimator.setDuration(6000);
        this.leftTranslateYAnimator.setDuration(6000);
        this.leftRotationAnimator.setDuration(6000);

        // Each fire view gets its own animation-list drawable here. playFireAfter depends on this
        // because it casts the current drawable to AnimationDrawable.
        leftPushFire.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.game_plane_body_push_fire_anim));
        pushFire.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.game_plane_body_push_fire_anim));
        this.rightTopFire.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.game_plane_fire_anim));
        this.rightBottomFire.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.game_plane_fire_anim));
        this.leftTopFire.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.game_plane_fire_anim));
        this.leftBottomFire.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.game_plane_fire_anim));
    }

    /**
     * Builds, but does not start, a one-second bullet animation that slides the view from 0 to
     * -width px with acceleration, after a delay in ms. It shows the fire views for the chosen
     * side at once. When the bullet ends it hides the right-side fires, or sets the left-side
     * fires visible again.
     */
    private ObjectAnimator createFlyAnimator(final ImageView view, int delay, final boolean isRight) {
        ObjectAnimator flyAnimator = ObjectAnimator.ofFloat(view, "translationX", 0.0F, -metrics.widthPixels);
        flyAnimator.setInterpolator(new AccelerateInterpolator());
        flyAnimator.setDuration(1000);
        flyAnimator.setStartDelay(delay);
        flyAnimator.setTarget(view);
        // The bullet stays invisible through the start delay, is shown only when the animator
        // actually starts, and is set GONE when it ends.
        view.setVisibility(INVISIBLE);
        if (isRight) {
            this.rightTopFire.setVisibility(VISIBLE);
            this.rightBottomFire.setVisibility(VISIBLE);
        } else {
            this.leftTopFire.setVisibility(VISIBLE);
            this.leftBottomFire.setVisibility(VISIBLE);
        }
        flyAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                Log.d("PlaneView", "onAnimationStart");
                view.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Log.d("PlaneView", "onAnimationEnd");
                view.setVisibility(GONE);
                if (isRight) {
                    rightTopFire.setVisibility(INVISIBLE);
                    rightBottomFire.setVisibility(INVISIBLE);
                } else {
                    leftTopFire.setVisibility(VISIBLE);
                    leftBottomFire.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                Log.d("PlaneView", "onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                Log.d("PlaneView", "onAnimationRepeat");
            }
        });
        return flyAnimator;
    }

    /**
     * Posts to rootView's queue so the frame animation starts after the delay in ms. The pending
     * runnable is not tied to any animator, so cancelAnimators does not remove it.
     */
    private void playFireAfter(final ImageView fireImage, long delay) {
        this.rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                fireImage.setVisibility(VISIBLE);
                AnimationDrawable pushFireDrawable = (AnimationDrawable) fireImage.getDrawable();
                fireImage.setImageDrawable(pushFireDrawable);
                pushFireDrawable.start();
            }
        }, delay);
    }

    /**
     * Hides the view and reports onAnimationEnd before releasing the animators. In
     * FullScreenGiftContainer that callback removes this view and notifies the presenter.
     */
    private void onPlaneFinished() {
        this.setVisibility(INVISIBLE);
        if (null != this.callback) {
            this.callback.onAnimationEnd();
        }
        this.cancelAnimators();
    }

    /**
     * Listeners are removed before cancel so that no end or cancel callback re-enters the flight
     * chain. Every field is set to null, so repeat calls do nothing and start cannot run again.
     */
    private void cancelAnimators() {
        if (this.translateXAnimator != null) {
            this.translateXAnimator.removeAllUpdateListeners();
            this.translateXAnimator.removeAllListeners();
            this.translateXAnimator.cancel();
            this.translateXAnimator = null;
        }

        if (this.translateYAnimator != null) {
            this.translateYAnimator.removeAllUpdateListeners();
            this.translateYAnimator.removeAllListeners();
            this.translateYAnimator.cancel();
            this.translateYAnimator = null;
        }

        if (this.rotationAnimator != null) {
            this.rotationAnimator.removeAllUpdateListeners();
            this.rotationAnimator.removeAllListeners();
            this.rotationAnimator.cancel();
            this.rotationAnimator = null;
        }

        if (this.leftTranslateXAnimator != null) {
            this.leftTranslateXAnimator.removeAllUpdateListeners();
            this.leftTranslateXAnimator.removeAllListeners();
            this.leftTranslateXAnimator.cancel();
            this.leftTranslateXAnimator = null;
        }

        if (this.leftTranslateYAnimator != null) {
            this.leftTranslateYAnimator.removeAllUpdateListeners();
            this.leftTranslateYAnimator.removeAllListeners();
            this.leftTranslateYAnimator.cancel();
            this.leftTranslateYAnimator = null;
        }

        if (this.leftRotationAnimator != null) {
            this.leftRotationAnimator.removeAllUpdateListeners();
            this.leftRotationAnimator.removeAllListeners();
            this.leftRotationAnimator.cancel();
            this.leftRotationAnimator = null;
        }

        if (this.planeSet != null) {
            this.planeSet.removeAllListeners();
            this.planeSet.cancel();
            this.planeSet = null;
        }

        if (this.leftPlaneSet != null) {
            this.leftPlaneSet.removeAllListeners();
            this.leftPlaneSet.cancel();
            this.leftPlaneSet = null;
        }
    }

    /**
     * Timeline from this call: the right flight runs 0–7000 ms, with push fire at 0, gun fire at
     * 1000 and bullets at 2000 and 2600 ms, each bullet flying 1000 ms. The left flight then runs
     * 7000–13000 ms, with push fire at once, bullets at 9000 and 9600 ms and gun fire at 11000 ms.
     */
    public void start() {
        this.planeSet = new AnimatorSet();
        this.leftPlaneSet = new AnimatorSet();
        // An AnimatorSet lasts as long as its longest child, so planeSet ends at 7000 ms with the
        // translations, even though the rotation stops at 3500 ms.
        this.planeSet.playTogether(this.translateXAnimator, this.translateYAnimator, this.rotationAnimator);
        this.leftPlaneSet.playTogether(this.leftTranslateXAnimator, this.leftTranslateYAnimator, this.leftRotationAnimator);

        // Listeners are added after start. The end callbacks still reach them because they arrive
        // on a later pass of the main thread.
        this.planeSet.start();

        this.playFireAfter(this.pushFire, 0);

        this.playFireAfter(this.rightTopFire, 1000);
        this.playFireAfter(this.rightBottomFire, 1000);

        // Top and bottom guns share the delays 2000 and 2600 ms, so they fire in step, two shots
        // 600 ms apart.
        ObjectAnimator flyAnimator1 = this.createFlyAnimator(this.rightTopBulletFirst, 2000, true);
        ObjectAnimator flyAnimator2 = this.createFlyAnimator(this.rightTopBulletSecond, 2600, true);
        flyAnimator1.start();
        flyAnimator2.start();

        ObjectAnimator flyAnimator3 = this.createFlyAnimator(this.rightBottomBulletFirst, 2000, true);
        ObjectAnimator flyAnimator4 = this.createFlyAnimator(this.rightBottomBulletSecond, 2600, true);
        flyAnimator3.start();
        flyAnimator4.start();

        // The end of the left set is the only way the whole sequence finishes.
        this.leftPlaneSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                onPlaneFinished();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        this.planeSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The left plane is made visible only now, when the right flight has ended.
                leftPlaneSet.start();
                leftPlaneBody.setVisibility(VISIBLE);

                // These delays count from the end of the right flight, so the left gun fire starts
                // about 11000 ms after start.
                playFireAfter(leftTopFire, 4000);

                playFireAfter(leftBottomFire, 4000);

                playFireAfter(leftPushFire, 0);

                ObjectAnimator flyAnimator1 = createFlyAnimator(leftTopBulletFirst, 2000, false);
                ObjectAnimator flyAnimator2 = createFlyAnimator(leftTopBulletSecond, 2600, false);
                flyAnimator1.start();
                flyAnimator2.start();

                ObjectAnimator flyAnimator3 = createFlyAnimator(leftBottomBulletFirst, 2000, false);
                ObjectAnimator flyAnimator4 = createFlyAnimator(leftBottomBulletSecond, 2600, false);
                flyAnimator3.start();
                flyAnimator4.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * An inner, non-static class, so each instance keeps a reference to its GamePlaneView.
     */
    public class HalfSineInterpolator implements TimeInterpolator {
        @Override
        public float getInterpolation(float input) {
            // Returns sin(π·input)/2 for input ≤ 0.5 and input itself above that. For example,
            // 0.25 gives sin(π/4)/2 ≈ 0.354, so 1750 ms into 7000 the right plane has moved about
            // -994 px of -2810 at width 1080. At 0.5 both pieces give 0.5, and from there the
            // motion is linear.
            return input <= 0.5D ? (float)Math.sin(3.141592653589793D * (double)input) / 2.0F : input;
        }
    }
}
