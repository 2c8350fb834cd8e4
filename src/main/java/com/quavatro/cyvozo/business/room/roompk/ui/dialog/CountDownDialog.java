/*
 * Full-screen PK start dialog that plays a match-success badge and then a 3-2-1 countdown before
 * closing itself. The constructor sizes the window, inflates the layout, shows the dialog through
 * initViews and starts the badge zoom. When that 800 ms zoom ends it starts a 4-second
 * CountDownTimer whose ticks swap in digit images, and onFinish dismisses safely. dismiss cancels
 * the timer, so closing early stops further ticks and the final dismissal.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.businessspecific.R;

public class CountDownDialog extends CommonDialog {
    private final String tag = CountDownDialog.class.getName();
    private Context context;


    private ImageView startPkImage;
    private ImageView countDownImage;

    /**
     * Ticks every second for 4 s. onTick maps remaining time by integer division, so a tick with
     * about 2990 ms left shows the two image, and a tick that maps to 4 or 0 changes nothing.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(4000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            long second = millisUntilFinished / 1000;
            if (second == 1) {
                playCountAnimation(startPkImage, countDownImage, R.drawable.pk_matching_one);
            } else if (second == 2) {
                playCountAnimation(startPkImage, countDownImage, R.drawable.pk_matching_two);
            } else if (second == 3) {
                playCountAnimation(startPkImage, countDownImage, R.drawable.pk_matching_three);
            }

        }

        @Override
        public void onFinish() {
            dismissSafely();
        }
    };

    private boolean isLeague;

    public CountDownDialog(Context context, PKStartEntity entity) {
        super(context, R.style.pk_count_down_dialog);
        this.context = context;
        // Read before initViews, which picks the league or normal badge from it.
        this.isLeague = entity.isLeague();

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        setContentView(R.layout.layout_countdown_dialog);
        // initViews also shows the dialog, so construction alone displays it unless the activity
        // is finishing or destroyed.
        initViews();

        playStartAnimation();

    }

    private void playStartAnimation() {
        playStartScaleAnimation(startPkImage, countDownImage);
    }

    private void initViews() {
        setCanceledOnTouchOutside(false);
        showSafely();
        startPkImage = (ImageView) findViewById(R.id.iv_start_pk);
        countDownImage = (ImageView) findViewById(R.id.iv_count_down);
        startPkImage.setImageResource(isLeague ? R.drawable.matching_success_league : R.drawable.matching_success);
    }

    /**
     * 匹配成功放大缩小动画
     */
    private void playStartScaleAnimation(final ImageView startImage, final ImageView countImage) {

        startImage.setVisibility(View.VISIBLE);
        countImage.setVisibility(View.GONE);

        // The badge shrinks from 3x to normal size over 800 ms, and only its end starts the
        // countdown.
        PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat(View.SCALE_X, 3.0f, 1.0f);
        PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 3.0f, 1.0f);

        ObjectAnimator mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(startImage, p1, p2);

        //设置时间
        mObjectAnimator.setDuration(800);
        mObjectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // With no timer the images are hidden instead of counting down.
                if (countDownTimer == null) {
                    startImage.setVisibility(View.GONE);
                    countImage.setVisibility(View.GONE);
                    return;
                }
                countDownTimer.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mObjectAnimator.start();

    }

    /**
     * 开始倒数动画
     */
    private void playCountAnimation(final ImageView startImage, final ImageView countImage, int resId) {

        // Each digit replaces the badge and pops from 0.8x to 2.5x and back to 1x within 400 ms,
        // finishing inside the one-second tick.
        startImage.setVisibility(View.GONE);
        countImage.setVisibility(View.VISIBLE);
        countImage.setImageResource(resId);
        PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f, 2.5f, 1.0f);
        PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f, 2.5f, 1.0f);

        ObjectAnimator mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(countImage, p1, p2);

        //设置时间
        mObjectAnimator.setDuration(400);
        mObjectAnimator.start();
    }

    public void bindEntity(PKStartEntity data) {
        if (data == null) {
            return;
        }
        if (data.home == null) {

        } else {
        }
        if (data.away == null) {

        } else {
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (startPkImage != null) {
            startPkImage.clearAnimation();
        }
        if (countDownImage != null) {
            countDownImage.clearAnimation();
        }
        // Cancelling the timer stops later ticks and the onFinish dismissal when the dialog is
        // closed early.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 安全的显示dialog,判断是否可用
     *
     * @return CountDownDialog
     */
    public CountDownDialog showSafely() {

        // Shows only when not already showing and the base context is a live Activity: a finishing
        // activity returns at once, isDestroyed is checked on API 17 and up where it exists, and a
        // non-Activity base context shows nothing.
        if (!isShowing()) {
            // A Dialog built with a theme wraps its context, so getBaseContext yields the context
            // passed to the constructor; the cast fails if getContext is not a ContextWrapper.
            Context context = ((ContextWrapper) getContext()).getBaseContext();
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return this;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!((Activity) context).isDestroyed()) {
                        show();
                    }
                } else {
                    show();
                }
            }
        }
        return this;
    }

    /**
     * 安全的关闭dialog
     *
     * @return CountDownDialog
     */
    public CountDownDialog dismissSafely() {
        // Unlike showSafely, a non-Activity base context still dismisses, while a finishing or
        // destroyed activity leaves the dialog as it is.
        if (isShowing()) {
            Context context = ((ContextWrapper) getContext()).getBaseContext();
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return this;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!((Activity) context).isDestroyed()) {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
            } else {
                dismiss();
            }
        }
        return this;
    }
}
