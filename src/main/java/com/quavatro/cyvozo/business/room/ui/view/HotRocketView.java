/*
 * Shows a floating rocket widget in a room screen and drives it through a server-backed flow.
 * loadHotRemain asks the server for a remaining count. If the count is positive, the widget loads
 * its images, starts a 5-second hide timer and reports itself to FloatingDispatcher; otherwise it
 * hides itself. A tap on the shown rocket fetches a state that picks a confirm or notice dialog.
 * Confirming sends an apply request, and a successful apply starts a once-per-second countdown
 * that fades the widget out when it ends. Idle time tucks the rocket aside with
 * playSwingAnimation, and a tap on the tucked rocket brings it back with showRocket. The
 * rocketVisible flag, remainSeconds and one main-thread handler are shared by these paths.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.floating.FloatingDispatcher;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.user.account.model.HotUpApi;
import com.quavatro.cyvozo.business.user.account.model.HotUpApi.HotRemainJsonModel;
import com.quavatro.cyvozo.business.user.account.model.HotUpApi.HotUpJsonModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class HotRocketView extends CustomBaseViewRelative implements View.OnClickListener, FloatingDispatcher.FloatingListener {

    /**
     * The 45 dp value is rounded to whole pixels by adding 0.5 before the int cast, then negated
     * so the tucked rocket slides left. If toPx(45) returns 90.0, this gives -90.
     */
    private final int offsetX = -(int) (AndroidUnit.DP.toPx(45) + 0.5f);

    private SimpleDateFormat timeFormat;
    private RelativeLayout rocketContainer;
    private SimpleDraweeView allBgView;
    private SimpleDraweeView bgView;
    private SimpleDraweeView rocketView;
    private TextView countDownView;
    private TextView countDownUseView;
    private ImageView hintView;
    /**
     * The handler is bound to the main looper, so both runnables touch views on the UI thread.
     * Every post and removeCallbacks goes through this one instance, which is what lets a later
     * call cancel an earlier post.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This is true while the rocket sits in its shown position. playSwingAnimation sets it false
     * and showRocket sets it true, and onClick reads it to choose between requesting state and
     * showing the rocket again.
     */
    private boolean rocketVisible = true;

    private LiveModel liveModel;
    /**
     * Holds the countdown's seconds left. startCountDown sets it and countDownRunnable decrements
     * it once per tick.
     */
    private long remainSeconds;

    public HotRocketView(Context context) {
        super(context);
    }

    public HotRocketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lv_hotup;
    }

    @Override
    protected void initViews() {
        rocketContainer = findViewById(R.id.hot_rocket_container);
        allBgView = findViewById(R.id.hot_rocket_all_bg);
        bgView = findViewById(R.id.hot_rocket_bg);
        rocketView = findViewById(R.id.hot_rocket_icon);
        rocketView.setOnClickListener(this);
        countDownView = findViewById(R.id.tv_hot_rocket_count_down);
        countDownUseView = findViewById(R.id.tv_hot_rocket_count_down_use);
        hintView = findViewById(R.id.img_hot_rocket_hint);

        // Seconds are formatted as a time since the epoch, so only the minute and second fields
        // appear. For example, 75 seconds shows as 01:15.
        timeFormat = new SimpleDateFormat("mm:ss", Locale.US);
        timeFormat.setTimeZone(TimeZone.getTimeZone("ETC/GMT-8"));

        // Tapping the hint only hides it here; the preference already records that it was shown.
        hintView.setOnClickListener(v-> {
            hintView.setVisibility(GONE);
        });

        // the hint is shown only the first time
        if (isFirstTip()) {
            // The flag is cleared as soon as it reads true, so later instances skip the hint even
            // if this one is never tapped.
            markFirstTipShown();
            setHintImageVisibility(true);
        } else {
            setHintImageVisibility(false);
        }
    }

    /**
     * Converts seconds to milliseconds and drops the sign, so -75 and 75 both render as 01:15.
     */
    public String formatTime(long seconds) {
        return timeFormat.format(Math.abs(seconds * 1000));
    }

    /**
     * Each image URL is optional, and a missing one leaves that view's current image in place. The
     * background strip and the rocket become visible whenever data is present, even if no URL was
     * sent.
     */
    public void loadRocketImages(HotRemainJsonModel model) {
        if (model != null && model.data != null) {
            if (model.data.rocket_url != null) {
                ImageLoader2.loadImage(model.data.rocket_url, rocketView, 0, 45, 45);
            }

            if (model.data.rocket_bg_url != null) {
                ImageLoader2.loadImage(model.data.rocket_bg_url, bgView, 0, 70, 12);
            }

            if (model.data.rocket_all_bg_url != null) {
                ImageLoader2.loadImage(model.data.rocket_all_bg_url, allBgView, 0, 80, 45);
            }

            bgView.setVisibility(VISIBLE);
            rocketView.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides the background strip at once. It then runs four 300 ms linear animators together: the
     * container and the rocket each fade out and each rise by 20 dp. Only moveY's end listener
     * passes false for this view to FloatingDispatcher, and because all four share one duration,
     * that happens when the whole exit finishes.
     */
    public void dismissRocket() {
        bgView.setVisibility(GONE);
        ObjectAnimator alphaRoot = ObjectAnimator.ofFloat(rocketContainer, "alpha", 1f, 0);
        alphaRoot.setInterpolator(new LinearInterpolator());
        alphaRoot.setDuration(300);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(rocketView, "alpha", 1f, 0);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.setDuration(300);

        ObjectAnimator moveRootY = ObjectAnimator.ofFloat(rocketContainer, "translationY", 0, -(int) (AndroidUnit.DP.toPx(20) + 0.5f));
        moveRootY.setInterpolator(new LinearInterpolator());
        moveRootY.setDuration(300);

        ObjectAnimator moveY = ObjectAnimator.ofFloat(rocketView, "translationY", 0, -(int) (AndroidUnit.DP.toPx(20) + 0.5f));
        moveY.setInterpolator(new LinearInterpolator());
        moveY.setDuration(300);

        moveY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                FloatingDispatcher.getInstance().dispatch(HotRocketView.this, false);
            }
        });

        alphaRoot.start();
        alpha.start();
        moveRootY.start();
        moveY.start();
    }

    /**
     * Bails out when the model is null or either timestamp is zero. Otherwise it tilts the rocket
     * and its strip to 45 degrees and fades in the full background and both countdown labels over
     * 300 ms.
     */
    public void startCountDown(HotUpJsonModel model) {
        if (model == null || model.data.start_time == 0 || model.data.end_time == 0) {
            return;
        }

        ObjectAnimator rotation = ObjectAnimator.ofFloat(rocketView, "rotation", 0f, 45f);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setDuration(300);

        ObjectAnimator bgRotation = ObjectAnimator.ofFloat(bgView, "rotation", 0f, 45f);
        bgRotation.setInterpolator(new LinearInterpolator());
        bgRotation.setDuration(300);

        ObjectAnimator alphaBackground = ObjectAnimator.ofFloat(allBgView, "alpha", 0, 1);
        alphaBackground.setInterpolator(new LinearInterpolator());
        alphaBackground.setDuration(300);

        ObjectAnimator alphaCountDown = ObjectAnimator.ofFloat(countDownView, "alpha", 0, 1);
        alphaCountDown.setInterpolator(new LinearInterpolator());
        alphaCountDown.setDuration(300);

        ObjectAnimator alphaCountDownUse = ObjectAnimator.ofFloat(countDownUseView, "alpha", 0, 1);
        alphaCountDownUse.setInterpolator(new LinearInterpolator());
        alphaCountDownUse.setDuration(300);

        rotation.start();
        bgRotation.start();
        alphaBackground.start();
        alphaCountDown.start();
        alphaCountDownUse.start();

        // Clearing any pending tick first keeps a repeated call from running two countdowns that
        // would each decrement remainSeconds.
        handler.removeCallbacks(countDownRunnable);
        // The duration is the server's end minus start. For example, start 1000 and end 1600 give
        // 600, which shows 10:00, and the first tick a second later shows 09:59. A value of 0
        // shows 00:00, and the next tick drops it below zero and dismisses.
        remainSeconds = model.data.end_time - model.data.start_time;
        if (remainSeconds < 0) {
            dismissRocket();
            return;
        }
        countDownView.setText(formatTime(remainSeconds));
        handler.postDelayed(countDownRunnable, 1000);
    }

    /**
     * Only the rocket icon is handled here. When the rocket is shown, the pending hide is
     * cancelled so it stays put while the request and dialogs run. Each response path that does
     * not start the countdown calls scheduleHide again.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.hot_rocket_icon) {
            return;
        }
        if (rocketVisible) {
            getHotRocketState();
            handler.removeCallbacks(hideRunnable);
        } else {
            showRocket();
        }
    }

    private void setHintImageVisibility(boolean visible) {
        hintView.setVisibility(visible? View.VISIBLE : View.GONE);
    }

    private boolean isFirstTip() {
        // The default of true makes the first read on a fresh preference store report that the
        // hint has not been shown.
        return PreferenceManager.getInstance().getBoolean("first_hotup_tip", true);
    }

    private void markFirstTipShown() {
        PreferenceManager.getInstance().putBoolean("first_hotup_tip", false);
        PreferenceManager.getInstance().commit();
    }


    /**
     * Slides the rocket from offsetX back to 0 while rotating it from 90 to 0 degrees over 400 ms.
     * After a 420 ms delay, just past the slide, the strip scales from half to full width in 100
     * ms. The strip becomes visible when its scale starts, and the 5-second hide is restarted when
     * it ends.
     */
    public void showRocket() {
        rocketVisible = true;
        ObjectAnimator moveX = ObjectAnimator.ofFloat(rocketView, "translationX", offsetX, 0);
        moveX.setInterpolator(new LinearInterpolator());
        moveX.setDuration(400);

        ObjectAnimator rotation = ObjectAnimator.ofFloat(rocketView, "rotation", 90f, 0f);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setDuration(400);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(bgView, "scaleX", 0.5f, 1f);
        scaleX.setInterpolator(new LinearInterpolator());
        scaleX.setStartDelay(420);
        scaleX.setDuration(100);

        moveX.start();
        rotation.start();
        scaleX.start();
        scaleX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                bgView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scheduleHide();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Clears rocketVisible so the next tap calls showRocket, and hides the strip immediately. The
     * rocket turns to -90 degrees over 300 ms while sliding to offsetX over 400 ms. At 450 ms it
     * flips from -90 to 90 degrees in 100 ms, ending at the 90 degrees that showRocket starts
     * from.
     */
    public void playSwingAnimation() {
        rocketVisible = false;
        bgView.setVisibility(GONE);
        ObjectAnimator rotation1 = ObjectAnimator.ofFloat(rocketView, "rotation", 0, -90f);
        rotation1.setInterpolator(new LinearInterpolator());
        rotation1.setDuration(300);

        ObjectAnimator moveX = ObjectAnimator.ofFloat(rocketView, "translationX", 0, offsetX);
        moveX.setInterpolator(new LinearInterpolator());
        moveX.setDuration(400);

        ObjectAnimator rotation2 = ObjectAnimator.ofFloat(rocketView, "rotation", -90f, 90f);
        rotation2.setInterpolator(new LinearInterpolator());
        rotation2.setStartDelay(450);
        rotation2.setDuration(100);

        rotation1.start();
        moveX.start();
        rotation2.start();
    }

    /**
     * Runs the tuck-away animation when the timer set by scheduleHide expires.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            playSwingAnimation();
        }
    };

    /**
     * Removing the pending hide first means at most one hide is queued, and the 5 seconds always
     * count from the latest call.
     */
    private void scheduleHide() {
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 5000);
    }
    /**
     * Holds the view only weakly, so a pending request does not keep the view or its context
     * reachable. The callback returns quietly if the view has already been collected.
     */
    private static class HotRemainCallback implements HttpCallback {

        private WeakReference<HotRocketView> viewRef;

        HotRemainCallback(HotRocketView view) {
            viewRef = new WeakReference<HotRocketView>(view);
        }

        @Override
        public void onSuccess(HttpResponse response) {
            // The cast relies on this request answering with an HttpResponse2 that carries a
            // HotRemainJsonModel.
            onRemainResponse((HttpResponse2<HotRemainJsonModel>) response);
        }

        @Override
        public void onFail(int i, String s) {

        }

        public void onRemainResponse(HttpResponse2<HotRemainJsonModel> t) {
            if (t == null || t.getResultEntity() == null) {
                return;
            }
            HotRemainJsonModel model = t.getResultEntity();
            if (viewRef == null) return;
            HotRocketView view = viewRef.get();
            if (view == null) return;

            // A positive remaining count shows the rocket, starts its hide timer and passes true
            // to the dispatcher. A count of zero or less, or missing data, hides the whole view.
            if (model.data != null && model.data.remain > 0) {
                view.loadRocketImages(model);
                view.scheduleHide();
                FloatingDispatcher.getInstance().dispatch(view, true);
            } else {
                view.onInactive();
            }
        }
    }

    /**
     * Handles the apply request. Only a result equal to "success" starts the countdown; any other
     * result or a failed request restarts the hide timer that onClick cancelled and shows a
     * failure toast.
     */
    private static class HotUpCallback implements HttpCallback {

        private WeakReference<HotRocketView> viewRef;

        HotUpCallback(HotRocketView view) {
            viewRef = new WeakReference<HotRocketView>(view);
        }

        @Override
        public void onSuccess(HttpResponse response) {
            onHotUpResponse((HttpResponse2<HotUpJsonModel>) response);
        }

        @Override
        public void onFail(int i, String s) {
            if (viewRef == null) return;
            HotRocketView view = viewRef.get();
            if (view == null) return;
            view.scheduleHide();
            ToastUtils.show(AppContext.getString(R.string.hot_uo_rocket_apply_fail));
        }

        public void onHotUpResponse(HttpResponse2<HotUpJsonModel> t) {
            if (t == null || t.getResultEntity() == null) {
                return;
            }
            HotUpJsonModel model = t.getResultEntity();
            if (viewRef == null) return;
            HotRocketView view = viewRef.get();
            if (view == null) return;
            if (model.data != null && "success".equals(model.data.result)) {
                view.startCountDown(model);
            } else {
                view.scheduleHide();
                ToastUtils.show(AppContext.getString(R.string.hot_uo_rocket_apply_fail));
            }
        }
    }

    /**
     * Turns the fetched state into a dialog. States 1 and 2 show a two-button dialog whose confirm
     * label differs between them; confirming applies and cancelling restarts the hide timer.
     * States 3 and 4 show a one-button notice. Missing data, a failed request or any other state
     * only restarts the hide timer.
     */
    private static class HotRocketStateCallback implements HttpCallback {

        private WeakReference<HotRocketView> viewRef;

        public HotRocketStateCallback(HotRocketView view) {
            viewRef = new WeakReference<HotRocketView>(view);
        }

        @Override
        public void onSuccess(HttpResponse response) {
            onRocketStateResponse((HttpResponse2<HotUpApi.HotRocketStateJsonModel>) response);
        }

        @Override
        public void onFail(int i, String s) {
            IKLog.verbose(s);
            if (viewRef == null) return;
            HotRocketView view = viewRef.get();
            if (view == null) return;
            view.scheduleHide();
        }

        public void onRocketStateResponse(HttpResponse2<HotUpApi.HotRocketStateJsonModel> t) {
            if (viewRef == null) return;
            HotRocketView view = viewRef.get();
            if (view == null) return;
            if (t != null && t.getResultEntity() != null) {
                HotUpApi.HotRocketStateJsonModel model = t.getResultEntity();
                if (model.data == null) {
                    view.scheduleHide();
                    return;
                }

                switch (model.data.state) {
                    case 1:
                    case 2:
                        String confirmBtn = model.data.state == 1? AppContext.getString(R.string.hot_uo_rocket_dialog_confirm) : AppContext.getString(R.string.hot_uo_rocket_dialog_confirm_sure);
                        // The dialog is attached only to a context that is an Activity that has
                        // not begun finishing.
                        if ((view.context instanceof Activity) && !((Activity) view.context).isFinishing()) {
                            InkeDialogTwoButton twoButtonDialog = new InkeDialogTwoButton(view.context);
                            twoButtonDialog.hideTitle();
                            twoButtonDialog.setContent(model.data.title);
                            twoButtonDialog.setLeftBtnText(AppContext.getString(R.string.hot_uo_rocket_dialog_no_confirm));
                            twoButtonDialog.setRightBtnText(confirmBtn);
                            // With cancel disabled the back key cannot close the dialog, so only
                            // the two buttons can close it, and each one continues the flow.
                            twoButtonDialog.setCancelable(false);
                            twoButtonDialog.setRightBtnTextColor(AppContext.getResources().getColor(R.color.inke_color_1));
                            twoButtonDialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
                                @Override
                                public void onCancel(InkeDialogTwoButton dialog) {
                                    twoButtonDialog.dismiss();
                                    view.scheduleHide();
                                }

                                @Override
                                public void onConfirm(InkeDialogTwoButton dialog) {
                                    twoButtonDialog.dismiss();
                                    view.applyHotUp2();
                                }
                            });

                            twoButtonDialog.show();
                        }
                        break;
                    case 3:
                    case 4:
                        if ((view.context instanceof Activity) && !((Activity) view.context).isFinishing()) {
                            // The one-button dialog's only button closes it and restarts the hide
                            // timer through dismissAndRefresh.
                            final InkeDialogOneButton button = InkeDialogOneButton.newInstance(view.context);
                            button.setContent(model.data.title);
                            button.setCancelable(false);
                            button.setCanceledOnTouchOutside(false);
                            button.hideTitle();
                            button.setRightBtnTextColor(AppContext.getResources().getColor(com.cyvozo.gift.R.color.inke_color_1));
                            button.setBtnText(AppContext.getString(R.string.hot_uo_rocket_dialog_right));
                            button.setOnConfirmListener((Dialog dialog) -> {
                                dismissAndRefresh(button, view, dialog);
                            });

                            button.show();
                        }
                        break;
                    default:
                        view.scheduleHide();
                        break;
                }
            } else {
                view.scheduleHide();
            }

        }

        /**
         * Closes the notice dialog and restarts the 5-second hide timer for the view.
         */
        private static void dismissAndRefresh(InkeDialogOneButton button, HotRocketView view, Dialog dialog) {
            button.dismiss();
            view.scheduleHide();
        }
    }

    /**
     * Each tap builds a fresh callback bound weakly to this view, and the subscriber is tagged
     * with the caller's name.
     */
    private void getHotRocketState() {
        HotUpApi.getHotRocketState(new HotRocketStateCallback(this))
                .subscribe(new DefaultSubscriber("HotRocketView getHotRocketState()"));
    }

    /**
     * Reached only from the confirm button of the two-button state dialog; HotUpCallback handles
     * the result.
     */
    private void applyHotUp2() {
        HotUpApi.applyHotUp(new HotUpCallback(this))
                .subscribe(new DefaultSubscriber("HotRocketView applyHotUp()"));
    }

    /**
     * Entry point for the whole flow: it keeps the given live model and asks the server for the
     * remaining count.
     */
    public void loadHotRemain(LiveModel liveModel) {
        this.liveModel = liveModel;
        HotUpApi.getHotRemain(new HotRemainCallback(this))
                .subscribe(new DefaultSubscriber("HotRocketView getHotRemain()"));
    }

    /**
     * Each tick subtracts one second and reposts itself. Once the count goes below zero it stops
     * reposting and runs the fade-out instead.
     */
    Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            remainSeconds -= 1;

            if (remainSeconds < 0) {
                dismissRocket();
                return;
            }

            countDownView.setText(formatTime(remainSeconds));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onActive() {
        this.setVisibility(VISIBLE);
    }

    @Override
    public void onInactive() {
        this.setVisibility(GONE);
    }
}
