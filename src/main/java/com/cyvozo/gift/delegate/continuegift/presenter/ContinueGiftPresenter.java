/*
 * Queues incoming gift messages for one display area and feeds them to displays taken from a
 * weakly held container. The channel tag given to the constructor picks which queues exist: a map
 * of queues for the multi loop, one queue for the single loop, or normal and high queues with a
 * temp queue each for the default channel. A self queue exists for every non-null tag and is
 * served before all the others. Each pollByTag call runs dispatchByTag, which for the default
 * channel first runs balanceQueues to steer a waiting sender onto the idle channel, then runs
 * showFromQueue, which loads the gift resource asynchronously and hands the result to showGift on
 * the Android main thread. onStart and onDestroy clear the queues and the display, and while the
 * presenter belongs to the logged-in user a repeating task reports the backlog of the normal and
 * high queues.
 */
package com.cyvozo.gift.delegate.continuegift.presenter;

import com.cyvozo.gift.base.Lifecycle2;
import com.cyvozo.gift.bitmap.GiftMessage;
import com.cyvozo.gift.delegate.continuegift.ui.ContinueGiftDisplay;
import com.cyvozo.gift.delegate.continuegift.ui.ContinueGiftView;
import com.cyvozo.gift.delegate.continuegift.ui.ContinueGiftViewContainer;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.GiftResourceManager;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.model.GiftResourceModel;
import com.cyvozo.gift.track.TrackHelper;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.concurrent.timer.DelayedTaskScheduler;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTask;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftQueueBlock;
import com.quavatro.cyvozo.network.http.ErrorLoggingSubscriber;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ContinueGiftPresenter implements Lifecycle2 {
    /**
     * The public tags select the queue layout in initQueues and the display in getChannel; the two
     * private tags below only address the normal and high displays of the default channel inside
     * this class.
     */
    public static String SINGLE_LOOP_TAG = "GIFT_LOOP_SINGLE";
    public static String MULTI_LOOP_TAG = "GIFT_LOOP_MULTI";
    public static String DEFAULT_CHANNEL_TAG = "GIFT_DEFAULT_CHANNEL";
    private static String NORMAL_CHANNEL_TAG = "GIFT_NORMAL_CHANNEL";
    private static String HIGH_CHANNEL_TAG = "GIFT_HIGH_CHANNEL";

    /**
     * Fixed at construction; isQueueEmpty and resetChannels branch on it.
     */
    private String channelTag;

    /**
     * Only the queues that match channelTag are created and the rest stay null, which is why most
     * reads below check for null.
     */
    private ConcurrentLinkedQueue<GiftMessage> singleQueue;
    /**
     * For the default channel, each temp queue holds messages that balanceQueues has assigned to
     * that channel, and dispatchByTag drains a temp queue before its main queue.
     */
    private ConcurrentLinkedQueue<GiftMessage> highQueue, highTempQueue;
    private ConcurrentLinkedQueue<GiftMessage> giftQueue, giftTempQueue;
    /**
     * Served ahead of every other queue in dispatchByTag; while it is non-empty, showFromQueue
     * holds back any showing channel whose gift is not the current user's.
     */
    private ConcurrentLinkedQueue<GiftMessage> selfQueue;

    /**
     * Weak, so the presenter does not keep the container alive; every use checks get() for null
     * and skips the work once the container is gone.
     */
    private WeakReference<ContinueGiftViewContainer> containerRef;

    private UserInfoService userInfoService;


    /**
     * Tag passed to showFromQueue for self messages; getChannel maps any value other than the four
     * known tags to the normal gift channel.
     */
    private String selfTag;

    /**
     * Non-null only while the tracking task is scheduled; stopTimer sets it back to null so that
     * startTimer can schedule again.
     */
    private DelayedTaskScheduler timer;

    private UserModel currentUser;

    private String liveId;

    /**
     * The queues are built before the timer starts, because the tracking task reads giftQueue and
     * highQueue.
     */
    public ContinueGiftPresenter(String channelTag, ContinueGiftViewContainer container, UserModel currentUser, String liveId) {
        this.channelTag = channelTag;
        this.currentUser = currentUser;
        this.liveId = liveId;
        containerRef = new WeakReference<>(container);
        initQueues(channelTag);
        startTimer();
    }


    /**
     * Created only for MULTI_LOOP_TAG. The raw map's values are cast to
     * ConcurrentLinkedQueue<GiftMessage> when read, and none of the methods here read its keys.
     */
    private HashMap multiQueues = null;

    private void initQueues(String tag) {
        // A null tag returns before selfQueue and userInfoService are assigned, so both stay null;
        // a tag matching none of the three still gets those two but no channel queues.
        if (tag == null) return;
        if (tag.equals(MULTI_LOOP_TAG)) {
            multiQueues = new HashMap();
        } else if (tag.equals(SINGLE_LOOP_TAG)) {
            singleQueue = new ConcurrentLinkedQueue<>();
        } else if (tag.equals(DEFAULT_CHANNEL_TAG)) {
            highQueue = new ConcurrentLinkedQueue<>();
            highTempQueue = new ConcurrentLinkedQueue<>();
            giftQueue = new ConcurrentLinkedQueue<>();
            giftTempQueue = new ConcurrentLinkedQueue<>();
        }
        // showFromQueue uses this service to check whether a showing channel belongs to the
        // current user.
        userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        selfQueue = new ConcurrentLinkedQueue<>();
    }


    /**
     * Each call polls from each queue at most once and then returns; nothing here loops, so the
     * queues advance only as often as this method is called.
     */
    public void pollByTag(String tag) {
        dispatchByTag(tag);
    }

    /**
     * Runs on both onStart and onDestroy. It stops the timer and drops all pending messages; onStart
     * calls startTimer again afterwards.
     */
    private void resetChannels() {
        stopTimer();
        clearAllQueues();
        // UI
        ContinueGiftDisplay display = getChannel(channelTag);
        if (display != null) {
            display.hideGift();
            display.clearQueue();
        }
    }

    /**
     * The self queue is checked first; after that only the queues belonging to channelTag count,
     * and any other tag reports empty once the self queue is empty.
     */
    public boolean isQueueEmpty() {

        if (selfQueue != null && !selfQueue.isEmpty()) return false;
        if (channelTag.equals(MULTI_LOOP_TAG)) {
            if (multiQueues == null) return true;
            Iterator iterator = multiQueues.entrySet().iterator();
            while (iterator != null && iterator.hasNext()) {
                Map.Entry<String, ConcurrentLinkedQueue<GiftMessage>> tmpEntry = (Map.Entry<String, ConcurrentLinkedQueue<GiftMessage>>) iterator.next();
                ConcurrentLinkedQueue<GiftMessage> multiTempGiftMsgQueue =  tmpEntry.getValue();
                if (multiTempGiftMsgQueue != null && !multiTempGiftMsgQueue.isEmpty()) {
                    return false;
                }
            }
        } else if (channelTag.equals(SINGLE_LOOP_TAG)) {
            if (singleQueue != null && !singleQueue.isEmpty()) {
                return false;
            }
        } else if (channelTag.equals(DEFAULT_CHANNEL_TAG)) {
            if (highQueue != null && !highQueue.isEmpty()) {
                return false;
            } else if (highTempQueue != null && !highTempQueue.isEmpty()) {
                return false;
            } else if (giftTempQueue != null && !giftTempQueue.isEmpty()) {
                return false;
            } else if (giftQueue != null && !giftQueue.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the normal and high main queues are filtered, so messages that balanceQueues already
     * moved to the temp queues still play. ConcurrentLinkedQueue iterators are weakly consistent,
     * so removing while looping does not throw.
     */
    public void removeBySenderId(int senderId) {
        if (giftQueue != null && !giftQueue.isEmpty()) {
            // 移除 normal Queue 中该发送者的礼物
            for(GiftMessage g:giftQueue){
                if(g.sender != null && g.sender.id == senderId){
                    giftQueue.remove(g);
                }
            }
        }
        // A missing or empty high queue returns here, after the normal queue above has already
        // been handled.
        if (null == highQueue||highQueue.isEmpty()) return;
        // 移除 high Queue 中该发送者的礼物
        for(GiftMessage g:highQueue){
            if(g.sender != null && g.sender.id == senderId){
                highQueue.remove(g);
            }
        }
    }

    /**
     * Clears every queue that exists for any tag; selfQueue is not touched here.
     */
    private void clearAllQueues() {
        clearQueue(giftTempQueue);
        clearQueue(giftQueue);
        clearQueue(singleQueue);
        clearQueue(highQueue);
        clearQueue(highTempQueue);
        if (multiQueues == null) return;
        Iterator iterator = multiQueues.entrySet().iterator();
        while (iterator != null && iterator.hasNext()) {
            Map.Entry<String, ConcurrentLinkedQueue<GiftMessage>> tmpEntry = (Map.Entry<String, ConcurrentLinkedQueue<GiftMessage>>) iterator.next();
            ConcurrentLinkedQueue<GiftMessage> multiTempGiftMsgQueue = tmpEntry.getValue();
            clearQueue(multiTempGiftMsgQueue);
        }
    }

    private void clearQueue(ConcurrentLinkedQueue<GiftMessage> queue) {
        if (queue != null) queue.clear();
    }

    /**
     * Choose the displayer according to the given tag
     */
    private void dispatchByTag(String tag) {
        // My own gift has the highest priority
        if (!selfQueue.isEmpty()) {
            // While the self queue holds anything, no other queue is served on this call, even
            // when the other channels are idle.
            IKLog.info("GiftMessage_pollByTag", "mySelfgiftMsgTempQueue:" + selfQueue.size());
            showFromQueue(selfQueue, selfTag);
        } else if (tag.equals(MULTI_LOOP_TAG)) {
            if (multiQueues == null) return;
            // Every multi-loop queue is offered in turn to the same multi-live display; HashMap
            // iteration order is unspecified, so which queue goes first is not fixed.
            Iterator iterator = multiQueues.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ConcurrentLinkedQueue<GiftMessage>> tmpEntry = (Map.Entry<String, ConcurrentLinkedQueue<GiftMessage>>) iterator.next();
                ConcurrentLinkedQueue<GiftMessage> multiTempGiftMsgQueue =  tmpEntry.getValue();
                showFromQueue(multiTempGiftMsgQueue, MULTI_LOOP_TAG);
            }
        } else if (tag.equals(SINGLE_LOOP_TAG)) {
            showFromQueue(singleQueue, SINGLE_LOOP_TAG);
        } else {
            // Any tag other than multi or single reaches this branch, DEFAULT_CHANNEL_TAG
            // included, and it dereferences the four default-channel queues.
            IKLog.info("GiftMessage_pollByTag", "giftMsgQueue:" + giftQueue.size());
            if (containerRef != null && containerRef.get() != null) {
                // Both views are read once per call and passed to balanceQueues, which reads
                // isShowing and isCurrentSender from the source view and calls setCurrentSenderid
                // on either view.
                ContinueGiftView highChannelView = containerRef.get().getHighGiftChannel();
                ContinueGiftView giftChannelView = containerRef.get().getGiftChannel();
                // 播放 normal gift 的时候，应该将 high gift 中需要播放礼物区分出来，防止同一个人的连续礼物被插队播放
                balanceQueues(giftQueue, giftTempQueue, giftChannelView,
                        highQueue, highTempQueue, highChannelView);
                // 确定 high 的播放队列中是否有礼物需要进行播放
                if (!highTempQueue.isEmpty()) {
                    // The temp queue goes first, so a message that balanceQueues steered here
                    // plays before the high queue's own head.
                    showFromQueue(highTempQueue, HIGH_CHANNEL_TAG);
                } else if (!highQueue.isEmpty()) {
                    showFromQueue(highQueue, HIGH_CHANNEL_TAG);
                }
                // 播放 high gift 的时候，应该将 normal gift 中需要播放礼物区分出来，防止同一个人的连续礼物被插队播放
                balanceQueues(highQueue, highTempQueue, highChannelView,
                        giftQueue, giftTempQueue, giftChannelView);
                // Same order on the normal side: a message kept back in the temp queue for a
                // running sender plays before the main queue's head.
                if (!giftTempQueue.isEmpty()) {
                    showFromQueue(giftTempQueue, NORMAL_CHANNEL_TAG);
                } else if (!giftQueue.isEmpty()) {
                    showFromQueue(giftQueue, NORMAL_CHANNEL_TAG);
                }
                IKLog.info("GiftMessage_ContinueGiftPresenter", "giftMsgQueue:" + giftQueue.size() + ";giftMsgTempQueue:" + giftTempQueue.size() +
                        ";highGiftMsgQueue:" + highQueue.size() + ";highGiftMsgTempQueue:" + highTempQueue.size());
            }
        }
    }

    /**
     * Maps a tag to one display of the container. Any tag other than the four known ones,
     * DEFAULT_CHANNEL_TAG included, falls back to the normal gift channel, and the result is null
     * once the container has been collected.
     */
    private ContinueGiftDisplay getChannel(String tag) {
        if (containerRef != null && containerRef.get() != null) {
            if(tag.equals(MULTI_LOOP_TAG)){
                return containerRef.get().getMultiLiveGiftView();
            }
            if (tag.equals(SINGLE_LOOP_TAG)) {
                return containerRef.get().getSingleGiftChannel();
            }
            if (tag.equals(NORMAL_CHANNEL_TAG)) {
                return containerRef.get().getGiftChannel();
            }
            if (tag.equals(HIGH_CHANNEL_TAG)) {
                return containerRef.get().getHighGiftChannel();
            }
            return containerRef.get().getGiftChannel();
        }
        return null;
    }

    private void showFromQueue(ConcurrentLinkedQueue<GiftMessage> queue, final String tag) {
        // The peek check keeps the later queue.peek() call from returning null.
        if (queue == null || queue.isEmpty() || queue.peek() == null) return;
        IKLog.info("GiftMessage_ContinueGiftPresenter", "pollMessage  tag = " + tag);

        ContinueGiftDisplay channel = getChannel(tag);
        if (channel == null) return;
        //If my own gift is being shown,other gifts will not be shown
        if (selfQueue != null && !selfQueue.isEmpty() && channel.isShowing()) {
            // The owner check here uses the current user from UserInfoService, not the currentUser
            // passed to the constructor.
            if (!channel.isGiftOwner(userInfoService.getCurrentUser())) return;
        }
        // While the channel is showing, only gifts from the sender being shown may follow
        if (channel.isShowing()) {
            if (!channel.isGiftOwner(queue.peek().sender)) return;
        }
        // The message leaves the queue here, before its resource has loaded, and this class does
        // not put it back.
        final GiftMessage message = queue.poll();
        if (message == null) return;
        // Loading is asynchronous and onNext is delivered on the Android main thread, where a
        // GiftModel is built from the message and shown with the message's seq as the repeat
        // count.
        GiftResourceManager.getInstance().loadResource(message.resourceId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ErrorLoggingSubscriber<GiftResourceModel>() {
            @Override
            protected void onFinished() {
            }

            @Override
            public void onNext(GiftResourceModel giftResource) {
                GiftModel gift = new GiftModel();
                gift.id = message.giftId;
                gift.gift_name = message.giftName;
                gift.ec = message.ec;
                IKLog.info("GiftMessage_ContinueGiftPresenter", "pollMessage  showGift:giftName = " + gift.gift_name);
                showGift(gift, giftResource, message.sender, message.seq, tag);
            }
        });
    }

    /**
     * Public, so a gift can also be shown without going through the queues; a null gift or sender,
     * or no display for the tag, does nothing.
     */
    public void showGift(GiftModel gift, GiftResourceModel giftResource, UserModel sender, int repeatCount, final String tag) {
        if (gift == null || sender == null) return;
        ContinueGiftDisplay channel = getChannel(tag);
        if (channel == null) return;
        // the channel is already showing this sender's gift, append to it
        if (channel.isGiftOwner(sender)) {
            // A count of 0 is passed on as 1: seq 0 appends with 1, seq 7 with 7.
            repeatCount = repeatCount == 0 ? 1 : repeatCount;
            channel.appendGift(gift, giftResource, repeatCount);
        } else {
            // A null resource is routed as aid 8 and shown with showStaticGift. Aid 255 is only
            // logged, 5 and 201 start a gift with a repeat count of at least 1, and any other aid
            // shows nothing.
            switch (giftResource != null ? giftResource.aid : 8) {
                case 255:
                    IKLog.info("GiftMessage_ContinueGiftPresenter", "showGift AID_PUBLIC_CHAT Do Not Need Show");
                    break;
                case 5:
                case 201: {
                    repeatCount = repeatCount == 0 ? 1 : repeatCount;
                    IKLog.info("GiftMessage_ContinueGiftPresenter", "showGift AID_CONTINUE_GIFT || AID_CONTINUE_UPDATE_GIFT giftView start");
                    channel.startGift(gift, giftResource, sender, repeatCount);
                    break;
                }
                case 8: {
                    IKLog.info("GiftMessage_ContinueGiftPresenter", "showGift AID_COMMON giftView showForOnce");
                    channel.showStaticGift(gift, giftResource, sender);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 根据用户id区分播放
     * 目标队列都为空时，从来源队列取出头结点，按发送者分配到目标或来源的播放列表
     *
     * @param highGiftQueue      目标礼物列表
     * @param highGiftTempQueue  目标礼物筛选过后的播放列表
     * @param giftViewShortVideo 目标礼物通道
     * @param normalGiftQueue    来源礼物列表
     * @param normalTempQueue    来源礼物筛选过后的播放列表
     * @param normalGiftView     来源礼物通道
     */
    private synchronized void balanceQueues(ConcurrentLinkedQueue<GiftMessage> highGiftQueue, ConcurrentLinkedQueue<GiftMessage> highGiftTempQueue, ContinueGiftDisplay giftViewShortVideo,
                                            ConcurrentLinkedQueue<GiftMessage> normalGiftQueue, ConcurrentLinkedQueue<GiftMessage> normalTempQueue, ContinueGiftDisplay normalGiftView) {
        // The first three arguments are the side being filled and the last three the side being
        // drained, whatever the parameter names say; dispatchByTag calls it once each way. It is
        // synchronized on the presenter, so two calls never interleave their polls and offers.
        if (highGiftQueue == null || highGiftTempQueue == null) return;
        // Acts only when the target side has nothing queued at all; otherwise the source keeps its
        // order.
        if (!highGiftTempQueue.isEmpty() || !highGiftQueue.isEmpty()) return;
        if (normalGiftQueue.isEmpty()) return;
        if (normalGiftView == null) return;
        // Nothing moves while the source display is idle, because showFromQueue can then play the
        // source head directly.
        if (normalGiftView.isShowing()) {

            GiftMessage message = normalGiftQueue.poll();
            if (message == null) return;

            // 取得来源队列头结点 并设置current sender id
            if (normalGiftView.isCurrentSender(message.sender)) {
                if (normalTempQueue == null) return;
                normalGiftView.setCurrentSenderid(message.sender.id);
                normalTempQueue.offer(message);
            } else {
                // Example: the normal display is showing A, normalQueue is [B, C] and the high
                // side is empty. The high-target call polls B; the view is not on B, the next head
                // C is another sender and normalTemp is empty, so B goes to highTemp and plays on
                // the idle high channel. With [B, B] instead, the first B stays in normalTemp. The
                // target view's sender is set here even when the message stays on the source side.
                giftViewShortVideo.setCurrentSenderid(message.sender.id);

                if (!normalGiftQueue.isEmpty()) {
                    GiftMessage nextMsg = normalGiftQueue.peek();
                    if (nextMsg == null) {
                        highGiftTempQueue.offer(message);
                        giftViewShortVideo.setCurrentSenderid(message.sender.id);
                        return;
                    }
                    if (message.sender == null || nextMsg.sender == null) return;
                    // The next message is from the same sender, so this one stays on the source
                    // side and the two play back to back there.
                    if (message.sender.id == nextMsg.sender.id) {
                        normalTempQueue.offer(message);
                        normalGiftView.setCurrentSenderid(message.sender.id);
                    } else if (!normalTempQueue.isEmpty()) {
                        GiftMessage rightMsg = normalTempQueue.peek();
                        if (rightMsg == null || rightMsg.sender == null || rightMsg.sender.id != message.sender.id) {
                            highGiftTempQueue.offer(message);
                            giftViewShortVideo.setCurrentSenderid(message.sender.id);
                        } else {
                            normalTempQueue.offer(message);
                            normalGiftView.setCurrentSenderid(message.sender.id);
                        }
                    } else {
                        highGiftTempQueue.offer(message);
                        giftViewShortVideo.setCurrentSenderid(message.sender.id);
                    }
                } else {
                    // This was the source's last message, with no follower to pair it with, so it
                    // goes to the target side.
                    highGiftTempQueue.offer(message);
                    giftViewShortVideo.setCurrentSenderid(message.sender.id);
                }

            }
        }
    }


    private void startTimer() {
        // Only the presenter of the logged-in user schedules the report, and a timer that is
        // already running is kept; the first run and each repeat both wait 20 * 1000.
        if (!isLoggedInUser()) return;
        if (timer != null) return;

        timer = new DelayedTaskScheduler();
        timer.schedule(new TrackingTimerTask(), 20 * 1000, 20 * 1000);
    }

    private boolean isLoggedInUser() {
        if (this.currentUser == null) return false;

        // Compares the id of the constructor's user with the uid that LoginService reports.
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        int loggedInUserId = loginService.getUid();
        return this.currentUser.id == loggedInUserId;
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        // Cleared even when there was no timer, so startTimer always sees null after this.
        timer = null;
    }

    public String getTag() {
        return channelTag;
    }

    @Override
    public void onStart() {
        // resetChannels stops the timer, so it has to be restarted afterwards; calling startTimer
        // first would see its new timer cancelled at once.
        this.resetChannels();
        startTimer();
    }

    @Override
    public void onDestroy() {
        // Unlike onStart, the timer is not restarted, so no reports are sent until the next
        // onStart.
        this.resetChannels();
    }

    /**
     * Pause and resume leave the queues and the timer as they are.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Periodic backlog report; it can only send for the default layout, because only that layout
     * creates giftQueue and highQueue.
     */
    private class TrackingTimerTask extends ScheduledTask {

        @Override
        public void run() {
            if (giftQueue == null || highQueue == null || liveId == null || liveId.isEmpty()
                    || currentUser == null) {
                return;
            }

            // The temp queues are not counted; for example, 3 normal and 2 high messages report
            // count "5", and an empty backlog sends nothing.
            int total = giftQueue.size() + highQueue.size();
            if (total <= 0) {
                return;
            }

            TrackGiftQueueBlock trackModel = new TrackGiftQueueBlock();
            trackModel.live_id = liveId;
            // The ids and the count go into the report as strings, built by concatenation with an
            // empty string.
            trackModel.live_uid = "" + currentUser.id;
            trackModel.count = "" + total;

            TrackHelper.report(trackModel);
        }
    }
}
