/*
 * Shows a train banner in a room: a head with the leading user's portrait and nick, a track, a
 * tail portrait and a column of car views that each carry a user portrait, plus a car count and a
 * countdown in seconds. setTrainRes must run first, because setTrainData and showTrain do nothing
 * while the image resources are null. A TrainPresenter built in the constructor drives the view
 * through the TrainContract.TrainView methods. addTrainCar sets a busy flag that isRunning
 * reports, and the car animation's end listener clears it and asks the presenter for the next
 * entry. dismissTrain stops the presenter and slides the whole layout off the bottom of the
 * screen, after which the cars are cleared.
 */
package com.quavatro.cyvozo.business.room.train.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.train.TrainContract;
import com.quavatro.cyvozo.business.room.train.TrainPresenter;
import com.quavatro.cyvozo.business.room.train.entity.TrainInfoEntity;
import com.quavatro.cyvozo.business.room.train.entity.TrainResEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 列车的容器
 */
public class TrainContainerView extends CustomBaseViewRelative implements TrainContract.TrainView {
    private RelativeLayout rootView;

    private TrainPresenter presenter;
    private TrainResEntity trainRes;

    private SimpleDraweeView trackBg;
    private SimpleDraweeView tailBg;
    private SimpleDraweeView headBg;
    private SimpleDraweeView headLightBg;
    private SimpleDraweeView headPendantBg;


    /**
     * Car views in boarding order: index 0 is the oldest and the last is the newest. The list is
     * kept in step with the children of carContainer and is trimmed back to four when a car
     * animation ends with five.
     */
    private ArrayList<TrainCarView> cars = new ArrayList<>();
    /**
     * True from the start of addTrainCar's animation until FinishCarListener runs; reported by
     * isRunning.
     */
    private boolean carAnimating = false;
    /**
     * Set by setTrainInfo and cleared only when the hide animation ends; reported by isCompleted.
     */
    private boolean trainShown = false;
    /**
     * Layout numbers filled by initDimensions before each car placement; getCarY and getCarShift
     * read them.
     */
    private int containerHeight = 0;
    private int carWidth = 0;
    private int carSpacing = 0;
    private int startOffsetY = 0;
    private RelativeLayout carContainer;

    private SimpleDraweeView headUser;
    private SimpleDraweeView tailUser;
    private TextView headNick;

    private RelativeLayout numLayout;
    private TextView numText;


    private ImageView delayIcon;

    /**
     * Largest remaining duration in seconds. The countdown writes back into it on each tick, so a
     * later update with a smaller duration cannot shorten the display.
     */
    private int durationSeconds = 0;
    private TextView durationView;
    /**
     * Created once, on first use, from the duration text's measured height, and reused for every
     * update.
     */
    private Shader gradient = null;

    private DurationTimer countDownTimer = null;
    /**
     * Held so that showing the train again can cancel a hide that is still running.
     */
    private ObjectAnimator hideAnimator = null;

    public TrainContainerView(Context context) {
        this(context, null);
    }

    public TrainContainerView(Context context, AttributeSet attr) {
        super(context, attr);
        // Lets children draw outside this view's bounds, such as cars sliding in from a negative
        // offset.
        setClipChildren(false);
        setClipToPadding(false);
        presenter = new TrainPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_train_container;
    }

    @Override
    protected void initViews() {
        rootView = (RelativeLayout) findViewById(R.id.root_view);

        // 列车的各个图片
        trackBg = (SimpleDraweeView) findViewById(R.id.sdv_track_bg);
        tailBg = (SimpleDraweeView) findViewById(R.id.sdv_tail_bg);
        headBg = (SimpleDraweeView) findViewById(R.id.sdv_head_bg);
        headLightBg = (SimpleDraweeView) findViewById(R.id.sdv_head_light_bg);
        headPendantBg = (SimpleDraweeView) findViewById(R.id.sdv_head_pendant_bg);

        carContainer = (RelativeLayout) findViewById(R.id.container);

        tailUser = (SimpleDraweeView) findViewById(R.id.sdv_tail_user);
        headUser = (SimpleDraweeView) findViewById(R.id.sdv_head_user);
        headNick = (TextView) findViewById(R.id.tv_head_user_nick);

        delayIcon = (ImageView) findViewById(R.id.iv_delay);

        numLayout = (RelativeLayout) findViewById(R.id.rl_num);
        numText = (TextView) findViewById(R.id.tv_num);

        // The same bold italic digit font is applied to the car count and to the duration text.
        Typeface numFont = ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(getContext().getAssets(), "DINNextW1GNum-BoldItalic.ttf");
        numText.setTypeface(numFont);

        durationView = (TextView) findViewById(R.id.tv_duration);
        durationView.setTypeface(numFont);
    }

    /**
     * 设置列车的相关图片资源
     */
    public void setTrainRes(TrainResEntity trainRes) {
        // A null argument keeps any earlier resources. The stored value also supplies each new
        // car's image in createCarView.
        if (trainRes == null) return;
        this.trainRes = trainRes;

        ImageLoader2.loadImage(trackBg, trainRes.track, ImageRequest.CacheChoice.DEFAULT);
        ImageLoader2.loadImage(trainRes.tail, tailBg, R.drawable.default_head, 110, 57);
        ImageLoader2.loadImage(trainRes.head, headBg, R.drawable.default_head, 110, 140);
        ImageLoader2.loadImage(trainRes.head_light, headLightBg, R.drawable.default_head, 138, 138);
        ImageLoader2.loadImage(trainRes.head_pendant, headPendantBg, R.drawable.default_head, 56, 28);
    }

    /***
     * 设置列车信息
     */
    @Override
    public void setTrainData(TrainInfoEntity entity) {
        // Nothing happens until resources are set and the entity has a head user.
        if (trainRes == null || entity == null || entity.head == null) return;

        setTrainInfo(entity);
        // Puts the layout back in place at once, without the fade that showTrain uses, in case a
        // hide had moved it down.
        if(rootView.getY() != 0) {
            rootView.setY(0);
        }
        if(rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    private void setTrainInfo(TrainInfoEntity entity) {
        // Cancelling a running animator fires the hide listener's end callback, which resets the
        // train and marks it hidden. This must therefore come before setTrainShow(true), or the
        // flag would end up false.
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator = null;
        }
        setTrainShow(true);
        // Clears the old cars, the duration value, the delay icon and the count before rebuilding
        // from the entity.
        resetTrain();
        initDimensions();
        setDuration(entity);
        setDelayStatus(entity);

        if(entity.car_num > 0) {
            createCarNumAnimator(entity.car_num).start();
        }

        setTrainHead(entity);

        // No riders: the tail portrait is hidden and no cars are built.
        if (CollectionUtils.isEmpty(entity.cars)) {
            tailUser.setVisibility(View.GONE);
        } else {
            int totalCars = entity.cars.size();
            // The last entry is the newest rider and gives the tail portrait. If it is null, the
            // cars are left unbuilt.
            UserModel user = entity.cars.get(totalCars - 1);
            if (user == null) return;

            setTailUser(user.portrait);

            // Only the newest three entries are drawn. For example, with five entries, indices 2,
            // 3 and 4 fill slots 1, 2 and 3.
            int startIndex = totalCars - 3;
            if (startIndex < 0) {
                startIndex = 0;
            }

            // 只有非空的用户占用车位
            int displayCarNum = 1;
            for (int i = startIndex; i < totalCars; i++) {
                UserModel carUser = entity.cars.get(i);
                if (carUser == null) {
                    continue;
                }

                // With hasTailUser true these adds get no finish listener, so they neither set off
                // the presenter cycle nor pulse the count, which was already animated above.
                addCar(carUser, entity.car_num, displayCarNum, true);
                displayCarNum++;
            }
        }
    }

    /**
     * 显示列车
     */
    public void showTrain(TrainInfoEntity entity) {
        if (trainRes == null || entity == null || entity.head == null) return;

        setTrainInfo(entity);

        if(rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
        // Fades the layout in over 300 ms from its top position.
        rootView.setAlpha(0);
        rootView.setY(0);
        createAlphaAnimator(rootView, 0, 300, 0, 1).start();
    }

    /***
     * 进厢
     */
    public void enterCar(TrainInfoEntity entity) {
        if (entity == null) return;

        if (presenter != null) {
            presenter.enterCar(entity);
        }
    }

    /***
     * 更新车厢
     */
    public void updateCar(TrainInfoEntity entity) {
        if (entity == null) return;
        if (presenter != null) {
            presenter.updateCar(entity);
        }
    }

    public void dismissTrain() {
        if (presenter != null) {
            presenter.stop();
        }

        hideTrain();
    }

    @Override
    public boolean isRunning() {
        return carAnimating;
    }

    private void setShowCarAnimating(boolean animating) {
        carAnimating = animating;
    }
    /**
     * 列车是否在显示
     */
    @Override
    public boolean isCompleted() {
        return trainShown;
    }

    private void setTrainShow(boolean show) {
        trainShown = show;
    }

    /**
     * 上车
     */
    @Override
    public void addTrainCar(TrainInfoEntity entity) {
        // An entry without a user draws nothing, but it still asks the presenter for the next one
        // so that processing continues.
        if (entity == null || entity.user == null) {
            if (presenter != null) {
                presenter.showNext();
            }
            return;
        }

        setShowCarAnimating(true);

        initDimensions();
        setDelayStatus(entity);
        setTailUser(entity.user.portrait);

        // Up to three cars each take their own slot, counted from the bottom; with two cars, for
        // example, the new one goes to slot 3. From the fourth on, the new car enters at position
        // 0 and the others move back.
        int displayCarNum = cars.size();
        if (displayCarNum < 3) {
            addCar(entity.user, entity.car_num, displayCarNum + 1, false);
        } else {
            addCarWithShift(entity.user, entity.car_num);
        }
    }

    /**
     * 进车头的特效
     */
    @Override
    public void startTrain(TrainInfoEntity entity) {
        if (entity == null) return;

        setDuration(entity);
        setDelayStatus(entity);
        setTrainHead(entity);

        // The head light fades in only once. Later calls just refresh the duration, the delay icon
        // and the head.
        if (headLightBg.getVisibility() == VISIBLE) return;
        headLightBg.setVisibility(VISIBLE);
        headLightBg.setAlpha(0);
        createAlphaAnimator(headLightBg, 0, 200, 0, 1).start();
    }

    private void initDimensions() {
        // Re-read on each call, because the measured height is only known after layout. At density
        // 2 this gives carWidth 110 px, carSpacing 42 px and a start offset of -320 px.
        containerHeight = carContainer.getMeasuredHeight();
        carWidth = DensityUtils.dpToPx(getContext(), 55);
        carSpacing = DensityUtils.dpToPx(getContext(), 21);
        startOffsetY = -DensityUtils.dpToPx(getContext(), 160);
    }

    /**
     * 在初始位置显示一节车厢，其他的依顺序向后移动一个车位
     *
     * @param user 新上车的用户
     */
    private void addCarWithShift(UserModel user, int carNum) {
        TrainCarView car = createCarView(user.portrait);//创建新的车厢
        // 动画
        AnimatorSet animatorSet = new AnimatorSet();
        //车厢在初始位置显示
        AnimatorSet.Builder builder = animatorSet.play(createTranslateYAnimator(car, 0, 300, startOffsetY, getCarShift(0)));
        int carSize = cars.size();
        // Walks from newest to oldest: the newest existing car moves to position 1 and the oldest
        // to position carSize. With four cars, the shifts run from 1 to 4.
        for (int i = carSize - 1, shift = 1; i >= 0; i--, shift++) {
            TrainCarView oldCar = cars.get(i);
            //把其他车厢依顺序向后移动一个车位
            ObjectAnimator translateAnimator = createTranslateYAnimator(oldCar, 200, 150, (int) oldCar.getY(), getCarShift(shift));
            builder.with(translateAnimator);
            // The oldest car fades only when there are already four cars. removeOldestCar drops it
            // from the list and the layout once the set ends.
            if (i == 0 && carSize >= 4) { //消失的车厢
                ObjectAnimator hideAnimator = createAlphaAnimator(oldCar, 200, 150, 1, 0);
                builder.with(hideAnimator);
            }
        }

        builder.with(createCarNumAnimator(carNum));

        animatorSet.addListener(new FinishCarListener(this));

        animatorSet.start();

        // Added after the loop so that the loop's shifts skip the new car; it becomes the newest
        // entry.
        cars.add(car);
    }

    /**
     * 获取第position个车位的偏移量
     */
    private int getCarShift(int position) {
        // Each position moves a car by carWidth minus carSpacing, so neighbouring cars overlap by
        // the spacing. With 55 px and 21 px, position 3 gives 102 px.
        if (position < 1) return 0;
        return position * (carWidth - carSpacing);
    }

    private void addCar(UserModel user, int carNum, int displayCarNum, boolean hasTailUser) {
        TrainCarView car = createCarView(user.portrait);//创建新的车厢
        cars.add(car);

        // 动画
        AnimatorSet animatorSet = new AnimatorSet();
        // Slides in from startOffsetY to the slot that getCarY gives, over 300 ms.
        AnimatorSet.Builder builder = animatorSet.play(createTranslateYAnimator(car, 0, 300, startOffsetY, getCarY(displayCarNum)));

        // Only adds from addTrainCar pulse the count and report completion back to the presenter.
        if (!hasTailUser) {
            builder.with(createCarNumAnimator(carNum));
            animatorSet.addListener(new FinishCarListener(this));
        }

        animatorSet.start();
    }

    private ObjectAnimator createCarNumAnimator(int carNum) {
        if(numLayout.getVisibility() != VISIBLE) {
            numLayout.setVisibility(VISIBLE);
        }

        // The text changes 200 ms after the animator is built, matching its 200 ms start delay, so
        // the new number appears as the pulse begins. The post is scheduled here, not when the
        // animator starts.
        postDelayed(() -> showCarNum(carNum), 200);

        // Scales the number up to 1.5 times and back down over 200 ms.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.5f, 1.0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.5f, 1.0f);
        ObjectAnimator animator =  ObjectAnimator.ofPropertyValuesHolder(numText, pvhX, pvhY);
        animator.setDuration(200);
        animator.setStartDelay(200);

        return animator;
    }

    private void showCarNum(int carNum) {
        numText.setText(String.format(AppContext.getString(R.string.train_car_num), Integer.valueOf(carNum)));
    }

    private void setDelayStatus(TrainInfoEntity entity) {
        // The icon is only ever turned on here; resetTrain hides it again.
        if (!entity.isShowDelay()) return;
        if (delayIcon.getVisibility() == VISIBLE) return;

        delayIcon.setVisibility(VISIBLE);
        delayIcon.setAlpha(0);
        createAlphaAnimator(delayIcon, 0, 200, 0, 1).start();
    }

    @Override
    public void setDuration(TrainInfoEntity entity) {
        // Never lowers the shown time. For example, if 40 s remain and the entity says 30, the
        // countdown restarts from 40.
        if (entity.duration > durationSeconds) {
            durationSeconds= entity.duration;
        }
        setDuration(durationSeconds);

        // Cancelling the old timer keeps two countdowns from writing to the same text.
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = new DurationTimer(durationSeconds, TrainContainerView.this);
        countDownTimer.start();
    }

    private void setDuration(int duration) {
        if (durationView == null) return;

        if(gradient == null) {
            gradient =  new LinearGradient(0,0,0,
                    durationView.getMeasuredHeight(), Color.parseColor("#FFED71"), Color.parseColor("#F4B60F"), Shader.TileMode.REPEAT);
        }
        durationView.getPaint().setShader(gradient);

        durationView.setText(String.format(AppContext.getString(R.string.train_duration), duration));
    }

    private void setTailUser(String url) {
        if (tailUser.getVisibility() != VISIBLE) {
            tailUser.setVisibility(VISIBLE);
        }

        ImageLoader2.loadImage(url, tailUser, R.drawable.default_head, 16, 16);
    }

    private void setTrainHead(TrainInfoEntity entity) {
        // A null head leaves the previous portrait and nick in place.
        if (entity.head == null) return;
        ImageLoader2.loadImage(entity.head.portrait, headUser, R.drawable.default_head, 51, 51);
        headNick.setText(entity.head.nick);
    }

    private int getCarY(int displayCarNum) {
        // A slot below 1 falls back to carWidth. Slot n sits n car widths above the container's
        // bottom, less the overlaps. With height 300, width 55 and spacing 21, slot 1 is 245, slot
        // 2 is 211 and slot 3 is 177.
        if (displayCarNum < 1) return carWidth;
        return containerHeight - displayCarNum * carWidth + (displayCarNum - 1) * carSpacing;
    }

    private TrainCarView createCarView(String url) {
        TrainCarView car = new TrainCarView(getContext());
        car.setData(trainRes.car, url);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Index 0 makes the car the first child, so it is drawn beneath every car already present.
        carContainer.addView(car, 0, params);//在最下边添加车厢
        return car;
    }

    private ObjectAnimator createTranslateYAnimator(View target, int delay, int duration, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, values);
        if (delay > 0) animator.setStartDelay(delay);
        animator.setDuration(duration);
        // Every translation speeds up towards its end.
        animator.setInterpolator(new AccelerateInterpolator());
        return animator;
    }

    private ObjectAnimator createAlphaAnimator(View target, int delay, int duration, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.ALPHA, values);
        if (delay > 0) animator.setStartDelay(delay);
        animator.setDuration(duration);
        return animator;
    }

    private void hideTrain() {
        // Slides the layout from its current top down by a full screen height over 400 ms. The end
        // listener then clears all cars and marks the train hidden.
        ObjectAnimator animator = createTranslateYAnimator(rootView, 0, 400, rootView.getY(), DensityUtils.getScreenHeight(getContext()));
        animator.addListener(new HideTrainListener(this));
        hideAnimator = animator;
        animator.start();
    }

    public void release() {
        if (presenter != null) {
            presenter.stop();
        }
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the presenter and the countdown so that neither keeps updating a detached view.
        release();
    }

    private void finishCarAnimation() {
        // The faded car is removed and the busy flag cleared before the presenter is asked for the
        // next entry.
        removeOldestCar();
        setShowCarAnimating(false);
        if (presenter != null) {
            presenter.showNext();
        }
    }

    private void finishHide() {
        resetTrain();
        setTrainShow(false);
    }

    private void resetTrain() {
        durationSeconds = 0;
        cars.clear();
        carContainer.removeAllViews();
        delayIcon.setVisibility(GONE);
        numLayout.setVisibility(GONE);
    }

    private void removeOldestCar() {
        // Trims only at five cars, the count reached after a shift-in, which leaves four.
        if (!CollectionUtils.isEmpty(cars) && cars.size() >= 5) {
            TrainCarView oldestCar = cars.remove(0);
            carContainer.removeView(oldestCar);
        }
    }

    /**
     * Holds the view weakly, so a running animation does not keep a released view alive. The end
     * callback is ignored once the view is gone.
     */
    public static class FinishCarListener extends AnimatorListenerAdapter {
        private final WeakReference<TrainContainerView> viewRef;

        FinishCarListener(TrainContainerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            TrainContainerView view = viewRef.get();
            if(view != null) {
                view.finishCarAnimation();
            }
        }
    }

    /**
     * Holds the view weakly as well. On end it resets the cars and clears the shown flag.
     */
    public static class HideTrainListener extends AnimatorListenerAdapter {
        private final WeakReference<TrainContainerView> viewRef;

        HideTrainListener(TrainContainerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            TrainContainerView view = viewRef.get();
            if(view != null) {
                view.finishHide();
            }
        }
    }

    /**
     * Counts down from the given number of seconds, ticking once a second, and writes the
     * remaining whole seconds into the view's counter and text. At the end, both become 0.
     */
    private static class DurationTimer extends CountDownTimer {
        private final WeakReference<TrainContainerView> viewRef;

        DurationTimer(long countDownInterval, TrainContainerView view) {
            super(1000* countDownInterval, 1000);
            viewRef = new WeakReference<TrainContainerView>(view);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            TrainContainerView view = viewRef.get();
            if(view == null) return;

            // Division truncates, so 4999 ms remaining shows as 4.
            int seconds = (int)(millisUntilFinished/1000);
            view.durationSeconds = seconds;
            view.setDuration(seconds);
        }

        @Override
        public void onFinish() {
            TrainContainerView view = viewRef.get();
            if(view == null) return;

            view.durationSeconds = 0;
            view.setDuration(0);
        }
    }
}
