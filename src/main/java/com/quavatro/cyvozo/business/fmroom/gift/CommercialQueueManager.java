/*
 * Receives gift events from the EventBus on the main thread, drops those with no message or a
 * mismatched live id, loads each gift's resource and passes qualifying gifts into a
 * ContinueGiftQueue. It drives that queue with a repeating tick: a DelayedTaskScheduler fires
 * every 300 ms and posts pollTask to the main looper, so queue ticks run on the main thread. Once
 * the queue drains, a stop is scheduled three minutes out, and it is cancelled if a new gift
 * restarts the timer. setContinueGift must be called before gifts can be queued, and EventBus
 * registration must be renewed after onStop or onDestroy, since both unregister.
 */
package com.quavatro.cyvozo.business.fmroom.gift;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cyvozo.gift.bitmap.GiftMessage;
import com.cyvozo.gift.delegate.model.GiftItem;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.GiftResourceManager;
import com.cyvozo.gift.giftwall.factory.giftwall.model.GiftResourceModel;
import com.quavatro.cyvozo.base.utils.concurrent.timer.DelayedTaskScheduler;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTask;
import com.quavatro.cyvozo.business.fmroom.gift.continuegift.ContinueGiftQueue;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import de.greenrobot.event.EventBus;
import rx.functions.Action1;

public class CommercialQueueManager {

    /**
     * Null whenever the tick is stopped; startTimer and stopTimer use that null check to avoid
     * scheduling twice.
     */
    private DelayedTaskScheduler timer;
    private ContinueGiftQueue continueGift;
    private String liveId;
    /**
     * Static, so all instances post to the same main-thread handler; removeCallbacks still only
     * drops the runnables of this instance.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setLiveId(String liveId) {
        IKLog.info("%s setLiveId: %s", TAG, liveId);
        // A null liveId is still stored, but then every gift carrying a non-empty live id is
        // rejected in onEventMainThread; the stack trace shows which caller cleared it.
        if (liveId == null) {
            IKLog.error("%s: setLiveId(null): %s", TAG, Log.getStackTraceString(new RuntimeException("TRACE")));
        }
        this.liveId = liveId;
    }

    private Runnable stopTimerTask = new Runnable() {
        @Override
        public void run() {
            stopTimer();
        }
    };

    /**
     * Fired by the scheduler every 300 ms; it only posts pollTask to the main looper, so the queue
     * and its views are touched from the main thread.
     */
    private class QueueTickTask extends ScheduledTask {

        @Override
        public void run() {
            mainHandler.post(pollTask);
        }
    }

    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (null != continueGift) {
                if (!continueGift.isEmpty()) {
                    continueGift.tick();
                }
            }

            // Each empty tick posts another delayed stop; startTimer removes all of them at once
            // with removeCallbacks.
            if (!hasPendingGifts()) {
                mainHandler.postDelayed(stopTimerTask, 3 * 60 * 1000); // 队列无消息时3分钟后关闭定时器
            }
        }
    };

    private static final String TAG = "CommercialQueueManager";

    /**
     * Cancelling the pending stop first keeps a running timer alive when a gift arrives inside the
     * idle window. A new scheduler is made only if none exists; it first fires after 300 ms and
     * then every 300 ms.
     */
    private void startTimer() {
        mainHandler.removeCallbacks(stopTimerTask);
        if (timer == null) {
            timer = new DelayedTaskScheduler();
            timer.schedule(new QueueTickTask(), 300, 300);
        }
    }

    private void stopTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Called right after an enqueue, so it normally finds pending gifts and starts the tick if it
     * was stopped.
     */
    private void restartTimerIfIdle() {
        if (hasPendingGifts()) {
            startTimer();
        }
    }

    public void setContinueGift(ContinueGiftQueue continueGift) {
        this.continueGift = continueGift;
    }

    /**
     * The name follows the greenrobot EventBus convention, so the method is delivered on the main
     * thread for each posted GiftItem. The live id is read from event.name. When that id is empty,
     * the gift is accepted whatever the current liveId; otherwise it must equal liveId. A null
     * resource is rejected with the same log line.
     */
    public void onEventMainThread(GiftItem event) {
        if (event == null) return;
        final String eventLiveId = event.name;
        IKLog.info("%s receive new Gift: %s", TAG, event.name);
        final GiftMessage message = event.resource;

        if (message != null) {
            if (!TextUtils.isEmpty(eventLiveId)) {
                if (liveId == null || !liveId.equals(eventLiveId)) {
                    IKLog.error("%s !!! 接收到liveId不一致的礼物消息, queue liveId: %s, gift liveId: %s, msg: %s", TAG, liveId,
                            eventLiveId, message);
                    return;
                }
            }
        } else {
            IKLog.error("%s !!! 接收到liveId不一致的礼物消息, queue liveId: %s, gift liveId: %s, msg: %s", TAG, liveId,
                    eventLiveId, message);
            return;
        }

        IKLog.info("GiftMessage_CommercialQueueManager", "onEventMainThread_GiftEvent resID = " + message.resourceId);
        // The resource load is asynchronous, so the showState and aid filtering happen only after
        // it emits; DefaultSubscriber consumes the result and any error.
        GiftResourceManager.getInstance().loadResource(message.resourceId)
                .doOnNext(new Action1<GiftResourceModel>() {
                    @Override
                    public void call(GiftResourceModel GiftResourceModel) {
                        onResourceLoaded(GiftResourceModel);
                    }

                    public void onResourceLoaded(GiftResourceModel giftResourceModel) {
                        // Only showState 0 gifts go to the continuous queue; other modes are
                        // ignored here.
                        if (message.showState == 0) {
                            IKLog.info("GiftMessage_CommercialQueueManager", "GiftEvent ALL_SHOW");
                            CommercialQueueManager.this.onReceiveGift(message, giftResourceModel);
                        }
                    }
                })
                .subscribe(new DefaultSubscriber("Commercial queue manager --> onGiftReceived"));
    }

    private void addContinueGiftMsg(GiftMessage msg) {
        if (continueGift != null) {
            continueGift.enqueue(msg);
            IKLog.info("GiftMessage_CommercialQueueManager", "addContinueGiftMsg Done");
            restartTimerIfIdle();
        }
    }

    /**
     * Routes by the resource's aid: 5, 8, 201 and 251 are queued, and anything else is dropped.
     * For example, aid 8 reaches addContinueGiftMsg, while aid 7 returns silently.
     */
    private void onReceiveGift(GiftMessage msg, GiftResourceModel giftResourceModel) {
        if (msg == null || giftResourceModel == null) {
            IKLog.info("GiftMessage_CommercialQueueManager", "onReceiveGift param Illegal");
            return;
        }
        IKLog.info("GiftMessage_CommercialQueueManager",
                "onReceiveGift giftResourceModel.aid = " + giftResourceModel.aid);

        switch (giftResourceModel.aid) {
            case 5:
            case 8:
            case 201:
            case 251:
                IKLog.info("GiftMessage_CommercialQueueManager", "onReceiveGift_addContinueGiftMsg");
                addContinueGiftMsg(msg);
                break;
            default:
                return;
        }
    }

    private boolean hasPendingGifts() {
        return continueGift != null && !continueGift.isEmpty();
    }

    /**
     * Unregisters first so no new gifts arrive, then cancels the tick and any pending delayed
     * stop. Messages already queued are left in the ContinueGiftQueue.
     */
    private void release() {
        EventBus.getDefault().unregister(this);
        stopTimer();
        mainHandler.removeCallbacks(stopTimerTask);
    }

    /**
     * Both registration methods check isRegistered first, so calling onStart and then onResume
     * registers only once.
     */
    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void startListening() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onStop() {
        release();
    }

    public void onDestroy() {
        release();
    }
}
