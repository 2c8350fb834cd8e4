/*
 * Drives the conversion screen: it asks ConversionModel for lists, account data and conversions,
 * and turns each callback into calls on ConversionListViewCallback. The list and conversion
 * loaders share one pattern. onStart shows a loading state, an errCode of -1 means failure, and
 * any other code passes the model to the view. A one-shot delayed task, started by startTimer and
 * replaced by restartTimer, queries conversion messages after a delay of 250 and posts that query
 * to the main thread. subscribeResult and the timer report through two shared callback fields,
 * completionCallback and messageCallback, rather than new objects per call.
 */
package com.quavatro.cyvozo.business.commercial.gain.conversion.presenter;

import android.os.Handler;
import android.os.Looper;

import com.quavatro.cyvozo.base.utils.concurrent.timer.DelayedTaskScheduler;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTask;
import com.quavatro.cyvozo.business.commercial.gain.conversion.entity.CashAccountModel;
import com.quavatro.cyvozo.business.commercial.gain.conversion.entity.ConversionPointListModel;
import com.quavatro.cyvozo.business.commercial.gain.conversion.model.ConversionModel;
import com.quavatro.cyvozo.business.commercial.gain.conversion.model.ConversionModelImpl;
import com.quavatro.cyvozo.business.commercial.gain.conversion.ui.ConversionListViewCallback;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

/**
 * 处理转换礼物的数据请求
 */
public class ConversionPresenter {
    private static final String TAG = "a";

    private ConversionListViewCallback view;
    /**
     * Bound to the main looper; DelayedRefreshTask posts through it so the message query starts on
     * the main thread whichever thread runs the task.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null when no task is pending; startTimer creates a scheduler only while this is null.
     */
    private DelayedTaskScheduler timer;
    private ConversionModel model = new ConversionModelImpl();

    public ConversionPresenter(ConversionListViewCallback view) {
        this.view = view;
    }

    /** 点数转道具列表 */
    public void loadConversionList() {
        model.fetchConversionList(new HttpCallback<ConversionPointListModel>() {
            @Override
            public void onStart() {
                view.getConversionListStart();
            }

            @Override
            public void onResult(ConversionPointListModel model, int errCode) {
                // Only -1 counts as failure; any other code, including other nonzero values, shows
                // the list.
                if (errCode == -1) {
                    view.getConversionListFail();
                } else {
                    view.showConversionList(model);
                }
            }
        });
    }

    /** 提现账户信息 */
    public void loadCashAccount() {
        // Unlike the other loaders, this one shows no loading state and ignores errCode, passing
        // whatever model arrives to the view.
        model.fetchCashAccount(new HttpCallback<CashAccountModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(CashAccountModel model, int errCode) {
                view.showCashAccount(model);
            }
        });
    }

    /** 金额列表 */
    public void loadCrashConversionList() {
        // Uses the same view callbacks as loadConversionList, so both lists share the loading,
        // failure and display methods.
        model.fetchCashConversionList(new HttpCallback<ConversionPointListModel>() {
            @Override
            public void onStart() {
                view.getConversionListStart();
            }

            @Override
            public void onResult(ConversionPointListModel model, int errCode) {
                if (errCode == -1) {
                    view.getConversionListFail();
                } else {
                    view.showConversionList(model);
                }
            }
        });
    }

    /** 转换礼物 */
    public void convertProp(int productId, int count, long timestamp, String secret) {
        model.convertProp(productId, count, timestamp, secret, new HttpCallback<BaseModel>() {
            @Override
            public void onStart() {
                view.getConversionPropStart();
            }

            @Override
            public void onResult(BaseModel baseModel, int errCode) {
                // Success goes to onPointConversionResult here and to onCashConversionResult in
                // convertHongbao; both share the same failure callback.
                if (errCode == -1) {
                    view.getConversionPropFail();
                } else {
                    view.onPointConversionResult(baseModel);
                }
            }
        });
    }

    /** 转换红包 */
    public void convertHongbao(int productId, int count, long timestamp, String secret) {
        model.convertHongbao(productId, count, timestamp, secret, new HttpCallback<BaseModel>() {
            @Override
            public void onStart() {
                view.getConversionPropStart();
            }

            @Override
            public void onResult(BaseModel baseModel, int errCode) {
                if (errCode == -1) {
                    view.getConversionPropFail();
                } else {
                    view.onCashConversionResult(baseModel);
                }
            }
        });
    }

    /** 开启定时任务 */
    public void startTimer(long targetId) {
        // Example: startTimer(5) schedules one task for target 5; a later startTimer(7) without
        // cancelTimer does nothing, and the query still uses 5, so restartTimer is how to switch
        // targets.
        if (timer == null) {
            timer = new DelayedTaskScheduler();
            // Scheduled once with a delay of 250 in DelayedTaskScheduler's own unit; the task does
            // not repeat itself.
            timer.schedule(new DelayedRefreshTask(targetId), 250);
        }
    }

    /** 取消定时任务 */
    public void cancelTimer() {
        if (timer != null) {
            // Clearing the field after cancel lets the next startTimer create a fresh scheduler.
            timer.cancel();
            timer = null;
        }
    }

    /** 重新开启定时器 */
    public void restartTimer(long target) {
        // Cancel comes first because startTimer does nothing while a scheduler exists.
        cancelTimer();
        startTimer(target);
    }

    /** 结果订阅 */
    public void subscribeResult(long targetId) {
        // Zero or negative ids are ignored, and no query is made.
        if (targetId <= 0) {
            return;
        }
        // Results return through the shared completionCallback, which forwards success and toast
        // messages to the view.
        model.queryConversionResult(targetId, completionCallback);
    }

    /** 定时刷新数据任务 */
    private class DelayedRefreshTask extends ScheduledTask {

        /**
         * Captured when the task is created, so a restart with a new id builds a new task instead
         * of changing this one.
         */
        private long targetId;

        DelayedRefreshTask(long targetId) {
            this.targetId = targetId;
        }

        @Override
        public void run() {
            // Posting to mainHandler makes the model query start on the main thread, whichever
            // thread the scheduler uses to call run.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    model.queryConversionMessage(targetId, messageCallback);
                }
            });
        }
    }

    /**
     * Shared by every DelayedRefreshTask; tips and input values go straight to the view.
     */
    ConversionModelImpl.MessageCallback messageCallback = new ConversionModelImpl.MessageCallback() {
        @Override
        public void onTip(String tip) {
            view.showTip(tip);
        }

        @Override
        public void onInputValue(int value) {
            view.setInputValue(value);
        }
    };

    /**
     * Shared by every subscribeResult call, so results for different ids reach the view the same
     * way.
     */
    ConversionModelImpl.CompletionCallback completionCallback = new ConversionModelImpl.CompletionCallback() {
        @Override
        public void onSuccess() {
            view.onConversionSuccess();
        }

        @Override
        public void onToast(String message) {
            view.showToast(message);
        }
    };
}
