/*
 * Shows a full-screen bottom dialog that plays one of two flows, chosen by the bound entity's
 * tag_type. For type 0 (static), tapping the dynamic image spins and shrinks the background. A
 * small tag then flies along a Bezier curve to a marker view, reports completion with code 0,
 * fades out, dismisses the dialog and calls presenter.onStart. For any other type (red packet),
 * the same tap posts RedPacketClickEvent and reports completion with code 1. The red packet then
 * slides back down and the dialog dismisses. bindEntity decides which close button shows and which
 * views get images, and isStaticTag keeps the click handler on the same branch.
 */
package com.quavatro.cyvozo.business.neighbour.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.neighbour.domain.NeighbourContract;
import com.quavatro.cyvozo.business.neighbour.entity.LuckTagEntity;
import com.quavatro.cyvozo.business.neighbour.event.RedPacketClickEvent;
import com.quavatro.cyvozo.business.neighbour.presenter.LuckTagPresenter;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackSocialFateClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackSocialFateRedbagClick;

import de.greenrobot.event.EventBus;

public class LuckTagDialog extends CommonDialog implements NeighbourContract.ResultCallback {

    /**
     * Created in the constructor and receives the onFinish reports from both flows and the onStart
     * call after the static flow.
     */
    private NeighbourContract.ViewCallback presenter;
    private SimpleDraweeView tagView;
    private SimpleDraweeView redPacketView;
    private SimpleDraweeView bgView;
    private SimpleDraweeView dynamicView;
    private SimpleDraweeView dynamicRedPacketView;

    private ViewGroup rootView;
    private View specialPointView;
    private LuckTagEntity entity;
    private View forkView;
    private View redPacketForkView;
    /**
     * Stays 0, meaning the static flow, until bindEntity is given a non-null entity with data.
     */
    private int tagType = 0;

    public LuckTagDialog(Activity act, int anchorY, boolean playAnim) {
        super(act, R.style.BottomShowDialog1);

        setOwnerActivity(act);

        setContentView(LayoutInflater.from(act).inflate(R.layout.luck_tag_layout, null));
        // When playAnim is false, the window uses the AnimationAlpha transition and the
        // constructor plays playEntranceAnimation itself.
        if (!playAnim) {
            getWindow().setWindowAnimations(R.style.AnimationAlpha);
        }
        // The window is sized to the full screen in pixels. Gravity is set both on the attributes
        // and on the window.
        getWindow().getAttributes().width = DensityUtils.getScreenWidth(getContext());
        getWindow().getAttributes().height = DensityUtils.getScreenHeight(getContext());
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
        getWindow().setGravity(Gravity.BOTTOM);

        setCanceledOnTouchOutside(true);
        // Views must exist before the presenter is created and before any animation below touches
        // them.
        initViews();

        presenter = new LuckTagPresenter(this);

        if (!playAnim) {
            playEntranceAnimation();
        }

    }

    private void initViews() {
        rootView = (ViewGroup) this.findViewById(R.id.root);

        specialPointView = this.findViewById(R.id.view_special_point);
        bgView = (SimpleDraweeView) this.findViewById(R.id.bg_view);
        redPacketView = (SimpleDraweeView) this.findViewById(R.id.red_packet_view);
        dynamicView = (SimpleDraweeView) this.findViewById(R.id.dynamic_view);
        dynamicRedPacketView = (SimpleDraweeView) this.findViewById(R.id.dynamic_red_packet_view);
        // The branch is decided at tap time from tagType. If bindEntity was never called, the
        // static reveal runs.
        dynamicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStaticTag()) {
                    playRevealAnimation();
                } else {
                    playRedPacketCollectAnimation();
                }

            }
        });

        forkView = this.findViewById(R.id.view_fork);
        forkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        redPacketForkView = this.findViewById(R.id.view_red_packet_fork);
        redPacketForkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Built in code, 17dp by 21dp, and added to the root. It stays GONE until the reveal ends
        // and positions it over the background.
        tagView = new SimpleDraweeView(getContext());
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(getContext(), 17),
                DensityUtils.dpToPx(getContext(), 21));
        tagView.setLayoutParams(rp);
        rootView.addView(tagView);
        tagView.setVisibility(View.GONE);
    }

    public void bindEntity(LuckTagEntity entity) {
        // A null entity or null data leaves the earlier state untouched, including tagType and the
        // visible close button.
        if (entity == null || entity.data == null) {
            return;
        }
        this.entity = entity;
        tagType = this.entity.data.tag_type;

        // Only one close button is visible at a time: forkView for the static tag and
        // redPacketForkView for the red packet.
        if (isStaticTag()) {
            forkView.setVisibility(View.VISIBLE);
            redPacketForkView.setVisibility(View.GONE);
        } else {
            forkView.setVisibility(View.GONE);
            redPacketForkView.setVisibility(View.VISIBLE);
        }

        // static_img is loaded into bgView for the static type and into redPacketView for the red
        // packet type. Loads are skipped when the URL is empty or null.
        if (!TextUtils.isEmpty(entity.data.static_img) && isStaticTag()) {
            ImageLoader2.loadImage(entity.data.static_img, bgView, R.drawable.game_nearby_head, DensityUtils.dpToPx
                    (getContext(), 348), DensityUtils.dpToPx(getContext(), 426));
        }
        if (!TextUtils.isEmpty(entity.data.static_img) && !isStaticTag()) {
            ImageLoader2.loadImage(entity.data.static_img, redPacketView, R.drawable.game_nearby_head, DensityUtils
                    .dpToPx(getContext(), 348), DensityUtils.dpToPx(getContext(), 426));
        }
        // The static type also loads static_img into the small tagView, so the flying tag shows
        // the same picture as the background.
        if (!TextUtils.isEmpty(this.entity.data.static_img) && isStaticTag()) {
            ImageLoader2.loadImage(this.entity.data.static_img, tagView, R.drawable.game_nearby_head, DensityUtils
                    .dpToPx(getContext(), 17), DensityUtils.dpToPx(getContext(), 21));
        }

        // dynamic_img is loaded into dynamicRedPacketView for the red packet type and into
        // dynamicView for the static type.
        if (!TextUtils.isEmpty(this.entity.data.dynamic_img) && !isStaticTag()) {
            ImageLoader2.loadImage(dynamicRedPacketView, this.entity.data.dynamic_img,
                    ImageRequest.CacheChoice.DEFAULT, true);
        }

        if (!TextUtils.isEmpty(this.entity.data.dynamic_img) && isStaticTag()) {
            ImageLoader2.loadImage(dynamicView, this.entity.data.dynamic_img,
                    ImageRequest.CacheChoice.DEFAULT, true);
        }
    }

    /**
     * Runs two sets at once for 500 ms: redPacketView rises and grows from scale 0 with overshoot,
     * and dynamicRedPacketView rises the same distance.
     */
    public void playEntranceAnimation() {
        // Half the space left around a 426dp-tall box plus the box's height. With a 1920px screen
        // and 426dp = 1278px, this gives (1920 - 1278) / 2 + 1278 = 321 + 1278 = 1599.
        int pxY = (DensityUtils.getScreenHeight(getContext()) - DensityUtils.dpToPx(getContext(), 426)) / 2 + DensityUtils.dpToPx(getContext(), 426);
        // Negative translation moves the view up by pxY from its layout position.
        ObjectAnimator animTranY = ObjectAnimator.ofFloat(redPacketView, View.TRANSLATION_Y, 0, -pxY).setDuration(500);
        ObjectAnimator animY = ObjectAnimator.ofFloat(redPacketView, View.SCALE_Y, 0f, 1f).setDuration(500);
        ObjectAnimator animX = ObjectAnimator.ofFloat(redPacketView, View.SCALE_X, 0f, 1f).setDuration(500);
        // The overshoot interpolator makes the scale pass slightly above 1 before settling.
        animY.setInterpolator(new OvershootInterpolator());
        animX.setInterpolator(new OvershootInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animTranY, animY, animX);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // dynamicView, the tap target, stays hidden until the entrance finishes, so it
                // cannot be tapped mid-animation.
                dynamicView.setVisibility(View.GONE);
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                dynamicView.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();

        ObjectAnimator animTranYR = ObjectAnimator.ofFloat(dynamicRedPacketView, View.TRANSLATION_Y, 0, -pxY).setDuration(500);

        AnimatorSet setR = new AnimatorSet();
        setR.playTogether(animTranYR);
        setR.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Kept invisible during the rise and shown only at its final position.
                dynamicRedPacketView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                dynamicRedPacketView.setVisibility(View.VISIBLE);
            }
        });
        setR.start();

    }

    /**
     * Reverses the entrance: redPacketView slides from -pxY back to 0 in 400 ms, then the dialog
     * dismisses.
     */
    public void playRedPacketCollectAnimation() {
        int pxY = (DensityUtils.getScreenHeight(getContext()) - DensityUtils.dpToPx(getContext(), 426)) / 2 + DensityUtils.dpToPx(getContext(), 426);
        ObjectAnimator animTranY = ObjectAnimator.ofFloat(redPacketView, View.TRANSLATION_Y, -pxY, 0).setDuration
                (400);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animTranY);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            // All side effects run at the start of the slide, not at its end, so they happen even
            // if the dialog is closed during the 400 ms.
            @Override
            public void onAnimationStart(Animator animator) {
                // 红包领取
                EventBus.getDefault().post(new RedPacketClickEvent());
                int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                // Reports the red packet flow with code 1, against 0 in the static flow.
                presenter.onFinish(uid, 1);
                TrackDispatcher.track(new TrackSocialFateRedbagClick());

                // Hiding dynamicView, the tap target, stops a second tap from running the collect
                // again.
                dynamicView.setVisibility(View.GONE);
                dynamicRedPacketView.setVisibility(View.GONE);
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                dismiss();
            }
        });
        animatorSet.start();
    }

    /**
     * Spins bgView three full turns (1080°) around Y while shrinking it to 5% in 500 ms. It then
     * swaps in the small tag at bgView's window location and starts its flight.
     */
    public void playRevealAnimation() {
        ObjectAnimator animY = ObjectAnimator.ofFloat(bgView, View.SCALE_Y, 1f, 0.05f).setDuration(500);
        ObjectAnimator animX = ObjectAnimator.ofFloat(bgView, View.SCALE_X, 1f, 0.05f).setDuration(500);
        ObjectAnimator animRotY = ObjectAnimator.ofFloat(bgView, View.ROTATION_Y, 0f, 1080f).setDuration(500);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animY, animX, animRotY);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                dynamicView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                int[] result = new int[2];
                // The window location of bgView becomes tagView's margins and the flight's start
                // point, so the tag appears where the background was.
                bgView.getLocationInWindow(result);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tagView.getLayoutParams());
                lp.leftMargin = result[0];
                lp.topMargin = result[1];
                tagView.setLayoutParams(lp);
                tagView.setVisibility(View.VISIBLE);
                bgView.setVisibility(View.GONE);

                flyToSpecialPoint(tagView, result[0], result[1]);
            }
        });
        animatorSet.start();

    }

    /**
     * Flies the view from (fromX, fromY) to a point 10dp up and left of specialPointView's centre,
     * measured in its parent's coordinates. It then reports with code 0 and fades the tag.
     */
    public void flyToSpecialPoint(final View fromView, int fromX, int fromY) {
        int[] start = new int[2];
        int[] end = new int[2];
        int[] control = new int[2];

        start[0] = fromX;
        start[1] = fromY;
        int []location=new int[2];
        specialPointView.getLocationOnScreen(location);
        // Example: getX 600, width 40, 10dp = 30px gives 600 + 20 - 30 = 590. The width / 2 is
        // integer division.
        end[0] = (int) (specialPointView.getX() + specialPointView.getWidth() / 2) -
                DensityUtils.dpToPx(getContext(), 10);
        end[1] = (int) (specialPointView.getY() + specialPointView.getHeight() / 2) -
                DensityUtils.dpToPx(getContext(), 10);

        final PointF startP = new PointF();
        final PointF endP = new PointF();
        final PointF controlP = new PointF();
        startP.x = start[0];
        startP.y = start[1] - control[1];
        endP.x = end[0];
        endP.y = end[1] - control[1];
        // Because control stays {0, 0}, the control point is (end.x, start.y). The path starts
        // horizontally and ends vertically.
        controlP.x = endP.x;
        controlP.y = startP.y;

        ValueAnimator anim = ValueAnimator.ofObject(new
                BezierEvaluator(controlP), startP, endP);
        anim.setDuration(500);
        anim.start();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                fromView.setX(point.x);
                fromView.setY(point.y);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                TrackDispatcher.track(new TrackSocialFateClick());
                int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                // Reports the static flow with code 0 only after the tag reaches the marker.
                presenter.onFinish(uid, 0);
                fadeOutTag();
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
     * Fades tagView from alpha 1 to 0 in 400 ms. It then dismisses the dialog and calls
     * presenter.onStart, in that order.
     */
    public void fadeOutTag() {
        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(tagView, View.ALPHA, 1f, 0f).setDuration(400);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animAlpha);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LuckTagDialog.this.dismiss();
                if (presenter != null) {
                    presenter.onStart();
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Any tag_type other than 0 counts as the red packet type.
     */
    private boolean isStaticTag() {
        return tagType == 0;
    }

    @Override
    public void onResult(BaseModel model) {
        if (model == null) {
            return;
        }
    }

    /**
     * Quadratic Bezier evaluator with a fixed control point, used by flyToSpecialPoint to map each
     * frame's fraction t to a position.
     */
    public class BezierEvaluator implements TypeEvaluator {
        private PointF control;

        public BezierEvaluator(PointF control) {
            this.control = control;
        }

        @Override
        public Object evaluate(float t, Object start, Object end) {
            return interpolate(t, (PointF) start, (PointF) end);
        }

        public PointF interpolate(float t, PointF start, PointF end) {
            PointF point = new PointF();
            // At t = 0 the point is start and at t = 1 it is end. In between the control point
            // pulls the path, with weight 2t(1 - t), peaking at 0.5 when t = 0.5.
            point.x = (1 - t) * (1 - t) * start.x + 2 * t * (1 - t) * control.x + t * t * end.x;
            point.y = (1 - t) * (1 - t) * start.y + 2 * t * (1 - t) * control.y + t * t * end.y;
            return point;
        }
    }


}
