/*
 * Shows the live room's reward widget: an icon with a caption that switches between image, text,
 * treasure-box, countdown and hidden states. Status arrives two ways: from presenter requests
 * (setLiveModel, resetAndLoad and the delayed RefreshTask) and from type-26 public messages on the
 * event bus. Both paths go through applyStatus. A running countdown locks the display, so new
 * statuses are stored but not shown until the timer finishes and turns the icon into a grabbable
 * box. Tapping that box grabs a red packet, and the grab result shows a toast or a dialog. destroy
 * stops the handler, timer and animators.
 */
package com.quavatro.cyvozo.business.game.live.rocket;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.game.live.GameLiveContract;
import com.quavatro.cyvozo.business.game.live.event.PublicMessageEvent;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import de.greenrobot.event.EventBus;

public class RoomRewardView extends LinearLayout implements View.OnClickListener,RewardContract.View2 {

    private LiveModel mLiveModel;
    /**
     * Runs RefreshTask after a status's expire_time. Each scheduling first clears every pending
     * message, so at most one refresh waits at a time.
     */
    protected Handler handler = new Handler();

    private SimpleDraweeView iconView = null;
    private TextView textView = null;

    private RewardContract.Model presenter = null;

    /**
     * Current display state. The rocket animation plays only when a countdown starts from TEXT or
     * ICON, and a grab needs BOX.
     */
    private Status status = Status.UNKNOWN;

    /**
     * One task object is reused for every refresh, so removeCallbacks(refreshTask) in destroy
     * cancels whichever refresh is pending.
     */
    private RefreshTask refreshTask = new RefreshTask();

    private RewardCountDownTimer countDownTimer = null;

    /**
     * Last status received. onClick and the countdown timer read its icon, and it is replaced even
     * while a countdown runs.
     */
    private GameRewardStatusModel rewardStatus = null;


    /**
     * Keeps the H5 page event to one post until resetAndLoad clears the flag.
     */
    private boolean h5Opened = false;
    /**
     * True from a COUNTDOWN status until the timer finishes or resetAndLoad runs. While it is set,
     * applyStatus only stores the model and reschedules the refresh.
     */
    private boolean counting = false;
    /**
     * Set by destroy; after that, applyStatus ignores every status.
     */
    private boolean destroyed = false;

    public RoomRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RoomRewardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Registers on the event bus here as well as on attach, with an isRegistered check so the view
     * is never registered twice. The animators are built after iconView is found, because they
     * target it.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.game_room_reward, this);
        iconView = (SimpleDraweeView) findViewById(R.id.iv_reward);
        iconView.setOnClickListener(this);
        textView = (TextView) findViewById(R.id.tv_reward);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        presenter = new RewardPresenter(this);

        initAnimators();
    }

    public void setLiveModel(LiveModel model) {
        this.mLiveModel = model;
        if (mLiveModel != null) {
            try {
                // A live model without a creator throws NullPointerException inside the try, which
                // is only printed, so no request is sent.
                presenter.requestRewardStatus(mLiveModel.id, mLiveModel.creator.id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 重置状态并重新请求
    public void resetAndLoad(LiveModel model) {
        // Clears the H5 flag, animation, timer and countdown lock, and hides both views, so a view
        // reused for another room starts blank and then waits for the new status.
        h5Opened = false;
        animatorSet.cancel();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        counting = false;
        iconView.setVisibility(GONE);
        textView.setVisibility(GONE);
        mLiveModel = model;
        status = Status.UNKNOWN;
        if (mLiveModel != null) {
            try {
                presenter.requestRewardStatus(mLiveModel.id, mLiveModel.creator.id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }





    // {start: 动画

    private AnimatorSet animatorSet;
    private ObjectAnimator hideAnimator;
    private ObjectAnimator showAnimator;

    /**
     * Builds a two-step rocket effect on iconView: it flies up out of sight, then flies back down,
     * one second each.
     */
    private void initAnimators() {
        animatorSet = new AnimatorSet();
        // hide
        hideAnimator = ObjectAnimator.ofFloat(iconView, "translationY", 0f, -2000f);
        hideAnimator.setInterpolator(new LinearInterpolator());
        hideAnimator.setDuration(1000);
        hideAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The icon must be visible during the flight, and the caption stays hidden until
                // the icon lands.
                iconView.setVisibility(VISIBLE);
                textView.setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the top of the flight, swaps to the box image at box size, so the icon that
                // comes back down is the treasure box.
                setIconSize(false);
                iconView.setImageResource(R.drawable.game_box_default);
                iconView.setBackgroundResource(R.color.tran);
                iconView.setTag(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // show
        showAnimator = ObjectAnimator.ofFloat(iconView, "translationY", -2000f, 0);
        showAnimator.setInterpolator(new LinearInterpolator());
        showAnimator.setDuration(1000);
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The caption reappears only after landing; the countdown timer has been updating
                // its text meanwhile.
                textView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Construct the animation
        animatorSet.play(hideAnimator).before(showAnimator);
        // Chains the hide step before the show step, so one start() runs the full two-second
        // effect.
        animatorSet.play(showAnimator);
    }

    // }end: 动画


    @Override
    public void setPresenter(GameLiveContract.View2 presenter) {

    }



    @Override
    public void onStatusResult(GameRewardStatusModel model, int result) {
        // A null result from a failed request is ignored, so the current display stays.
        if (model != null) {
            applyStatus(model);
        }
    }

    @Override
    public void onGrabResult(GameGrabRedPacketModel model, int result) {
        // A server toast takes priority. Otherwise, non-empty content opens a result dialog set
        // for landscape or portrait to match the current orientation. With neither, a fixed no-win
        // toast is shown.
        if (model != null && !TextUtils.isEmpty(model.toast)) {
            ToastUtils.show(model.toast);
        } else {
            if (model != null && !TextUtils.isEmpty(model.content)) {
                if (getContext() != null) {
                        Configuration mConfiguration = getContext().getResources().getConfiguration();
                        GrabPacketResultDialog resultDialog;
                        //横屏
                        if (mConfiguration != null && mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            resultDialog = new GrabPacketResultDialog(getContext(), model.content, model.flag, true);
                        } else {
                            resultDialog = new GrabPacketResultDialog(getContext(), model.content, model.flag, false);
                        }
                        resultDialog.show();
                }
            } else {
                ToastUtils.show("很遗憾，未中奖");
            }
        }
    }



    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after an earlier detach; initView may already have registered, hence the
        // check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters on detach so the bus holds no reference to a detached view;
        // onAttachedToWindow registers again.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread by the event bus. Only messages of type 26 are read for a
     * rewardStatus, which the presenter converts before it is applied just like a fetched status.
     */
    public void onEventMainThread(PublicMessageEvent event) {
        if (event == null || event.message == null) return;
        PublicMessage msg = event.message;
        if (msg.type == 26) {
            GameRewardStatusSIOModel statusModel = msg.rewardStatus;
            if (statusModel != null) {
                applyStatus(presenter.toStatusModel(statusModel));
            }
        }
    }

    /**
     * Central state machine: icon.status selects one of five displays. Any other status value
     * changes no view, but the model is still stored and its refresh scheduled.
     */
    private void applyStatus(GameRewardStatusModel model) {
        if (destroyed) return;
        if (model == null) return;
        if (model.icon == null) return;

        // While a countdown runs, the new model replaces rewardStatus, so onTick and onFinish use
        // its texts, and its refresh is scheduled. The display and the timer are left untouched.
        if (counting) {
            this.rewardStatus = model;
            if (model.expire_time > 0) {
                handler.removeCallbacksAndMessages(null);
                // expire_time counts seconds; for example, 30 posts the refresh 30000 ms later.
                handler.postDelayed(refreshTask, model.expire_time * 1000);
            }
            return;
        }

        if (model.expire_time > 0) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(refreshTask, model.expire_time * 1000);
        }

        // An H5 action posts page_url once; later statuses with the same action post nothing until
        // resetAndLoad clears h5Opened.
        if ((model.icon.action == ClickAction.H5.getValue()) && !h5Opened) {
            EventBus.getDefault().post(new H5PageEvent(model.icon.page_url));
            h5Opened = true;
        }

        if (model.icon.status == Status.NONE.getValue()) {
            // 结束
            iconView.setVisibility(GONE);
            textView.setVisibility(GONE);
            status = Status.NONE;

            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        } else if (model.icon.status == Status.BOX.getValue()) {
            // 宝箱
            setIconSize(false);
            iconView.setVisibility(VISIBLE);
            iconView.setBackgroundResource(R.color.tran);
            iconView.setImageResource(R.drawable.game_box_default);
            iconView.setTag(null);
            status = Status.BOX;

            textView.setText("开启宝箱领奖");
            textView.setVisibility(VISIBLE);

            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        } else if (model.icon.status == Status.ICON.getValue()) {
            // 显示图片
            setIconSize(true);
            iconView.setVisibility(VISIBLE);
            iconView.setBackgroundResource(R.color.tran);
            ImageLoader2.loadImage(model.icon.icon_url, iconView);
            status = Status.ICON;

            textView.setText(model.icon.desc);
            textView.setVisibility(VISIBLE);

            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        } else if (model.icon.status == Status.TEXT.getValue()) {
            // 显示文本
            if (!TextUtils.isEmpty(model.icon.desc)) {
                textView.setVisibility(VISIBLE);
                textView.setText(Html.fromHtml(model.icon.desc));
            } else {
                textView.setVisibility(GONE);
            }
            setIconSize(true);
            iconView.setVisibility(VISIBLE);
            iconView.setBackgroundResource(R.color.tran);
            ImageLoader2.loadImage(model.icon.icon_url, iconView);
            status = Status.TEXT;

            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        } else if (model.icon.status == Status.COUNTDOWN.getValue()) {
            // 宝箱倒计时
            if ((status == Status.TEXT || status == Status.ICON) && model.icon.action_id == AnimatorType.ROCKET.getValue()) {
                animatorSet.start();
            } else {
                setIconSize(false);
                iconView.setBackgroundResource(R.color.tran);
                iconView.setImageResource(R.drawable.game_box_default);
                iconView.setTag(null);
                iconView.setVisibility(VISIBLE);
                textView.setVisibility(VISIBLE);
            }
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }

            counting = true;
            // count_down is in milliseconds with a one-second tick; for example, 10000 counts down
            // about ten seconds, and the caption shows the whole seconds left.
            countDownTimer = new RewardCountDownTimer(model.icon.count_down, 1000, model.icon.action_id);
            countDownTimer.start();
            status = Status.COUNTDOWN;
        }

        // Stored after the branches, so the timer started above reads this model's texts when it
        // ticks.
        this.rewardStatus = model;
    }

    @Override
    public void onClick(View v) {
        // Only the reward icon responds to clicks.
        if (v.getId() == R.id.iv_reward) {
            if (rewardStatus == null) return;
            if (rewardStatus.icon == null) return;

            StringBuilder param = new StringBuilder();
            if (mLiveModel != null) {
                param.append(mLiveModel.id).append("_");
            }

            if (mLiveModel != null && mLiveModel.creator != null) {
                param.append(mLiveModel.creator.id);
            }

            // An H5 action only posts an open event, and POINT shows action_str as a toast. Any
            // other action can lead to a red-packet grab.
            if (rewardStatus.icon.action == ClickAction.H5.getValue()) {
                EventBus.getDefault().post(new H5OpenEvent());
            } else if (rewardStatus.icon.action == ClickAction.POINT.getValue()) {
                if (rewardStatus.icon.action_str != null) {
                    ToastUtils.show(rewardStatus.icon.action_str);
                }
            } else {
                // A grab needs the room id, so a click with no live model is logged and ignored.
                if (mLiveModel == null) {
                    IKLog.error("RoomRewardView iv_reward click mLiveModel==null");
                    return;
                }
                // A grab is allowed only on a box whose action is REDPACKET. onFinish sets both,
                // so a finished countdown always makes the box grabbable.
                if (status == Status.BOX && rewardStatus.icon.action == ClickAction.REDPACKET.getValue()) {
                    // 抢红包
                    setIconSize(false);

                    // Clears the image and plays the box-opening frame animation held as the
                    // background; the caption is hidden.
                    iconView.setImageResource(R.color.tran);
                    iconView.setBackgroundResource(R.drawable.game_box_animation);
                    AnimationDrawable animation = (AnimationDrawable) iconView.getBackground();
                    animation.start();
                    textView.setVisibility(GONE);

                    presenter.grabRedPacket(mLiveModel.id, rewardStatus.icon.bid, rewardStatus.icon.business);
                    // Leaving BOX blocks repeat taps from sending another grab until a new status
                    // arrives.
                    status = Status.UNKNOWN;
                }
            }
        }
    }

    /**
     * Stops all async work. Later statuses are ignored, the bus registration and pending refresh
     * are released, and the timer and both animators are cancelled and dropped.
     */
    public void destroy() {
        destroyed = true;
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(refreshTask);

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Listeners are removed before cancel, because cancelling a running animator calls
        // onAnimationEnd, and the hide listener would then reset the icon.
        if (hideAnimator != null) {
            hideAnimator.removeAllUpdateListeners();
            hideAnimator.removeAllListeners();
            hideAnimator.cancel();
            hideAnimator = null;
        }

        if (showAnimator != null) {
            showAnimator.removeAllUpdateListeners();
            showAnimator.removeAllListeners();
            showAnimator.cancel();
            showAnimator = null;
        }
    }

    /**
     * Values match icon.status numbers in status models. UNKNOWN marks the time before the first
     * status and after a grab.
     */
    public enum Status {
        ICON(0), TEXT(1), COUNTDOWN(2), BOX(3), NONE(4), UNKNOWN(5);

        private int value;

        private Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * Values match icon.action. onClick acts on H5 and POINT, and BOX state plus REDPACKET allows
     * a grab.
     */
    public enum ClickAction {
        H5(0), UNKNOWN(1), REDPACKET(2), POINT(3);

        private int value;

        private ClickAction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * Values match icon.action_id. ROCKET chooses the fly-out animation when a countdown starts
     * from an image state.
     */
    public enum AnimatorType {
        DEFAULT(0), ROCKET(1);

        private int value;

        private AnimatorType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * Requests status again once expire_time has passed; a live model without a creator is handled
     * as in setLiveModel.
     */
    public class RefreshTask implements Runnable {
        @Override
        public void run() {
            if (mLiveModel == null) return;

            try {
                presenter.requestRewardStatus(mLiveModel.id, mLiveModel.creator.id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 设置图标大小
    private void setIconSize(boolean isIcon) {
        // Casts to LinearLayout.LayoutParams, so iconView's parent must be a LinearLayout. Width
        // is 48 dp either way, and isIcon picks a 68 dp height over the 42 dp box height.
        LayoutParams layoutParams = (LayoutParams) iconView.getLayoutParams();
        if (isIcon) {
            layoutParams.width = DensityUtils.dpToPx(AppContext.getApplication(), 48);
            layoutParams.height = DensityUtils.dpToPx(AppContext.getApplication(), 68);
        } else {
            layoutParams.width = DensityUtils.dpToPx(AppContext.getApplication(), 48);
            layoutParams.height = DensityUtils.dpToPx(AppContext.getApplication(), 42);
        }
        iconView.setLayoutParams(layoutParams);
    }

    // 恢复初始位置
    public void setLandInitSurfaceLayout() {
        // Removes the bottom padding that setLandSurfaceLayout adds.
        setPadding(0, 0, 0, 0);
    }

    //设置横屏下位置
    public void setLandSurfaceLayout(int padding) {
        // Lifts the widget by padding its bottom.
        setPadding(0, 0, 0, padding);
    }

    /**
     * Counts down the box. As an inner class, it updates the widget's caption, status and lock
     * directly.
     */
    public class RewardCountDownTimer extends CountDownTimer {

        /**
         * action_id from the COUNTDOWN status, written back on finish because a later status may
         * have replaced rewardStatus.
         */
        private int actionId;

        public RewardCountDownTimer(long millisInFuture, long countDownInterval, int actionId) {
            super(millisInFuture, countDownInterval);
            this.actionId = actionId;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // treasure_box_str is a template whose underscores become the seconds left; for
            // example, "_s left" at 7250 ms shows "7s left".
            if (rewardStatus.icon.treasure_box_str != null) {
                String txt = rewardStatus.icon.treasure_box_str.replaceAll("_", String.valueOf(millisUntilFinished / 1000));
                textView.setText(txt);
            } else {
                textView.setText("宝箱倒计时: " + String.valueOf(millisUntilFinished / 1000) + "s");
            }
        }

        @Override
        public void onFinish() {
            // Releases the countdown lock and shows the box. It also forces REDPACKET on the
            // stored status, so onClick allows a grab even if a newer status carried another
            // action.
            counting = false;
            textView.setText("开启宝箱领奖");
            status = Status.BOX;

            rewardStatus.icon.action_id = actionId;
            rewardStatus.icon.action = ClickAction.REDPACKET.getValue();
            // Schedules the refresh for the stored status, which may be a newer one received
            // during the countdown.
            if (rewardStatus.expire_time > 0) {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(refreshTask, rewardStatus.expire_time * 1000);
            }
        }
    }

}
