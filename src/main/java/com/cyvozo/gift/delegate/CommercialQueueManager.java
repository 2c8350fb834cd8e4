/*
 * Buffers a live room's gift and like events and feeds them to three presenters: heart likes,
 * continue gifts and full-screen gifts, each set from the view layer. Events arrive over the
 * EventBus once register() or registerBus() has run. A gift is checked against the stored live id,
 * its resource is loaded, and full-screen gifts are queued; likes go to the heart queue. Queuing
 * starts a scheduler that keeps posting checkTask to the main thread to drain the queues; once
 * nothing is pending, polling is set to stop after three minutes.
 */
package com.cyvozo.gift.delegate;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cyvozo.gift.delegate.continuegift.presenter.ContinueGiftPresenter;
import com.cyvozo.gift.delegate.model.GiftItem;
import com.cyvozo.gift.delegate.model.GiftMarker;
import com.cyvozo.gift.delegate.model.HeartLikeEvent;
import com.cyvozo.gift.delegate.model.IntPair;
import com.cyvozo.gift.delegate.face.FaceResourceLoader;
import com.cyvozo.gift.delegate.fullscreen.container.FullScreenGiftContainerPresenter;
import com.cyvozo.gift.delegate.roomheart.RoomHeartContract;
import com.cyvozo.gift.delegate.roomheart.model.HeartColor;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.GiftResourceManager;
import com.cyvozo.gift.giftwall.factory.giftwall.model.GiftResourceModel;
import com.cyvozo.gift.room.RoomCreatorHelper;
import com.cyvozo.gift.spine.entity.SensetimeResourcesModel;
import com.cyvozo.gift.bitmap.GiftMessage;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTask;
import com.quavatro.cyvozo.base.utils.concurrent.timer.DelayedTaskScheduler;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import de.greenrobot.event.EventBus;
import rx.functions.Action1;

public class CommercialQueueManager {

    static final String LOG_TAG = "CommercialQueueManager";

    /**
     * Main-looper handler shared by all instances; checkTask and stopTask both run on it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RoomHeartContract.LikeQueue heartManager;
    private ContinueGiftPresenter continueGiftManager;
    private FullScreenGiftContainerPresenter fullScreenManager;
    private String liveId;
    /**
     * Set by the view layer and passed to every full-screen consumeMsg call.
     */
    public boolean hidden = false;

    /**
     * Posted after an idle check; startPolling removes every pending copy so new work keeps
     * polling alive.
     */
    private Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            stopPolling();
        }
    };

    /**
     * Non-null only while polling. startPolling checks for null so that it never creates a second
     * scheduler.
     */
    private DelayedTaskScheduler pollTask = null;


    /**
     * Runs on the main thread. Continue gifts are drained whatever the full-screen state is. While
     * a full-screen animation is both playing and ready, hearts and further full-screen messages
     * wait for a later tick.
     */
    private Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            if (continueGiftManager != null && !continueGiftManager.isQueueEmpty()) {
                IKLog.debug("GiftMessage_CommercialQueueManager", "checkTask consumerContinueGiftMsg  tag = " + continueGiftManager.getTag());
                continueGiftManager.pollByTag(continueGiftManager.getTag());
            }
            if (fullScreenManager != null && fullScreenManager.isAnimationPlaying() && fullScreenManager.isAnimationReady()) {
                IKLog.debug("GiftMessage_CommercialQueueManager", "checkTask FullScreenGiftPlaying = " + fullScreenManager.isAnimationPlaying() + "  ;FullScreenGiftCleanScreen = " + fullScreenManager.isAnimationReady());
                return;
            }

            if (heartManager != null) {
                heartManager.dispatchNext();
            }

            // A full-screen message is consumed only when one is queued and none is playing.
            if (fullScreenManager != null && !fullScreenManager.isIdle() && !fullScreenManager.isAnimationPlaying()) {
                IKLog.debug("GiftMessage_CommercialQueueManager", "checkTask   consumeMsg ");
                fullScreenManager.consumeMsg(hidden);
            }

            // 没有待处理的消息时，3 分钟后停止轮询
            if (!hasPendingWork()) {
                // Every idle tick posts another stopTask; the first one to fire cancels the
                // scheduler, after 180 * 1000 ms = 3 minutes.
                mainHandler.postDelayed(stopTask, 180 * 1000);
            }
        }
    };

    /**
     * Stores the live id used to filter gifts. A null id is logged with a stack trace but still
     * stored, and after that any gift carrying a non-empty live id is dropped.
     */
    public void setLiveId2(String liveId) {
        IKLog.info("%s setLiveId: %s", LOG_TAG, liveId);
        if(liveId == null) {
            IKLog.error("%s: setLiveId(null): %s", LOG_TAG, Log.getStackTraceString(new RuntimeException("TRACE")));
        }
        this.liveId = liveId;
    }


    /**
     * Cancels pending stops and creates the scheduler only if there is none, passing 300 ms as
     * both of its timing arguments.
     */
    private void startPolling() {
        mainHandler.removeCallbacks(stopTask);
        if (pollTask == null) {
            pollTask = new DelayedTaskScheduler();
            pollTask.schedule(new PollTask(), 300L, 300L);
        }
    }

    private void stopPolling() {
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
    }

    /**
     * Polling starts only when some queue has work.
     */
    private void ensurePolling() {
        if (hasPendingWork()) {
            startPolling();
        }
    }

    public void setHeartManager(RoomHeartContract.LikeQueue heartManager) {
        this.heartManager = heartManager;
    }

    public void setContinueGiftManager(ContinueGiftPresenter continueGiftManager) {
        this.continueGiftManager = continueGiftManager;
    }

    public void setFullScreenManager(final FullScreenGiftContainerPresenter fullScreenManager) {
        this.fullScreenManager = fullScreenManager;
    }

    /**
     * Purges messages from the uid in the pair's second value out of all three queues.
     */
    public void onEventMainThread(final IntPair msg) {
        this.forwardCount(msg.second);
    }

    /**
     * A GiftMarker event empties the full-screen gift list.
     */
    public void onEventMainThread(final GiftMarker msg) {
        fullScreenManager.cleanGiftList();
    }

    // 收到新的礼物
    public void onEventMainThread(final GiftItem item) {
        if (null == item) {
            return;
        }

        // The item's name carries the gift's live id. An empty one skips the room check; otherwise
        // it must equal the stored liveId, so a stored "a" and a gift "b" gets logged and dropped.
        final String giftLiveId = item.name;
        IKLog.info("%s receive new Gift: %s", LOG_TAG, item.name);
        final GiftMessage message = item.resource;
        if (null == message || !TextUtils.isEmpty(giftLiveId) && (liveId == null || !liveId.equals(giftLiveId))) {
            IKLog.error("%s !!! 接收到liveId不一致的礼物消息, queue liveId: %s, gift liveId: %s, msg: %s", LOG_TAG, liveId, giftLiveId, message);
            return;
        }
        // 抽离创建人
        message.roomCreatorUid = RoomCreatorHelper.getCurrentCreatorId();
        IKLog.info("GiftMessage_CommercialQueueManager", "onEventMainThread_GiftEvent resID = " + message.resourceId);
        // The message is routed only once its resource model has loaded, and subscribing is what
        // starts the load.
        GiftResourceManager.getInstance().loadResource(message.resourceId)
                .doOnNext(new Action1<GiftResourceModel>() {
                    @Override
                    public void call(GiftResourceModel giftResourceModel) {
                        handleResource(giftResourceModel);
                    }

                    public void handleResource(final GiftResourceModel giftResourceModel) {
                        // Models of type 5 that are SensetimeResourcesModel are posted to the bus
                        // as a FaceResourceLoader and skip the queues.
                        if (null != giftResourceModel && giftResourceModel.type() == 5
                                && giftResourceModel instanceof SensetimeResourcesModel) {
                            EventBus.getDefault().post(new FaceResourceLoader((SensetimeResourcesModel) giftResourceModel, message));
                            return;
                        }

                        if (null != giftResourceModel) {
                            IKLog.error("GiftMessage_ giftResourceModel.type()::", giftResourceModel.type());
                        }

                        // A showState of 0 goes to onReceiveGift and 1 goes to onCreatorShowGift;
                        // other values are ignored. A null model still reaches these routes.
                        switch (message.showState) {
                        case 0: // 全体展示
                            IKLog.info("GiftMessage_CommercialQueueManager", "GiftEvent ALL_SHOW");
                            onReceiveGift(message, giftResourceModel);
                            break;

                        case 1://主播展示
                            IKLog.info("GiftMessage_CommercialQueueManager", "GiftEvent CREATOR_SHOW");
                            onCreatorShowGift(message, giftResourceModel);
                            break;

                        default:
                            break;
                        }
                    }
                }).subscribe(new DefaultSubscriber("Commercial queue manager --> onGiftReceived"));
    }

    // 收到新的赞
    public void onEventMainThread(final HeartLikeEvent msg) {
        // Likes are dropped until a heart queue has been set.
        if (heartManager == null) {
            return;
        }

        int[] cs = msg.colors;
        HeartColor heartColor = new HeartColor();
        // When colors is null or empty, the HeartColor keeps its defaults; otherwise entries 0, 1
        // and 2 become R, G and B.
        if (cs != null && cs.length > 0) {
            try {
                heartColor.R = cs[0];
                heartColor.G = cs[1];
                heartColor.B = cs[2];

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Likes travel through the heart queue as GiftMessage objects carrying the uid, like id,
        // color, count and type text.
        GiftMessage likeMsg = new GiftMessage();
        likeMsg.uid = msg.uid;
        likeMsg.likeId = msg.likeId;
        likeMsg.heartColor = heartColor;
        likeMsg.count = msg.count;
        likeMsg.likeText = msg.type;

        IKLog.info("LikeResourceManager", "Receive LikeMsgEvent likeID  = " + msg.likeId + "  heartColor = " + heartColor.toString());

        heartManager.enqueue(likeMsg);
        ensurePolling();
    }

    /**
     * Drops the message when no full-screen presenter is set; otherwise queues it and makes sure
     * polling is running.
     */
    private void addFullScreenGiftMsg(GiftMessage giftMessage) {
        if (fullScreenManager != null) {
            fullScreenManager.offerGiftMsg(giftMessage);
            IKLog.info("GiftMessage_CommercialQueueManager", "addFullScreenGiftMsg Done");
            ensurePolling();
        }
    }

    /**
     * Only models with aid 101 are queued, as full-screen gifts. A null message or model is logged
     * and ignored.
     */
    private void onReceiveGift(GiftMessage giftMessage, GiftResourceModel giftResourceModel) {
        if (null == giftMessage || null == giftResourceModel) {
            IKLog.info("GiftMessage_CommercialQueueManager", "onReceiveGift param Illegal");
            return;
        }
        IKLog.info("GiftMessage_CommercialQueueManager", "onReceiveGift giftResourceModel.aid = " + giftResourceModel.aid);

        // aid 101: 全屏礼物
        if (giftResourceModel.aid == 101) {
            IKLog.info("GiftMessage_CommercialQueueManager", "onReceiveGift_addFullScreenGiftMsg");
            addFullScreenGiftMsg(giftMessage);
            return;
        }

    }

    private void onCreatorShowGift(GiftMessage giftMessage, GiftResourceModel giftResourceModel) {
    }

    /**
     * True while any presenter that has been set still has queued or active work; presenters that
     * are not set count as empty.
     */
    private boolean hasPendingWork() {
        if (fullScreenManager != null && !fullScreenManager.isIdle()) {
            return true;
        }
        if (continueGiftManager != null && !continueGiftManager.isQueueEmpty()) {
            return true;
        }
        if (heartManager != null && !heartManager.isEmpty()) {
            return true;
        }
        return false;
    }

    private class PollTask extends ScheduledTask {
        @Override
        public void run() {
            // Runs on the scheduler's thread and only posts checkTask to the main thread with a
            // 200 ms delay, so the queue work itself runs on the main thread.
            mainHandler.postDelayed(checkTask, 200);
        }
    }

    /**
     * 按 uid 清理各队列中的消息
     *
     * @param uid
     */
    private void forwardCount(int uid) {
        // All three presenters are used directly here, so they must be set before IntPair events
        // arrive.
        fullScreenManager.cleanListByUid(uid);
        heartManager.removeById(uid);
        continueGiftManager.removeBySenderId(uid);
    }

    /**
     * Unregisters, stops polling, removes pending stop tasks, releases the full-screen presenter
     * and clears the heart queue; the continue-gift presenter is left untouched. Events resume
     * after register(), and polling restarts on the next enqueue.
     */
    private void shutdown() {
        EventBus.getDefault().unregister(this);
        stopPolling();
        mainHandler.removeCallbacks(stopTask);
        if (fullScreenManager != null) {
            fullScreenManager.release();
        }
        if (heartManager != null) {
            heartManager.clear();
        }
    }

    public void register() {
        // EventBus does not accept a second registration of the same subscriber, so both register
        // methods check first; registerBus() does the same.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void registerBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void stop() {
        shutdown();
    }

    public void destroy() {
        shutdown();
    }

}
