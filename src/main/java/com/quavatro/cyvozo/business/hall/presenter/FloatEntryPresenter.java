/*
 * Fetches the activity float entry, shows or clears it through the view, and repeats the request
 * on a timer while the server asks for polling. Each response goes through handleResult, which
 * compares the polling settings with the stored data to decide whether to restart or stop the
 * repeating task. EventBus events let other code trigger a refetch or pause and resume polling,
 * and pollingEnabled gates every start. Call release when done so the timer stops and the
 * presenter leaves the bus.
 */
package com.quavatro.cyvozo.business.hall.presenter;

import com.quavatro.cyvozo.base.utils.concurrent.timer.DelayedTaskScheduler;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTask;
import com.quavatro.cyvozo.business.hall.event.FloatEntryRequestEvent;
import com.quavatro.cyvozo.business.hall.event.PollingStartEvent;
import com.quavatro.cyvozo.business.hall.event.PollingStopEvent;
import com.quavatro.cyvozo.business.hall.model.ActivityFloatEntryApi;
import com.quavatro.cyvozo.business.hall.model.RequestDataResult;
import com.quavatro.cyvozo.business.hall.view.ActivityFloatEntryView;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import de.greenrobot.event.EventBus;

/**
 * 轮询控制
 */
public class FloatEntryPresenter {

    /**
     * 请求到的数据结果
     */
    private RequestDataResult.Data floatEntryData;
    /**
     * 轮询过程中
     */
    private boolean polling = false;

    private final ActivityFloatEntryView view;

    /**
     * One scheduler is reused for every poll; startPolling cancels it before each new schedule.
     */
    private DelayedTaskScheduler pollTask = new DelayedTaskScheduler();

    /**
     * 轮询禁止标志
     */
    private boolean pollingEnabled = true;

    /**
     * Requests data immediately, then registers for bus events; the isRegistered check avoids
     * registering the same instance twice.
     */
    public FloatEntryPresenter(ActivityFloatEntryView view) {
        this.view = view;
        requestFloatEntry();

        // 注册事件监听
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * 从接口数据请求活动入口相关信息
     */
    private void requestFloatEntry() {
        ActivityFloatEntryApi.requestFloatEntry().subscribe(new DefaultSubscriber("") {
            @Override
            public void onNext(Object o) {
                handleResult((HttpResponse2<RequestDataResult>) o);
            }

            public void handleResult(HttpResponse2<RequestDataResult> result) {
                super.onNext(result);

                RequestDataResult resultData = result.getResultEntity();
                // Failed or empty responses are ignored, leaving the current view, stored data and
                // polling as they were.
                if (!result.isSuccess() || resultData == null || resultData.data == null) {
                    return;
                }

                // 活动关闭，清除界面
                if (resultData.data.display_switch != 1) {
                    // Clearing the stored data makes the next displayed response count as changed,
                    // so polling is reconsidered then.
                    floatEntryData = null;
                    view.clear();
                    stopPolling();
                    return;
                }

                // 展示正常数据
                view.bindData(resultData.data);

                // 判断数据是否有变化
                boolean dataChanged = isDataChanged(resultData.data);

                // 保存数据
                floatEntryData = resultData.data;

                // 只有数据变化了，才考虑是否开启轮询
                if (dataChanged) {
                    // The comparison ran before saving, because isDataChanged reads the old
                    // floatEntryData; unchanged settings leave an already running poll untouched.
                    if (resultData.data.polling_switch == 1) {
                        startPolling();
                    } else {
                        stopPolling();
                    }
                }
            }
        });

    }

    /**
     * 判断请求到的数据内容是否发生了变化（对比轮询开关和轮询间隔）
     */
    private boolean isDataChanged(RequestDataResult.Data newRequestData) {
        // 请求到的数据都为null
        if (floatEntryData == null && newRequestData == null) {
            return false;
        }

        // 请求到的数据有一个为null
        if (floatEntryData == null || newRequestData == null) {
            return true;
        }

        // 两者都不为null，对比后判断
        if (floatEntryData.polling_switch != newRequestData.polling_switch
                || floatEntryData.polling_time != newRequestData.polling_time) {
            return true;
        }

        return false;
    }

    /**
     * 定时开始逻辑
     */
    private void startPolling() {

        // Needs a nonzero switch and an interval of at least 10; for example polling_time 30
        // passes 30000 for both timing arguments below.
        if (floatEntryData == null || floatEntryData.polling_switch == 0 || floatEntryData.polling_time < 10) {
            return;
        }

        //如果轮询被禁止，return
        if (!pollingEnabled) {
            // Set false by PollingStopEvent and release, so responses arriving then do not restart
            // the timer.
            return;
        }

        //如果定时任务启动，先关闭
        pollTask.cancel();

        //启动轮询任务
        pollTask.schedule(new ScheduledTask() {
            @Override
            public void run() {
                // Each tick runs the full request, so a response can change the interval, stop
                // polling or clear the view.
                requestFloatEntry();
            }
        }, floatEntryData.polling_time * 1000, floatEntryData.polling_time * 1000);

        polling = true;
    }

    /**
     * 关闭轮询任务
     */
    private void stopPolling() {
        // Does nothing unless startPolling has set the flag.
        if (!isPolling()) {
            return;
        }

        //若此时轮询任务启动，关闭
        pollTask.cancel();

        polling = false;
    }

    /**
     * 是否为轮询任务在进行
     */
    private boolean isPolling() {
        return polling;
    }

    /**
     * 重新请求一次数据
     */
    public void onEventMainThread(FloatEntryRequestEvent event) {
        requestFloatEntry();
    }

    /**
     * 外部控制 PollingStartEvent 轮询开始
     */
    public void onEventMainThread(PollingStartEvent event) {
        pollingEnabled = true;

        //如果无数据，返回
        if (floatEntryData == null) {
            return;
        }

        //显示活动
        view.bindData(floatEntryData);

        // Unchanged data never restarts polling in handleResult, so re-enabling restarts it here
        // from the stored settings.
        if (floatEntryData.polling_switch == 1) {
            startPolling();
        }

    }

    /**
     * 外部控制 PollingStopEvent 轮询停止
     */
    public void onEventMainThread(PollingStopEvent event) {
        pollingEnabled = false;

        stopPolling();
    }

    /**
     * Unregisters from EventBus and cancels the poll task.
     */
    public void release() {
        // Disabled first so a late response cannot schedule a new timer after release.
        pollingEnabled = false;
        stopPolling();

        // 解绑EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
