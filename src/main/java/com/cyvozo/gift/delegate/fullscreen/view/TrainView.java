/*
 * Plays a train gift across the screen and reports its end through an AnimationCallback. The
 * constructor inflates the layout, loads the sender avatar and builds every animator; show() makes
 * the view visible and raises the track, and the track's start calls startAnimations, which slides
 * the train and its smoke layer for 7 s, spins six wheels and schedules the first carriage bounce.
 * The handler replays that bounce 3 s after each previous bounce ends, with a round of three smoke
 * puffs, until the slide is over. The slide's end hides the view, notifies the callback and
 * releases every animator, after which the instance is not set up to play again.
 */
package com.cyvozo.gift.delegate.fullscreen.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.R;
import com.cyvozo.gift.delegate.fullscreen.callback.AnimationCallback;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.util.Locale;

public class TrainView extends RelativeLayout {
    private static final String TAG = "TrainView";

    private View rootView;
    private LayoutInflater inflater;
    private Context context;
    private boolean isPlaying = false;
    private AnimationCallback callback;

    /**
     * Smoke puffs drift for 2000 ms and rise in a tenth of that, 200 ms; SMOKE_DELAY spaces the
     * three puffs 500 ms apart.
     */
    private static final int SMOKE_DURATION = 2000;
    private static final int SMOKE_DELAY = 500;

    /**
     * Slide and wheel spin share 7000 ms so the wheels stop turning as the slide ends; 1440
     * degrees is four full turns.
     */
    private static final int FORWARD_SLIDE_DURATION = 7000;
    private static final int WHEEL_SLIDE_DURATION = 7000;
    private static final int WHEEL_ROTATION_VALUE = 1440;

    /**
     * TRAIN_END_DELAY is the pause between the end of one carriage bounce and the start of the
     * next; the track rises TRACK_MOVE_DISTANCE dp over TRACK_APPEAR_DURATION ms.
     */
    private static final int TRAIN_END_DELAY = 3000;
    private static final int TRACK_APPEAR_DURATION = 500;
    private static final int TRACK_MOVE_DISTANCE = 2;

    /**
     * Avatar URL from the constructor; an empty value means no image is loaded into senderImage.
     */
    private String senderAvatarUrl = "";

    // 火车组成部分的view
    private SimpleDraweeView senderImage; // 发送者头像
    private ImageView trackImage; // 轨道
    /**
     * contentLayout is the view the train slide translates.
     */
    private View contentLayout; // 火车 contentLayout

    private LinearLayout headLayout; // 火车头

    private LinearLayout firstBodyLayout; // 第一节
    private LinearLayout secondBodyLayout; // 第二节

    private ImageView smokePipeImage; // 烟囱
    private ImageView connectorImage; // 连接器
    private ImageView headImage; // 车头

    private ImageView wheel1Image; // 车轮1
    private ImageView wheel2Image; // 车轮2
    private ImageView wheel3Image; // 车轮3
    private ImageView wheel4Image; // 车轮4
    private ImageView wheel5Image; // 车轮5
    private ImageView wheel6Image; // 车轮6

    private ImageView firstBodyImage; // 第一节车厢
    private ImageView secondBodyImage; // 第二节车厢

    /**
     * smokeLayout is translated by its own animator in step with contentLayout.
     */
    private RelativeLayout smokeLayout; // 烟的容器
    private ImageView smokeImage1; // 烟效果1
    private ImageView smokeImage2; // 烟效果2
    private ImageView smokeImage3; // 烟效果3

    /**
     * Smoke animators are reused for every puff round, one drift and one rise per puff.
     */
    private ObjectAnimator smokeLayoutAnimator;
    private ObjectAnimator smokeMoveAnimator1;
    private ObjectAnimator smokeMoveAnimator2;
    private ObjectAnimator smokeMoveAnimator3;
    private ObjectAnimator smokeRiseAnimator1;
    private ObjectAnimator smokeRiseAnimator2;
    private ObjectAnimator smokeRiseAnimator3;

    /**
     * Created anew in each startAnimations from the six wheel animators.
     */
    private AnimatorSet wheelAnimatorSet;
    private ObjectAnimator wheelAnimator1;
    private ObjectAnimator wheelAnimator2;
    private ObjectAnimator wheelAnimator3;
    private ObjectAnimator wheelAnimator4;
    private ObjectAnimator wheelAnimator5;
    private ObjectAnimator wheelAnimator6;

    /**
     * Rebuilt on every bounce message from the two carriage animators; its end listener is what
     * drives the bounce and smoke loop.
     */
    private AnimatorSet bodyAnimatorSet;
    private ObjectAnimator firstBodyAnimator;
    private ObjectAnimator secondBodyAnimator;
    private ObjectAnimator trackAnimator;

    private String extraText = "";
    private String extraLabel = "";

    /**
     * Read for the smoke drift distance, a third of the screen width in pixels.
     */
    private DisplayMetrics screenMetrics = null;

    /**
     * Value placed in Message.arg1 to mark bounce messages; other messages are ignored by the
     * handler.
     */
    private final int animationMessageId = 1000;

    private Handler animationHandler;
    /**
     * Set false when the slide starts and true when it ends; once true, a finishing bounce
     * schedules nothing more.
     */
    private boolean isSlideFinished = false;
    private ObjectAnimator trainSlideAnimator;

    /**
     * The handler is created first, then views and animators; animators are built once here and
     * only started later.
     */
    public TrainView(Context context, AnimationCallback animationCallback, String senderIconUrl) {
        super(context);

        this.context = context;
        this.callback = animationCallback;
        this.senderAvatarUrl = senderIconUrl;

        // Bound to the constructing thread's looper, so the constructor has to run on a thread
        // with a Looper, normally the main thread.
        animationHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);

                try {
                    if (message.arg1 == animationMessageId) {
                        // releaseAnimators nulls these, so a bounce message still queued after the
                        // train finished returns here without effect.
                        if (firstBodyAnimator == null || secondBodyAnimator == null) {
                            return;
                        }
                        // Each message builds a fresh set around the same two carriage animators;
                        // setDuration(200) below overrides their own durations.
                        bodyAnimatorSet = new AnimatorSet();
                        bodyAnimatorSet.playTogether(firstBodyAnimator, secondBodyAnimator);
                        bodyAnimatorSet.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Each bounce end schedules the next bounce TRAIN_END_DELAY later
                                // and starts a smoke round. Trace: the first bounce at 500 ms ends
                                // at 700 ms, puffs start at 1200, 1700 and 2200 ms, the next
                                // bounce runs at 3700 ms, then at 6900 ms, shortly before the 7000
                                // ms slide ends.
                                if (!isSlideFinished) {
                                    Log.d(TAG, "mTrainBodyAnimatorSet onAnimationEnd");
                                    Message message = Message.obtain();
                                    message.arg1 = animationMessageId;
                                    animationHandler.sendMessageDelayed(message, TRAIN_END_DELAY);
                                    playAllSmokes();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }
                        });
                        bodyAnimatorSet.setDuration(200);
                        bodyAnimatorSet.start();
                    }
                } catch (Exception e) {
                    // Exceptions raised while building or starting a bounce are logged here
                    // instead of leaving handleMessage.
                    IKLog.errorWithThrowable(e, e.toString());
                }
            }
        };

        initViews();
        // initAnimators targets the views found in initViews, so this order is required.
        initAnimators();
    }

    private void initViews() {
        inflater = LayoutInflater.from(getContext());
        if (getLayoutId() != -1) {
            // With attachToRoot true, inflate returns this view itself, so rootView is this and
            // the layout's children are added to it.
            rootView = inflater.inflate(getLayoutId(), this, true);
        }

        this.screenMetrics = getContext().getResources().getDisplayMetrics();

        contentLayout = rootView.findViewById(R.id.train_content_layout);
        headLayout = (LinearLayout) rootView.findViewById(R.id.train_head_layout);

        firstBodyLayout = (LinearLayout) rootView.findViewById(R.id.train_first_body_layout);
        secondBodyLayout = (LinearLayout) rootView.findViewById(R.id.train_second_body_layout);

        headImage = (ImageView) rootView.findViewById(R.id.iv_train_head);
        smokePipeImage = (ImageView) rootView.findViewById(R.id.iv_train_smoke_pipe);
        connectorImage = (ImageView) rootView.findViewById(R.id.iv_train_connector);

        firstBodyImage = (ImageView) rootView.findViewById(R.id.iv_train_first_body);
        secondBodyImage = (ImageView) rootView.findViewById(R.id.iv_train_second_body);

        wheel1Image = (ImageView) rootView.findViewById(R.id.iv_train_wheel1);
        wheel2Image = (ImageView) rootView.findViewById(R.id.iv_train_wheel2);
        wheel3Image = (ImageView) rootView.findViewById(R.id.iv_train_wheel3);
        wheel4Image = (ImageView) rootView.findViewById(R.id.iv_train_wheel4);
        wheel5Image = (ImageView) rootView.findViewById(R.id.iv_train_wheel5);
        wheel6Image = (ImageView) rootView.findViewById(R.id.iv_train_wheel6);

        trackImage = (ImageView) rootView.findViewById(R.id.iv_train_track);
        senderImage = (SimpleDraweeView) rootView.findViewById(R.id.iv_sender_img);

        smokeLayout = (RelativeLayout) rootView.findViewById(R.id.smoke_layout);

        smokeImage1 = (ImageView) rootView.findViewById(R.id.iv_train_smoke01);
        smokeImage2 = (ImageView) rootView.findViewById(R.id.iv_train_smoke02);
        smokeImage3 = (ImageView) rootView.findViewById(R.id.iv_train_smoke03);

        // Avatar is loaded only for a non-empty URL.
        if (!TextUtils.isEmpty(senderAvatarUrl)) {
            ImageLoader2.loadImage(senderAvatarUrl, senderImage, R.drawable.default_head);
        }
    }

    // 初始化动画
    private void initAnimators() {
        Resources resources = getResources();
        contentLayout.measure(0, 0);
        // The train head is taken as 180 dp, converted to pixels for the slide distance.
        float trainHeadWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, resources.getDisplayMetrics());

        // 获取屏幕尺寸:
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);

        Log.d(TAG, String.format(Locale.US, "screen width:%d,height:%d", point.x, point.y));
        // The larger screen side is used so the slide is long enough in either orientation.
        int maxDimension = point.x;
        if (point.x < point.y) {
            maxDimension = point.y;
        }

        // Example: a 1080 by 2340 px screen at density 3 gives 2340 + 540 = 2880 px of rightward
        // travel.
        float slideDistance = maxDimension + trainHeadWidth;

        // 创建整列火车向前滑动的动画
        trainSlideAnimator = ObjectAnimator.ofFloat(contentLayout, "translationX", new float[]{0, slideDistance});

        trainSlideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isSlideFinished = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag is raised before hideAndNotify, so any bounce ending after this point
                // does not reschedule itself.
                isSlideFinished = true;
                hideAndNotify();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        // Only logs each slide value; it does not change the animation.
        trainSlideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float value = (Float) animation.getAnimatedValue();
                Log.d(TAG, "mTrainObjectAmiamtion onAnimationUpdate:" + value);
            }
        });

        // Same distance as the train, and startAnimations gives it the same duration, so the smoke
        // layer keeps pace with the train.
        smokeLayoutAnimator = ObjectAnimator.ofFloat(smokeLayout, "translationX", new float[]{0, slideDistance});

        // Each puff drifts left by a third of the screen width relative to the moving smoke layer;
        // the integer division gives -360 px on a 1080 px wide screen.
        smokeMoveAnimator1 = ObjectAnimator.ofFloat(smokeImage1, "translationX", new float[]{0, -screenMetrics.widthPixels / 3});
        smokeMoveAnimator2 = ObjectAnimator.ofFloat(smokeImage2, "translationX", new float[]{0, -screenMetrics.widthPixels / 3});
        smokeMoveAnimator3 = ObjectAnimator.ofFloat(smokeImage3, "translationX", new float[]{0, -screenMetrics.widthPixels / 3});

        smokeMoveAnimator1.setInterpolator(new LinearInterpolator());
        smokeMoveAnimator2.setInterpolator(new LinearInterpolator());
        smokeMoveAnimator3.setInterpolator(new LinearInterpolator());

        smokeMoveAnimator1.addListener(new SmokeVisibilityListener(smokeImage1));
        smokeMoveAnimator2.addListener(new SmokeVisibilityListener(smokeImage2));
        smokeMoveAnimator3.addListener(new SmokeVisibilityListener(smokeImage3));

        // Puffs rise 15 dp, for example 45 px at density 3.
        float smokeOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resources.getDisplayMetrics());
        smokeRiseAnimator1 = ObjectAnimator.ofFloat(smokeImage1, "translationY", new float[]{0, -smokeOffset});
        smokeRiseAnimator2 = ObjectAnimator.ofFloat(smokeImage2, "translationY", new float[]{0, -smokeOffset});
        smokeRiseAnimator3 = ObjectAnimator.ofFloat(smokeImage3, "translationY", new float[]{0, -smokeOffset});

        wheelAnimator1 = createWheelAnimator(wheel1Image);
        wheelAnimator2 = createWheelAnimator(wheel2Image);
        wheelAnimator3 = createWheelAnimator(wheel3Image);
        wheelAnimator4 = createWheelAnimator(wheel4Image);
        wheelAnimator5 = createWheelAnimator(wheel5Image);
        wheelAnimator6 = createWheelAnimator(wheel6Image);

        // Each carriage squashes to 90 percent height and back twice per bounce, accelerating
        // through it.
        firstBodyAnimator = ObjectAnimator.ofFloat(firstBodyImage, "scaleY", new float[]{0.9f, 1f, 0.9f, 1f});
        firstBodyAnimator.setInterpolator(new AccelerateInterpolator());
        secondBodyAnimator = ObjectAnimator.ofFloat(secondBodyImage, "scaleY", new float[]{0.9f, 1f, 0.9f, 1f});
        secondBodyAnimator.setInterpolator(new AccelerateInterpolator());

        float trackMoveOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TRACK_MOVE_DISTANCE, resources.getDisplayMetrics());
        // With a single value the start is read from the track's current translationY, so the
        // track moves up 2 dp from wherever it stands.
        trackAnimator = ObjectAnimator.ofFloat(trackImage, "translationY", new float[]{-trackMoveOffset});
        trackAnimator.setInterpolator(new AccelerateInterpolator());
    }

    private ObjectAnimator createWheelAnimator(ImageView wheelImage) {
        // Each wheel turns 1440 degrees over WHEEL_SLIDE_DURATION; startAnimations sets the same
        // duration again on the set.
        return ObjectAnimator.ofFloat(wheelImage, "Rotation", new float[]{0, WHEEL_ROTATION_VALUE}).setDuration(WHEEL_SLIDE_DURATION);
    }

    private int getLayoutId() {
        return R.layout.train_view;
    }

    private void playSmoke(final ImageView smokeImage, final ObjectAnimator moveAnimator, final ObjectAnimator riseAnimator, long delayMillions) {
        // The cast requires train_smoke_anim to be an animation-list drawable.
        final AnimationDrawable smoke = (AnimationDrawable) ContextCompat.getDrawable(context, R.drawable.train_smoke_anim);
        smokeImage.setImageDrawable(smoke);

        // 延迟后启动烟的帧动画和移动动画
        smokeImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                smoke.start();
                riseAnimator.setDuration(SMOKE_DURATION / 10);
                moveAnimator.setDuration(SMOKE_DURATION);
                riseAnimator.start();
                moveAnimator.start();
            }
        }, delayMillions);
    }

    public void startAnimations() {
        // Durations are set just before starting, the same 7000 ms for the slide and the smoke
        // layer.
        trainSlideAnimator.setDuration(FORWARD_SLIDE_DURATION);
        smokeLayoutAnimator.setDuration(FORWARD_SLIDE_DURATION);

        trainSlideAnimator.start();
        smokeLayoutAnimator.start();

        // A new wheel set is made on each call, running the six wheel animators together.
        wheelAnimatorSet = new AnimatorSet();
        wheelAnimatorSet.playTogether(wheelAnimator1, wheelAnimator2, wheelAnimator3,
                wheelAnimator4, wheelAnimator5, wheelAnimator6);
        wheelAnimatorSet.setDuration(WHEEL_SLIDE_DURATION);
        wheelAnimatorSet.start();

        // Putting the pivot at the bottom edge keeps each carriage's base fixed while scaleY
        // bounces; it reads getMeasuredHeight, so the carriages must have been measured by now.
        firstBodyImage.setPivotY(firstBodyImage.getMeasuredHeight());
        secondBodyImage.setPivotY(secondBodyImage.getMeasuredHeight());

        // First bounce 500 ms after the slide begins; from then on the bounce end listener keeps
        // the loop going.
        Message message = Message.obtain();
        message.arg1 = animationMessageId;
        animationHandler.sendMessageDelayed(message, 500);
    }

    private void playAllSmokes() {
        // Puffs start 500, 1000 and 1500 ms after this call.
        playSmoke(smokeImage1, smokeMoveAnimator1, smokeRiseAnimator1, SMOKE_DELAY);
        playSmoke(smokeImage2, smokeMoveAnimator2, smokeRiseAnimator2, SMOKE_DELAY * 2);
        playSmoke(smokeImage3, smokeMoveAnimator3, smokeRiseAnimator3, SMOKE_DELAY * 3);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        trackImage.setVisibility(View.VISIBLE);

        trackAnimator.setDuration(TRACK_APPEAR_DURATION);
        // All the other animations start from this listener's onAnimationStart, so the train
        // begins moving as the track starts rising, not after it.
        trackAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                startAnimations();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        trackAnimator.start();
    }

    //播放完成, 释放动画并回调
    private void finishTrain() {
        // onFinished comes last, after every animator has been cancelled and nulled.
        releaseAnimators();

        if (callback != null) {
            callback.onFinished();
        }
    }

    //隐藏和通知
    private void hideAndNotify() {
        // Hidden before onAnimationEnd is called, and finishTrain runs after both so
        // onFinished is called last.
        setVisibility(View.INVISIBLE);
        if (callback != null) {
            callback.onAnimationEnd();
        }

        finishTrain();
    }

    private void releaseAnimators() {
        // Listeners are removed before each cancel because cancel ends a running animator and
        // would otherwise run its end callbacks, such as SmokeVisibilityListener hiding a puff.
        // Nulling the carriage animators also makes any queued bounce message do nothing.
        if (trainSlideAnimator != null) {
            trainSlideAnimator.removeAllUpdateListeners();
            trainSlideAnimator.removeAllListeners();
            trainSlideAnimator.cancel();
            trainSlideAnimator = null;
        }

        if (smokeLayoutAnimator != null) {
            smokeLayoutAnimator.removeAllUpdateListeners();
            smokeLayoutAnimator.removeAllListeners();
            smokeLayoutAnimator.cancel();
            smokeLayoutAnimator = null;
        }

        if (smokeMoveAnimator1 != null) {
            smokeMoveAnimator1.removeAllUpdateListeners();
            smokeMoveAnimator1.removeAllListeners();
            smokeMoveAnimator1.cancel();
            smokeMoveAnimator1 = null;
        }

        if (smokeMoveAnimator2 != null) {
            smokeMoveAnimator2.removeAllUpdateListeners();
            smokeMoveAnimator2.removeAllListeners();
            smokeMoveAnimator2.cancel();
            smokeMoveAnimator2 = null;
        }

        if (smokeMoveAnimator3 != null) {
            smokeMoveAnimator3.removeAllUpdateListeners();
            smokeMoveAnimator3.removeAllListeners();
            smokeMoveAnimator3.cancel();
            smokeMoveAnimator3 = null;
        }

        if (smokeRiseAnimator1 != null) {
            smokeRiseAnimator1.removeAllUpdateListeners();
            smokeRiseAnimator1.removeAllListeners();
            smokeRiseAnimator1.cancel();
            smokeRiseAnimator1 = null;
        }

        if (smokeRiseAnimator2 != null) {
            smokeRiseAnimator2.removeAllUpdateListeners();
            smokeRiseAnimator2.removeAllListeners();
            smokeRiseAnimator2.cancel();
            smokeRiseAnimator2 = null;
        }

        if (smokeRiseAnimator3 != null) {
            smokeRiseAnimator3.removeAllUpdateListeners();
            smokeRiseAnimator3.removeAllListeners();
            smokeRiseAnimator3.cancel();
            smokeRiseAnimator3 = null;
        }

        if (wheelAnimatorSet != null) {
            wheelAnimatorSet.removeAllListeners();
            wheelAnimatorSet.cancel();
            wheelAnimatorSet = null;
        }

        if (wheelAnimator1 != null) {
            wheelAnimator1.removeAllUpdateListeners();
            wheelAnimator1.removeAllListeners();
            wheelAnimator1.cancel();
            wheelAnimator1 = null;
        }

        if (wheelAnimator2 != null) {
            wheelAnimator2.removeAllUpdateListeners();
            wheelAnimator2.removeAllListeners();
            wheelAnimator2.cancel();
            wheelAnimator2 = null;
        }

        if (wheelAnimator3 != null) {
            wheelAnimator3.removeAllUpdateListeners();
            wheelAnimator3.removeAllListeners();
            wheelAnimator3.cancel();
            wheelAnimator3 = null;
        }

        if (wheelAnimator4 != null) {
            wheelAnimator4.removeAllUpdateListeners();
            wheelAnimator4.removeAllListeners();
            wheelAnimator4.cancel();
            wheelAnimator4 = null;
        }

        if (wheelAnimator5 != null) {
            wheelAnimator5.removeAllUpdateListeners();
            wheelAnimator5.removeAllListeners();
            wheelAnimator5.cancel();
            wheelAnimator5 = null;
        }

        if (wheelAnimator6 != null) {
            wheelAnimator6.removeAllUpdateListeners();
            wheelAnimator6.removeAllListeners();
            wheelAnimator6.cancel();
            wheelAnimator6 = null;
        }

        if (bodyAnimatorSet != null) {
            bodyAnimatorSet.removeAllListeners();
            bodyAnimatorSet.cancel();
            bodyAnimatorSet = null;
        }

        if (firstBodyAnimator != null) {
            firstBodyAnimator.removeAllUpdateListeners();
            firstBodyAnimator.removeAllListeners();
            firstBodyAnimator.cancel();
            firstBodyAnimator = null;
        }

        if (secondBodyAnimator != null) {
            secondBodyAnimator.removeAllUpdateListeners();
            secondBodyAnimator.removeAllListeners();
            secondBodyAnimator.cancel();
            secondBodyAnimator = null;
        }

        if (trackAnimator != null) {
            trackAnimator.removeAllUpdateListeners();
            trackAnimator.removeAllListeners();
            trackAnimator.cancel();
            trackAnimator = null;
        }
    }

    /**
     * Shows its puff when the drift starts and sets it GONE when the drift ends, so puffs are seen
     * only while they drift.
     */
    private class SmokeVisibilityListener implements Animator.AnimatorListener {
        private View view;

        SmokeVisibilityListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            view.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }
    }
}
