/*
 * Shows a full-screen, transparent dialog in which an avatar image flies along a curve to the
 * message view and then shrinks away. The constructor sizes the window, colours the status bar and
 * calls showAvatar. showAvatar places the avatar at (10dp, anchorY + 20dp), hides it and schedules
 * the flight 200 ms later on the main thread. animateFlyTo then moves the avatar with a quadratic
 * Bezier path for 500 ms, and scaleOutView shrinks it for 200 ms. When the shrink ends, it posts
 * HideMaskEvent and dismisses the dialog, so the whole sequence takes about 900 ms.
 */
package com.quavatro.cyvozo.business.neighbour.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.HomeHallComponent.R;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.business.neighbour.event.HideMaskEvent;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import de.greenrobot.event.EventBus;

public class AnimCopyDialog extends CommonDialog {

    /**
     * Runs only the delayed start of the flight. It is bound to the main looper so the runnable
     * may touch views.
     */
    private Handler handler;
    private View messageView;
    private SimpleDraweeView avatarView;

    /**
     * Both public fields are set in the constructor before showAvatar reads them.
     */
    public String avatarUrl;
    /**
     * anchorY is added to dpToPx results, so it is a pixel value. Together with 20dp it sets the
     * avatar's top edge.
     */
    public int anchorY;

    public AnimCopyDialog(Activity act, int anchorY, String avatarUrl) {
        super(act, R.style.BottomShowDialog2);
        setOwnerActivity(act);

        // The content view must be set before showAvatar, because showAvatar looks up fl_msg and
        // messageUserAvatar in it.
        setContentView(LayoutInflater.from(act).inflate(R.layout.anim_copy_layout, null));
        this.anchorY = anchorY;
        this.avatarUrl = avatarUrl;

        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // A ColorDrawable made with no argument has colour 0, so the window background is fully
        // transparent.
        win.setBackgroundDrawable(new ColorDrawable());
        // The window covers the whole screen. The avatar margins are
        // therefore measured from the screen's top-left corner.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setGravity(Gravity.BOTTOM);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        setStatusBarColor(this, R.color.same_city_color_20);

        // Runs last, because it needs the content view, anchorY and avatarUrl to be set already.
        showAvatar();
    }

    // 动态设置弹出框状态栏的背景色
    public static void setStatusBarColor(Dialog dialog, int statusColor) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = dialog.getWindow();
                // Without this flag the window does not draw the status bar background, and the
                // colour set below has no visible effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(dialog.getContext().getResources().getColor(statusColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAvatar() {
        handler = new Handler(Looper.getMainLooper());

        messageView = this.findViewById(R.id.fl_msg);

        // The runnable reads avatarView, which is assigned further down. By the time it runs 200
        // ms later on the same thread, the rest of showAvatar has already finished.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                messageView.setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.VISIBLE);
                // The start point is the same (10dp, anchorY + 20dp) used for the margins below,
                // so the avatar does not jump on the first frame.
                animateFlyTo(avatarView, DensityUtils.dpToPx(getContext(), 10), anchorY + DensityUtils.dpToPx
                        (getContext(), 20));
            }
        }, 200);

        avatarView = (SimpleDraweeView) this.findViewById(R.id.messageUserAvatar);
        // Copying the existing params keeps the layout's width and height; only the margins are
        // replaced.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(avatarView.getLayoutParams());
        lp.leftMargin = DensityUtils.dpToPx(getContext(), 10);
        lp.topMargin = anchorY + DensityUtils.dpToPx(getContext(), 20);
        avatarView.setLayoutParams(lp);
        // Kept INVISIBLE until the delayed runnable reveals it together with messageView.
        avatarView.setVisibility(View.INVISIBLE);
        // An empty or null URL skips the load. The 40dp by 40dp size passed to the loader is given
        // in pixels after conversion.
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader2.loadImage(avatarUrl, avatarView, R.drawable.game_nearby_head, DensityUtils.dpToPx(getContext(), 40),
                    DensityUtils.dpToPx(getContext(), 40));
        }
    }

    /**
     * Moves the view from (fromX, fromY) to messageView's current getX/getY, which are
     * parent-relative and include translation. When the move ends, it chains into scaleOutView.
     */
    public void animateFlyTo(final View view, int fromX, int fromY) {
        int[] start = new int[2];
        int[] end = new int[2];
        int[] control = new int[2];

        start[0] = fromX;
        start[1] = fromY;

        end[0] = (int) messageView.getX();
        end[1] = (int) messageView.getY();

        final PointF startP = new PointF();
        final PointF endP = new PointF();
        final PointF controlP = new PointF();
        startP.x = start[0];
        startP.y = start[1] - control[1];
        endP.x = end[0];
        endP.y = end[1] - control[1];
        // The control point takes the end's x and the start's y, so the path leaves the start
        // horizontally and arrives at the end vertically. Because control stays {0, 0}, the
        // subtractions above leave start and end unchanged.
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
                // setX and setY adjust translation so that the view's left and top land on the
                // curve point.
                view.setX(point.x);
                view.setY(point.y);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                scaleOutView(view);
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
     * Quadratic Bezier evaluator with a fixed control point. Each frame it turns the animation
     * fraction t into a new PointF on the curve.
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
            // Example: start (30,500), control (200,500), end (200,100), t = 0.5. Then x = 0.25*30
            // + 0.5*200 + 0.25*200 = 157.5 and y = 0.25*500 + 0.5*500 + 0.25*100 = 400.
            point.x = (1 - t) * (1 - t) * start.x + 2 * t * (1 - t) * control.x + t * t * end.x;
            point.y = (1 - t) * (1 - t) * start.y + 2 * t * (1 - t) * control.y + t * t * end.y;
            return point;
        }
    }

    /**
     * Shrinks the view on both axes from 1 to 0 together in 200 ms, and only then tears the dialog
     * down.
     */
    public void scaleOutView(View view) {
        ObjectAnimator animY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0f).setDuration(200);
        ObjectAnimator animX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0f).setDuration(200);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animY, animX);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The event is posted before dismiss, so listeners can hide their mask while the
                // dialog is still on screen.
                EventBus.getDefault().post(new HideMaskEvent());
                messageView.setVisibility(View.GONE);
                AnimCopyDialog.this.dismiss();
            }

        });
        animatorSet.start();
    }
}
