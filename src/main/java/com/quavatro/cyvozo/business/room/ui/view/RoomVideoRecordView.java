/*
 * Shows a slide-up panel with a press-to-record button, times the recording on a progress bar and
 * reports each phase to a LiveRecordListener as an integer flag. Touches on the button go through
 * RecordTouchHandler. It logs a tracking event, may show a phone-binding dialog instead, and
 * otherwise turns gesture codes into start, release or cancel. startRecord runs an RxJava interval
 * that adds 30 ms per tick to recordedTime and completes on its own at maxTime. A release before
 * that completes only after at least 30% of maxTime. The gesture handler, the timer and the panel
 * controls share completed, timing and recordedTime, and resetRecordState and hidePanel return
 * them to idle.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.anim.AnimatorHelper;
import com.quavatro.cyvozo.base.ui.touch.GestureTouchListener;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.shortvideo.phonebind.ShortVideoPhoneBindDialog;
import com.quavatro.cyvozo.business.shortvideo.phonebind.ShortVideoPhoneBindManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveScreenStart;
import com.quavatro.cyvozo.network.http.SchedulerHolder;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class RoomVideoRecordView extends RelativeLayout implements View.OnClickListener {

    /**
     * Set true by show and false by hidePanel; it tracks whether the panel is open, not whether
     * the timer runs.
     */
    private boolean recording = false;

    /**
     * pressed keeps gesture code 1 from sending flag 0 more than once per press; clearPressed,
     * cancelRecord and code 0 reset it.
     */
    private boolean pressed = false;
    private boolean holding = false;

    private RelativeLayout touchInLayout;
    private ProgressBar progressBar;
    private TextView tipView;
    private ImageView startView;
    private ImageView circleView;

    private int mode;

    /**
     * Limit in milliseconds; init also uses it as the progress bar maximum, so the bar counts
     * milliseconds.
     */
    private int maxTime = 10 * 1000;
    private RecordTouchHandler touchHandler;

    /**
     * Written by the timer on its background scheduler and by setProgress on the main thread;
     * setProgress(0) zeroes it, which is how cancel and restart reset the count.
     */
    private volatile int recordedTime = 0;
    /**
     * Set on each timer tick and cleared by stopTimer or hidePanel; the outer panel, cancel button
     * and gesture codes 3 and 6 cancel only while it is true.
     */
    private volatile boolean timing = false;
    /**
     * Set by startRecord and cleared by resetRecordState; gesture code 0 uses it to tell a release
     * after recording began from a press that has not started one.
     */
    private boolean completed = false;

    private String type;
    private String liveId;
    private int uid;
    Activity activity;

    private LiveRecordListener listener;

    /**
     * Handle for the running interval; stopTimer unsubscribes it and nulls it so a second stop
     * does nothing.
     */
    private Subscription timerSubscription;
    private Subscription subscription;

    // Flags sent here: 0 start, 1 complete, 3 cancel, 4 hide, 5 timer started
    public interface LiveRecordListener {
        void onLiveRecordListener(int flag);
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
    public void setLiveid( String liveid){
        this.liveId=liveid;
    }
    public void setType(String type){
        this.type=type;
    }

    public void setOnLiveRecordListener(LiveRecordListener listener) {
        this.listener = listener;
    }

    public boolean isRecording() {
        return recording;
    }

    public RoomVideoRecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RoomVideoRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoomVideoRecordView(Context context) {
        super(context);
        init();
    }


    private void init() {
        // Passing this as the root attaches the inflated views directly under this RelativeLayout.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.room_video_record_layout, this);

        RelativeLayout touchOutLayout = (RelativeLayout) contentView.findViewById(R.id.touch_out);

        touchInLayout = (RelativeLayout) contentView.findViewById(R.id.touch_in);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress_record);
        TextView cancleView = (TextView) contentView.findViewById(R.id.record_cancle);
        tipView = (TextView) contentView.findViewById(R.id.record_tip);
        startView = (ImageView) contentView.findViewById(R.id.record_start);
        circleView = (ImageView) contentView.findViewById(R.id.circle_strock);

        touchOutLayout.setOnTouchListener(outerTouchListener);
        touchInLayout.setOnTouchListener(innerTouchListener);
        // Only the record button gets the gesture handler; the outer and inner layouts get the
        // plain listeners below.
        touchHandler = new RecordTouchHandler(this);
        startView.setOnTouchListener(touchHandler);

        cancleView.setOnClickListener(this);

        progressBar.setMax(maxTime);


    }

    /**
     * Resets progress and the pressed flag, then slides the inner panel up over 300 ms; completed
     * and any running timer are left as they are.
     */
    public void show(int mode) {
        this.setVisibility(View.VISIBLE);
        recording = true;
        this.mode = mode;
        setProgress(0);
        clearPressed();
        AnimatorHelper.slideUp(getContext(), touchInLayout, null, 300);
    }

    public void stopRecord() {
        cancelRecord();

    }

    /**
     * RecordTouchHandler reads activityRef without a null check, so this has to run before the
     * first touch reaches the record button.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        touchHandler.setActivityRef(this.activity);
    }

    private View.OnTouchListener outerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    int[] location = new int[2];
                    startView.getLocationOnScreen(location);
                    // While the timer runs, a tap outside only cancels and keeps the panel open;
                    // when idle it closes the panel and resets state.
                    if (timing) {
                        cancelRecord();
                    } else {
                        hidePanel();
                        resetRecordState();
                    }
                    // Returning true claims the gesture so later events of the same touch come
                    // back to this listener.
                    return true;
            }

            return false;
        }
    };

    private View.OnTouchListener innerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Claims ACTION_DOWN so the touch is handled by this inner layout; every other action
            // returns false.
            int eventAction = event.getAction();
            switch (eventAction) {
                case MotionEvent.ACTION_DOWN:
                    return true;
            }
            return false;
        }
    };


    /**
     * Static and holding the view and activity only through weak references, so a pending
     * long-press callback cannot keep either alive.
     */
    private static class RecordTouchHandler extends GestureTouchListener {
        private WeakReference<RoomVideoRecordView> viewRef;
        private WeakReference<Activity> activityRef;

        RecordTouchHandler(RoomVideoRecordView viewRef) {
            this.viewRef = new WeakReference<>(viewRef);
            super.setListener(listener3);
            // A press must be held 3000 ms before the base listener treats it as a long press.
            super.setLongPressDelay(3000L);
        }

        public void setActivityRef(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        private GestureTouchListener.TouchActionListener listener3 = new GestureTouchListener.TouchActionListener() {
            @Override
            public void onAction(int what) {
                if (null == viewRef) {
                    return;
                }
                // Once the view is collected, actions are ignored.
                RoomVideoRecordView view = viewRef.get();
                if (null == view) {
                    return;
                }
                // A tracking event is sent for every action code, before the phone-binding check,
                // so one gesture can log several events.
                trackStart(view);

               Activity activity = activityRef.get();
                // While phone binding is required, no action reaches handleState, so recording
                // cannot begin; the dialog shows only if the activity is still alive.
                if (ShortVideoPhoneBindManager.getInstance().needsPhoneBind()) {
                    if (activity != null) {
                        new ShortVideoPhoneBindDialog(activity).show();
                    }
                } else {
                    handleState(what, view);
                }
            }
        };

        private void trackStart(RoomVideoRecordView view) {
            TrackLiveScreenStart start = new TrackLiveScreenStart();
            start.live_id = view.liveId;
            start.live_uid = view.uid+"";
            start.role = view.type;
            RoomTracker.track(start);
        }

        // Action codes as reported by GestureTouchListener
        private void handleState(int it, RoomVideoRecordView view) {
            // Codes 4 and 5 both end through onRecordRelease, and 3 and 6 both cancel only while
            // timing.
            switch (it) {
                case 0:
                    // After startRecord has set completed, code 0 ends the recording; before that
                    // it resets pressed and holding and asks the listener to start.
                    if (view.completed) {

                        if (view.isRecordLongEnough()) {
                            view.completeRecord();
                        } else {
                            view.showTip(view.getResources().getString(R.string.record_time_too_few));
                            view.cancelRecord();
                        }

                    } else {
                        view.pressed = false;
                        view.holding = false;
                        view.notifyRecordStart();

                    }
                    break;
                case 8:

                    // Code 8 only clears pressed, so a later code 1 can send flag 0 again.
                    view.clearPressed();
                    break;
                case 1:
                    if (!view.completed) {
                        // The pressed check keeps repeated code 1 events from sending flag 0 again
                        // until pressed is cleared.
                        if (!view.pressed) {

                            view.pressed = true;
                            view.holding = true;
                            view.notifyRecordStart();
                        }
                    }

                    break;
                case 4:
                    view.onRecordRelease();
                    break;
                case 3:
                    if (view.timing) {
                        view.cancelRecord();
                    }
                    break;

                case 6:

                    if (view.timing) {
                        view.cancelRecord();
                    }
                    break;
                case 5:
                    view.onRecordRelease();
                    break;


                default:
                    break;
            }
        }
    }

    /**
     * The release completes at 3000 ms or more of a 10000 ms limit; at 2400 ms it shows the
     * too-short tip and cancels.
     */
    private void onRecordRelease() {
        if (isRecordLongEnough()) {
            completeRecord();
        } else {
            showTip(getResources().getString(R.string.record_time_too_few));
            cancelRecord();
        }
    }

    private void clearPressed() {
        pressed = false;
    }

    @Override
    public void onClick(View v) {
        // Same branching as a tap outside the panel: cancel while timing, otherwise close and
        // reset.
        if (v.getId() == R.id.record_cancle) {
            if (timing) {
                cancelRecord();
            } else {
                hidePanel();
                resetRecordState();
            }
        }

    }

    /**
     * Leaves the panel open and ready for a new press; resetRecordState stops the timer and
     * setProgress(0) clears both the bar and recordedTime.
     */
    public void cancelRecord() {

        resetRecordState();
        setProgress(0);
        pressed = false;

        if (listener != null) {
            listener.onLiveRecordListener(3);
        }
    }

    /**
     * Setting completed first makes the next gesture code 0 end the recording instead of asking to
     * start it; flag 5 goes out before the timer starts.
     */
    public void startRecord() {

        completed = true;
        int currentMode = mode;
        ServiceLocator.getInstance().getService(LoginService.class).isLogin();
        int currentUid = uid;

        if (listener != null) {
            listener.onLiveRecordListener(5);
        }

        // The outline grows to 1.2 times over 800 ms and the button turns red to show recording is
        // live.
        AnimatorHelper.scaleView(circleView, 1.2f, 800);
        startView.setBackgroundResource(R.drawable.red_record_circle_selector);

        startTimer();
    }

    private void notifyRecordStart() {

        if (listener != null) {
            listener.onLiveRecordListener(0);
        }

    }

    /**
     * All of it, including hiding the panel, runs only when a listener is set.
     */
    private void completeRecord() {
        if (listener != null) {
            listener.onLiveRecordListener(1);
            hidePanel();
            resetRecordState();
            holding = false;
        }
    }

    /**
     * Flag 4 goes out before the slide-down; the view is hidden and progress zeroed only when the
     * 300 ms animation ends.
     */
    private void hidePanel() {
        if (listener != null) {
            listener.onLiveRecordListener(4);
        }
        recording = false;
        timing = false;

        AnimatorHelper.slideDown(getContext(), touchInLayout, new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.GONE);
                setProgress(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        }, 300);
    }

    /**
     * Puts the button back to its idle drawable and stops the timer; recordedTime and the progress
     * bar are not touched here.
     */
    private void resetRecordState() {

        completed = false;


        startView.setBackgroundResource(R.drawable.default_record_circle_selector);
        stopTimer();


    }

    public boolean isTiming() {
        return timing;
    }


    /**
     * Zeroes the count and stops any earlier interval first, so two timers never add to the same
     * recordedTime.
     */
    private void startTimer() {


        setProgress(0);
        stopTimer();

        // Ticks are produced on SchedulerHolder's scheduler where the count grows, then moved to
        // the main thread for the bar, the limit check and the panel updates.
        timerSubscription = Observable.interval(30L, TimeUnit.MILLISECONDS).onBackpressureBuffer(1000L).onBackpressureDrop()
                .doOnNext(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        RoomVideoRecordView.this.timing = true;
                        // The count grows by the tick period, so it measures ticks delivered
                        // rather than wall-clock time.
                        RoomVideoRecordView.this.recordedTime += 30;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        RoomVideoRecordView.this.setProgress(recordedTime);
                    }
                })
                .filter(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {

                        // Only the tick that reaches the limit passes: with 10000 ms that is tick
                        // 334, at 10020 ms, since 333 ticks give 9990.
                        return recordedTime >= maxTime;
                    }
                })
                .doOnNext(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (listener != null) {
                            // Reaching the limit sends flag 1 even without a release, then hides
                            // the panel.
                            listener.onLiveRecordListener(1);
                        }
                        RoomVideoRecordView.this.hidePanel();

                    }
                })
                .doOnNext(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Stops the interval, so the filter lets through at most one tick per
                        // recording.
                        RoomVideoRecordView.this.resetRecordState();
                    }
                })
                .subscribeOn(SchedulerHolder.getScheduler()).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {

            }
        });


    }

    private void stopTimer() {
        // timing is cleared only when a live subscription was stopped.
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
            timerSubscription = null;
            timing = false;
        }
    }


    /**
     * Synchronized because the timer's main-thread step and UI actions both call it; it keeps
     * recordedTime and the bar equal.
     */
    private synchronized void setProgress(int progress) {
        recordedTime = progress;
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }


    private void showTip(final String string) {
        if (tipView == null || TextUtils.isEmpty(string)) {
            return;
        } else {
            // An empty text does nothing; otherwise any view Animation on the tip is cancelled
            // before a new one starts.
            if (tipView.getAnimation() != null) {
                tipView.getAnimation().cancel();
            }
        }


        tipView.setText(string);
        tipView.setVisibility(VISIBLE);

        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat(View.ALPHA, 0.0F, 1.0F);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.0F, 1.0F);
        PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.0F, 1.0F);

        // The tip pops in with alpha and scale going from 0 to 1 over 300 ms.
        final ObjectAnimator animatorA = ObjectAnimator.ofPropertyValuesHolder(tipView, holder1, holder2, holder3).setDuration(300);

        animatorA.start();

        // A 500 ms bounce 10 px up and down, then a 500 ms fade; with the pop-in the tip is
        // visible for about 1300 ms.
        final ObjectAnimator animatorB = ObjectAnimator.ofFloat(tipView, View.TRANSLATION_Y, 0.0F, -10.0F, 0.0F, 10.0F, 0.0F);
        final ObjectAnimator animatorC = ObjectAnimator.ofFloat(tipView, View.ALPHA, 1.0F, 0.0F).setDuration(500);

        animatorB.setDuration(500);

        animatorB.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animatorC.start();
            }
        });

        // The end listeners chain pop-in, bounce and fade, and the last one hides the view.
        animatorA.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animatorB.start();
            }
        });

        animatorC.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tipView.setVisibility(GONE);
            }
        });
    }


    private boolean isRecordLongEnough() {

        // 30% of the limit: 10000 * 3 / 10 = 3000 ms, computed in integer arithmetic.
        return recordedTime >= maxTime * 3 / 10;
    }

    /**
     * Stops the timer and cancels the handler's pending callbacks so no long-press action fires
     * after the owner is done with this view.
     */
    public void release() {
        stopTimer();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }

        if (touchHandler != null) {
            touchHandler.cancelPendingCallbacks();
        }

    }
}
