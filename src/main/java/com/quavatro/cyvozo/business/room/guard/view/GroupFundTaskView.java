/*
 * Shows a fund gift-bag card in one of three states chosen from server data: a bag ready to open,
 * a disabled button when the viewer is not in a room, or a live countdown of the remaining watch
 * time. setData loads the counters and picks the state. The countdown state starts a TickTask that
 * each second posts message 1 to a main-looper TimerHandler, which adds one to hasGoneTime and
 * calls tick to redraw the button text and the progress ring. When the remaining time reaches
 * zero, tick adds one bag locally and switches to the openable state. Its button requests the bag
 * from the network and shows the gifts in a dialog.
 */
package com.quavatro.cyvozo.business.room.guard.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvozo.gift.giftwall.factory.giftwall.event.GiftWallEventF;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.base.ui.view.RoundProgressBar;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.concurrent.timer.DelayedTaskScheduler;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTask;
import com.quavatro.cyvozo.business.room.guard.dialog.GroupFundDialog;
import com.quavatro.cyvozo.business.room.guard.domain.GuardNetManager;
import com.quavatro.cyvozo.business.room.guard.domain.entity.OpenGiftBagEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.TrueLoveGiftEntity;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.base.utils.text.TimeFormatter;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;

import de.greenrobot.event.EventBus;
import rx.Subscription;

public class GroupFundTaskView extends CustomBaseViewFrameLayout {

    private TextView titleView;
    private TextView groupFundNumView;
    private TextView contentView;
    private FrameLayout giftRootView;
    private RoundProgressBar progressView;
    private ImageView progressGiftView;
    private TextView openButton;

    private int publisherId;
    private int goalViewSecond;  //  总观直播时长
    private int curViewSecond;   //  当前观直播时长
    private int giftBagNum;     //  基金数量
    private int remainGold;     //  已筹基金（已筹钻石）

    private Subscription netSubscription;


    /**
     * Bound to the main looper, so ticks coming from the scheduler change views on the UI thread.
     */
    private TimerHandler timerHandler;

    private final DelayedTaskScheduler timer = new DelayedTaskScheduler();
    private TickTask tickTask;
    /**
     * Set on detach when a countdown was running, so onAttachedToWindow can restart it.
     */
    private boolean resumeTimerOnAttach;

    /**
     * Seconds counted locally since the last setData; tick adds them to curViewSecond to get the
     * remaining time and progress without new server data.
     */
    private int hasGoneTime = 0;

    /**
     * Holds the view only weakly, so pending tick messages neither keep a detached view alive nor
     * reach one that was collected.
     */
    private static class TimerHandler extends Handler {

        private WeakReference<GroupFundTaskView> viewRef;

        TimerHandler(Looper looper, GroupFundTaskView v) {
            super(looper);
            viewRef = new WeakReference<GroupFundTaskView>(v);
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            GroupFundTaskView taskView = viewRef.get();
            int i = msg.what;
            if (i == 1) {
                // Each message counts one elapsed second before tick reads the total.
                taskView.setHasGoneTime(taskView.getHasGoneTime() + 1);
                taskView.tick();
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 基金课 倒计时 Task， 1s tick一次
     */
    private class TickTask extends ScheduledTask {

        @Override
        public void run() {
            // Only posts message 1 instead of touching views, so view updates run on the main
            // looper whatever thread runs this task.
            timerHandler.sendEmptyMessage(1);
        }
    }


    public GroupFundTaskView(Context context) {
        super(context);
    }

    public GroupFundTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_group_fund;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        groupFundNumView = (TextView) findViewById(R.id.tv_group_fund_num);
        contentView = (TextView) findViewById(R.id.tv_content);
        giftRootView = (FrameLayout) findViewById(R.id.group_fund_gift_root_view);
        progressView = (RoundProgressBar) findViewById(R.id.group_fund_progress);
        progressGiftView = (ImageView) findViewById(R.id.im_group_fund_progress_gift);
        openButton = (TextView) findViewById(R.id.tv_open);
        openButton.setOnClickListener(this::onOpenClick);

        // The handler must exist before any setData call, because stopTimer calls removeMessages
        // on it.
        timerHandler = new TimerHandler(Looper.getMainLooper(), this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeTimerOnAttach) {
            resumeTimerOnAttach = false;
            startTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Records whether a countdown is active before stopTimer clears tickTask; hasGoneTime is
        // kept, so after reattach the countdown resumes from the same remaining time and seconds
        // spent detached are not counted.
        resumeTimerOnAttach = tickTask != null;
        stopTimer();
        super.onDetachedFromWindow();
    }


    public void setData(TrueLoveGiftEntity data, String uid, int publisher) {
        if (data == null) {
            ToastUtils.show("基金礼包信息获取异常");
            return;
        }
        // Cancels any running countdown and resets the local count, so elapsed seconds are counted
        // from the new cur_view_second.
        stopTimer();
        hasGoneTime = 0;
         publisherId = publisher;
         goalViewSecond = data.goal_view_second;
         curViewSecond = data.cur_view_second;
         giftBagNum = data.gift_bag_num;
         remainGold = data.remain_gold;

        IKLog.verbose("GroupFundTaskView_setData: " + " publisher:" + publisher + " goal_view_second:" + goalViewSecond + " cur_view_second:" + curViewSecond + " gift_bag_num:" + giftBagNum + " remain_gold:" + remainGold);

        // Any bag in hand wins; otherwise a viewer in a room gets the countdown, and one outside
        // gets the disabled state.
        if (giftBagNum > 0) {
            setGroupFundButtonState(0);
        } else if (isInRoom()) { //  在直播间，未观看直播达到一定时长
            setGroupFundButtonState(2);
        } else {
            setGroupFundButtonState(1);
        }
    }


    private void onOpenClick(View view) {
        // Drops rapid repeat taps, so one tap sends one open request.
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        IKLog.verbose("GroupFundTaskView_onClickOpen: ");
        // The response goes to handleOpenResult; failures are only logged.
        netSubscription = GuardNetManager.openGiftBag(publisherId).subscribe(r -> handleOpenResult(r)
                , e -> logError(e));
    }


    private void handleOpenResult(HttpResponse result) {
        if (result == null) {
            return;
        }
        // A non-zero error code is shown as a toast only when the server sent a message; otherwise
        // it is ignored without feedback.
        if (result.getErrorCode() != 0) {
            if (!TextUtils.isEmpty(result.getErrorMessage())) {
                ToastUtils.show(result.getErrorMessage());
            }
            return;
        }
        OpenGiftBagEntity gbEntity = (OpenGiftBagEntity) result.getResultEntity();
        // An empty gift list shows nothing; on success an event goes to the default EventBus and
        // the gifts are shown in a dialog.
        if (gbEntity == null || CollectionUtils.isEmpty(gbEntity.data)) {
            return;
        }
        EventBus.getDefault().post(new GiftWallEventF());
        GroupFundDialog dialog = new GroupFundDialog(getContext());
        dialog.showGifts(gbEntity.data);
        dialog.show();
    }


    private static void logError(Throwable e) {
        IKLog.verbose("GroupFundTaskView_: " + e);
    }


    /**
     * 0: 可开启; 1: 不在直播间，不可开启; 2: 在直播间，倒计时中
     */
    private void setGroupFundButtonState(int giftbagState) {
        switch (giftbagState){
            case 0:
                groupFundNumView.setVisibility(VISIBLE);
                contentView.setVisibility(VISIBLE);

                // Shows the bag count and the raised diamonds, enables the button and draws the
                // ring full.
                String local = MessageFormat.format(AppContext.getString(R.string.group_fund_common_num), giftBagNum);
                String zhuan = MessageFormat.format(AppContext.getString(R.string.group_fund_diamond_num), remainGold);

                groupFundNumView.setText(local);
                contentView.setText(zhuan);

                openButton.setText(AppContext.getString(R.string.common_open));
                openButton.setBackgroundResource(R.drawable.room_fund_have_gift);
                openButton.setTextColor(Color.parseColor("#FFFFFFFF"));
                openButton.setEnabled(true);

                progressView.setProgress(100);
                break;
            case 1:
                groupFundNumView.setVisibility(GONE);
                contentView.setText(R.string.group_fund_no_gift_from_uc);

                // When not in a room, the button shows the full goal duration, converted to
                // milliseconds, and stays disabled with an empty ring.
                String timeInMills = TimeFormatter.formatDuration((long) (goalViewSecond * 1000), "mm:ss");
                openButton.setText(timeInMills);
                openButton.setTextColor(Color.parseColor("#FFD1D1D1"));
                openButton.setEnabled(false);
                openButton.setBackgroundResource(R.drawable.home_page_no_gift);

                progressView.setProgress(0);
                break;
            case 2:
                groupFundNumView.setVisibility(GONE);
                String diamond = MessageFormat.format(AppContext.getString(R.string.group_fund_diamond_num), remainGold);
                contentView.setText(diamond);

                // Remaining time is goal minus watched seconds; for example, goal 600 and cur 540
                // give 60 seconds.
                String numBySecond = TimeFormatter.formatDuration((long) ((goalViewSecond - curViewSecond) * 1000), "mm:ss");
                openButton.setText(numBySecond);
                openButton.setTextColor(Color.parseColor("#FF333333"));
                openButton.setEnabled(false);
                openButton.setBackgroundResource(R.drawable.room_fund_gift_timing);

                // Integer percent; for example, cur 150 of goal 600 gives 25.
                int current = (curViewSecond * 100) / goalViewSecond;   //  当前进度
                progressView.setProgress(current);

                // setData stops the running timer first, so only one TickTask runs at a time.
                startTimer();
                break;
        }
    }

    public int getHasGoneTime() {
        return hasGoneTime;
    }

    public void setHasGoneTime(int hasGoneTime) {
        this.hasGoneTime = hasGoneTime;
    }

    /**
     * 判断是否在直播间
     */
    private boolean isInRoom() {
        return RoomManager.ins().isInRoom();
    }

    /**
     * 开启倒计时定时器
     */
    private void startTimer() {
        IKLog.verbose("GroupFundTaskView_startTimer: ");
        try {
            tickTask = new TickTask();
            // Zero delay and a 1000 ms period, per the arguments; a scheduling error is only
            // logged and the view keeps its static text.
            timer.schedule(tickTask, 0L, 1000L);
        } catch (Exception ex) {
            IKLog.errorWithThrowable(ex, "startUpdateTabsTimer 发生异常");
        }
    }

    /**
     * 停止倒计时定时器
     */
    private void stopTimer() {
        IKLog.verbose("GroupFundTaskView_stopTimer: ");
        try {
            if (tickTask != null) {
                // Cancelling the task stops new messages, and removeMessages also drops ticks
                // already queued, so none arrive after a stop.
                tickTask.cancel();
                tickTask = null;
            }
            timerHandler.removeMessages(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 每隔一秒的逻辑
     */
    private void tick() {

        // Example: goal 600, cur 540 and hasGoneTime 10 leave 50 seconds, and the ring shows (550
        // * 100) / 600 = 91.
        int restTime = goalViewSecond - curViewSecond - hasGoneTime;

        if (restTime > 0) {
            //  重新设置按钮文字,剩余时间
            String timeInMills = TimeFormatter.formatDuration((long) (restTime * 1000), "mm:ss");
            openButton.setText(timeInMills);

            //  重新设置进度
            int current = ((curViewSecond + hasGoneTime) * 100) / goalViewSecond;   //  当前进度
            progressView.setProgress(current);
        } else {
            //  可以领取
            stopTimer();
            giftBagNum += 1;    //  手动增加一包
            setGroupFundButtonState(0);
        }
    }
}
