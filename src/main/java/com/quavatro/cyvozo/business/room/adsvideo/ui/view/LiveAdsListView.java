/*
 * Lists the video ad tasks of a room together with a countdown until the next task. The presenter
 * pushes a LiveAdsListEntity into setLiveAdsList. That method stores the entity for the tutorial
 * link, starts or refreshes the countdown from its task time, and copies its tasks into the list
 * the adapter received at setup. One scheduled task lowers the countdown once per tick,
 * getVideoTime reports the seconds left, and stopCountDown tears the countdown down so a later
 * update can start a new one. Clicking the intro text or image opens the tutorial page, and a task
 * chosen in the adapter comes back through showTask.
 */
package com.quavatro.cyvozo.business.room.adsvideo.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.refresh.TabAwareRefreshChecker;
import com.quavatro.cyvozo.base.utils.concurrent.timer.DelayedTaskScheduler;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTask;
import com.quavatro.cyvozo.business.room.adsvideo.AdsContract;
import com.quavatro.cyvozo.business.room.adsvideo.entity.LiveAdsListEntity;
import com.quavatro.cyvozo.business.room.adsvideo.ui.adapter.TaskListAdapter;
import com.quavatro.cyvozo.business.room.adsvideo.ui.dialog.LiveAdsDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.webkit.param.WebKitParam;
import com.serenegiant.utils.UIThreadHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class LiveAdsListView extends FrameLayout implements View.OnClickListener, AdsContract.AdsListView {

    private final String logTag = LiveAdsListView.class.getName();

    private Context context;
    private AdsContract.AdsListPresenter presenter;

    /**
     * The adapter is handed this same list instance, so the list is changed in place and followed
     * by a notify call, never replaced.
     */
    private ArrayList<LiveAdsListEntity.TasksBean> tasks = new ArrayList<>();
    private LiveAdsListEntity liveAdsList = null;
    private TextView countDownTimeText;
    private TextView taskIntroText;
    private FlingSpeedRecycleView lvData;

    // 视频主播间任务倒计时
    private DelayedTaskScheduler countDownTimer = null;
    /**
     * Non-null while a tick task is scheduled; updateCountDown creates a new one only when this is
     * null.
     */
    private ScheduledTask timerTask = null;
    /**
     * Seconds left, set by each update and lowered by one per tick.
     */
    private int currentCountDownTime = 0;

    private TaskListAdapter adapter;

    public LiveAdsListView(Context context) {
        super(context);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.room_fragment_video_task,
                this, true);

        initViews();
    }

    private LinearLayout noDataLayout;
    private TextView tipsText;
    private LiveAdsPullToRefresh refreshLayout;
    private ImageView introImage;
    /**
     * Time in milliseconds of the last accepted pull. It starts at 0, so the first pull is far
     * more than a second away and is accepted.
     */
    private long lastRefreshTime;

    private void initViews() {

        noDataLayout = findViewById(R.id.lly_no_data);
        tipsText = findViewById(R.id.tv_countdown_tips);
        lvData = findViewById(R.id.lv_video_task);
        countDownTimeText = findViewById(R.id.tv_countdown);
        taskIntroText = findViewById(R.id.tv_task_intro);
        taskIntroText.setOnClickListener(this);
        introImage = findViewById(R.id.iv_task_intro);
        introImage.setOnClickListener(this);

        // The adapter receives this view as its callback target, which is how showTask is reached.
        adapter = new TaskListAdapter(context, this);
        adapter.setData(tasks);
        lvData.setFlingSpeedY(0.7);
        lvData.setHasFixedSize(true);
        final LinearLayoutManager gridLayoutManager = new SafeLinearLayoutManager(this.getContext());
        gridLayoutManager.setRecycleChildrenOnDetach(true);
        lvData.setLayoutManager(gridLayoutManager);
        // Zero-length change animation, so item updates are not crossfaded.
        lvData.getItemAnimator().setChangeDuration(0L);

        refreshLayout = findViewById(R.id.pull_refresh);
        refreshLayout.setPtrHandler(new TabAwareRefreshChecker(this.getContext(), refreshLayout) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                IKLog.info(logTag, "onRefreshBegin");

                // 控制刷新频率
                if (-1 != lastRefreshTime && Math.abs(System.currentTimeMillis() - lastRefreshTime) < 1000L) {
                    // A pull less than a second after the last accepted one ends at once. For
                    // example, pulls at 10,000 ms and 10,400 ms differ by 400, so the second
                    // completes immediately. abs keeps a clock set backwards from blocking pulls.
                    refreshLayout.refreshComplete();
                    return;
                }

                lastRefreshTime = System.currentTimeMillis();
            }
        });

        lvData.setAdapter(adapter);
    }

    private void setTaskList(List<LiveAdsListEntity.TasksBean> tasks) {

        // On null or empty input the previous items stay in tasks, but the list is hidden behind
        // the empty layout.
        if (tasks == null || tasks.isEmpty()) {
            setNoData();
            return;
        }

        noDataLayout.setVisibility(GONE);
        refreshLayout.setVisibility(VISIBLE);

        this.tasks.clear();
        this.tasks.addAll(tasks);

        adapter.notifyDataSetChanged();
    }

    /**
     * 无数据
     */
    @Override
    public void setNoData() {
        noDataLayout.setVisibility(VISIBLE);
        refreshLayout.setVisibility(GONE);

        tipsText.setVisibility(GONE);
        countDownTimeText.setVisibility(GONE);
    }

    @Override
    public void setLiveAdsList(LiveAdsListEntity entity) {
        // The entity must be non-null, because its task time and tasks are read right away.
        liveAdsList = entity;

        // 设置倒计时
        updateCountDown(entity);

        // 设置任务列表
        setTaskList(entity.getTasks());
    }

    @Override
    public void setPresenter(AdsContract.AdsListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void stopCountDown() {
        // 停止倒计时定时器
        if (countDownTimer != null) {
            // Cancelling only the scheduler would leave timerTask set. Clearing both lets
            // updateCountDown build a fresh scheduler and task.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
    }

    @Override
    public int getVideoTime() {
        // Live value: between ticks it equals the seconds shown, and once finished it is zero or
        // less.
        return currentCountDownTime;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_task_intro || i == R.id.iv_task_intro) {
            openTutorial();
        }
    }

    @Override
    public void showTask(LiveAdsListEntity.TasksBean task) {

        // Confirmation dialog tagged for playing the chosen task.
        LiveAdsDialog dialog = new LiveAdsDialog(context, R.style.confrim_dialog);
        dialog.showByTag("TAG_CONFIRM_PLAY", task);
    }

    /**
     * 打开任务教程
     */
    private void openTutorial() {
        // Stays null until a list has arrived, and is passed on as it is.
        String tutorial = null;
        if (liveAdsList != null) {
            tutorial = liveAdsList.getTask_tutorial();
        }
        WebKitParam param = new WebKitParam(tutorial);
        DMGT.gotoWebKit(getContext(), param);
    }

    /**
     * 设置倒计时
     */
    private void updateCountDown(LiveAdsListEntity entity) {

        // Shown at once, before any tick, so a fresh update displays its full time immediately.
        currentCountDownTime = entity.getTask_time();
        countDownTimeText.setText(formatTime(currentCountDownTime));

        if (currentCountDownTime <= 0) {
            tipsText.setVisibility(GONE);
            countDownTimeText.setVisibility(GONE);
        } else {
            tipsText.setVisibility(VISIBLE);
            countDownTimeText.setVisibility(VISIBLE);
            // If a countdown is already running, only currentCountDownTime is replaced, and the
            // existing task keeps ticking from the new value.
            if (countDownTimer == null) {
                countDownTimer = new DelayedTaskScheduler();
            }

            if (timerTask == null) {
                timerTask = new ScheduledTask() {
                    @Override
                    public void run() {
                        // The counter and the views are changed inside a runnable handed to
                        // UIThreadHelper.runOnUiThread, not directly in the scheduled task.
                        UIThreadHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                currentCountDownTime--;

                                if (currentCountDownTime <= 0) {
                                    tipsText.setVisibility(GONE);
                                    countDownTimeText.setVisibility(GONE);
                                    // Cancels the scheduler and clears both fields, so a later
                                    // update with a positive time starts ticking again.
                                    stopCountDown();
                                } else {
                                    countDownTimeText.setText(formatTime(currentCountDownTime));
                                }
                            }
                        });
                    }
                };

                // Each tick lowers the count by one, so a task time of 90 hides the countdown and
                // stops the timer on the ninetieth tick.
                countDownTimer.schedule(timerTask, 1000, 1000);
            }
        }
    }

    /**
     * Under an hour this gives minutes and seconds, otherwise hours, minutes and seconds, each two
     * digits with a Chinese unit suffix. For example, 75 gives 01分15秒. For 3725, minute is 62,
     * hour is 1, minute becomes 2 and second is 3725-3600-120=5, giving 01时02分05秒. Zero or
     * negative input gives 00:00.
     */
    private String formatTime(int second) {
        String time;
        if (second <= 0) {
            time = "00:00";
        } else {
            int minute = second / 60;
            if (minute < 60) {
                int second_tmp = second % 60;
                time = padTwoDigits(minute) + "分" + padTwoDigits(second_tmp) + "秒";
            } else {
                int hour = minute / 60;
                // More than 99 hours, meaning 360000 seconds or more, collapses to a fixed cap
                // string; exactly 99 hours is still formatted normally.
                if (hour > 99){
                    return "99:59:59";
                }
                minute = minute % 60;
                second = second - hour * 3600 - minute * 60;
                time = padTwoDigits(hour) + "时" + padTwoDigits(minute) + "分" + padTwoDigits(second) + "秒";
            }
        }
        return time;
    }

    private String padTwoDigits(int hours) {
        // Pads 0 to 9 with a leading zero. Negative values and values of 10 or more print as they
        // are, so 100 stays three digits.
        return (hours >= 0 && hours < 10) ? ("0" + hours) : ("" + hours);
    }
}
