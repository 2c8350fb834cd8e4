/*
 * Queues incoming gift messages and turns them, one at a time, into full-screen gift animations.
 * Messages enter through offerGiftMsg into one of three queues: priority, the current user's own
 * gifts, and a gold-sorted queue for everyone else. consumeMsg drains them in that order and
 * builds a FullScreenAnimationInfo for playAnimation. A one-element boolean array is both the
 * playing flag and the lock, so only one animation runs while later ones wait in animationQueue.
 * Playback either posts the info on EventBus or resolves a Spine or SVGA file on disk and posts
 * start events; a missing file is downloaded and the gift requeued. Each end signal (a
 * SpineEventConstants event, an error or a finished download) calls onAnimationEnd, which
 * schedules the next queued item after playDelayMillis.
 */
package com.cyvozo.gift.delegate.fullscreen.container;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvozo.gift.R;
import com.cyvozo.gift.bitmap.FileUtils2;
import com.cyvozo.gift.bitmap.GiftMessage;
import com.cyvozo.gift.delegate.fullscreen.FullScreenGiftPresenter;
import com.cyvozo.gift.delegate.fullscreen.model.GiftSequence;
import com.cyvozo.gift.delegate.fullscreen.model.FullScreenAnimationInfo;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.GiftResourceManager;
import com.cyvozo.gift.giftwall.factory.giftwall.model.GiftResourceModel;
import com.cyvozo.gift.resource.ResourceManager;
import com.cyvozo.gift.resource.handler.AnimationResourceHandler;
import com.cyvozo.gift.room.RoomCreatorHelper;
import com.cyvozo.gift.spine.callback.CompletionCallback;
import com.cyvozo.gift.spine.entity.BaseGiftExtraModel;
import com.cyvozo.gift.spine.entity.SVGAResourceModel;
import com.cyvozo.gift.spine.entity.SpineHintModel;
import com.cyvozo.gift.spine.entity.SpineResourcesModel;
import com.cyvozo.gift.spine.event.SpineEventConstants;
import com.cyvozo.gift.spine.event.SpineEventParams;
import com.cyvozo.gift.spine.event.SpineGiftEvent;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FullScreenGiftContainerPresenter implements FullScreenGiftPresenter {
    /**
     * Delay in milliseconds between one animation's end and the start of the next; a GiftSequence
     * event can replace it.
     */
    private int playDelayMillis = 2000;

    // 大礼物金额下限
    private int smallGiftGold = 500;
    // 队列大小的最大值
    private int maxQueueSize = 20;
    // 队列大小的最小值
    private int minQueueSize = 5;
    // 超过设定排队队列时，超过指定秒数未播放的礼物进入消息条
    private int gapSeconds = 180;
    /**
     * Lower bound for the configured big-gift threshold in the constructor; a stored threshold
     * below it falls back to 500.
     */
    private int minGiftId = 2;
    /**
     * Viewer of the room; its portrait stands in for the receiver portrait when a gift has none.
     */
    public UserModel user;
    /**
     * Bound to the main looper, so the delayed next-animation and pending-append runnables run on
     * the UI thread in the order they were posted.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A one-element array lets one final object be both the playing flag and the monitor that
     * playAnimation and playNextRunnable lock on.
     */
    private final boolean[] animationPlayingFlag = new boolean[]{false}; // 是否有动画在播放
    /**
     * The animation now playing; the asynchronous loading and download callbacks read it later, so
     * they act on whatever is current when they run.
     */
    private FullScreenAnimationInfo currentAnimationInfo = null;
    /**
     * Animations waiting for the current one to end; playNextRunnable takes from the head.
     */
    private LinkedList<FullScreenAnimationInfo> animationQueue = new LinkedList<>();
    /**
     * Animations whose files were just downloaded; guarded by its own monitor and moved to the
     * tail of animationQueue by addPendingRunnable.
     */
    private ArrayList<FullScreenAnimationInfo> pendingAnimations = new ArrayList<>();
    private String cachePath = "";
    /**
     * Set once at construction and stamped into each played info's taskId, so playAnimation can
     * reject infos stamped by another instance.
     */
    private long startTime;
    private CompositeSubscription subscriptions;

    /**
     * FIFO queue for gifts sent by the current user; it is not sorted, pruned or capped.
     */
    private CopyOnWriteArrayList<GiftMessage> selfRoomGiftMsgs = new CopyOnWriteArrayList<>();
    /**
     * Kept in descending gold order by insertSorted; copy-on-write, so iteration sees a snapshot
     * while other threads modify it.
     */
    private CopyOnWriteArrayList<GiftMessage> fullScreenGiftMsgs = new CopyOnWriteArrayList<>();

    //免队列礼物消息队列
    private ConcurrentLinkedQueue<GiftMessage> priorityGiftMsgs = new ConcurrentLinkedQueue<>();
    /**
     * Decremented once for each priority message consumed.
     */
    private int priorityGiftCount = 0;

    /**
     * When non-zero, GiftSequence events whose current value exceeds it are ignored.
     */
    private int currentLimit = 0;
    /**
     * False while a message with blockFlag 1 is playing; onAnimationEnd and playNextRunnable set
     * it back to true.
     */
    private boolean animationReady = true;

    /**
     * Looked up once in the constructor; while it is null, no message counts as the user's own.
     */
    private UserInfoService roomInfoService;


    /**
     * Stamps startTime, prepares the cache directory, registers for EventBus events and reads the
     * queue size and big-gift threshold from preferences.
     */
    public FullScreenGiftContainerPresenter(UserModel user) {
        startTime = System.currentTimeMillis();
        subscriptions = new CompositeSubscription();
        this.user = user;
        ensureCacheDir();
        // The isRegistered guard avoids EventBus's error on registering the same subscriber twice,
        // since onResume also registers.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        // Stored preferences override the defaults; a queue size below minQueueSize (5) resets to
        // 20, so a stored 3 becomes 20 while a stored 8 is kept.
        maxQueueSize = PreferenceStore.of("full_gift_queue_size", maxQueueSize).get();
        if (maxQueueSize < minQueueSize) {
            maxQueueSize = 20;
        }

        // A stored threshold below minGiftId (2), such as 0 or 1, falls back to 500.
        smallGiftGold = PreferenceStore.of("full_big_gift_threshold", smallGiftGold).get();
        if (smallGiftGold < minGiftId) {
            smallGiftGold = 500;
        }

        roomInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        IKLog.info("GiftMessage_FullScreenGiftContainerP_offerFullScreenMsg", "FullScreenGiftContainerP config MaxFullScreenGiftSize = " + maxQueueSize + " SmallGiftGold = " + smallGiftGold);
    }


    /**
     * Runs on whichever thread delivers the message. It stamps receiveTime and routes the message:
     * the current user's own gifts go to selfRoomGiftMsgs, and others are inserted by gold into
     * fullScreenGiftMsgs, which is then pruned of stale small gifts and trimmed to maxQueueSize.
     */
    public void offerGiftMsg(GiftMessage giftMessage) {
        if (giftMessage == null) {
            return;
        }

        IKLog.info("GiftMessage_FullScreenGiftContainerP_offerFullScreenMsg", "ThreadName = " + Thread.currentThread().getName() + " ; ThreadID = " + Thread.currentThread().getId() + "; receive GiftName = " + giftMessage.giftName + "  Glod = " + giftMessage.gold);

        //接收时计算时间

        Long currentTime = System.currentTimeMillis();

        // receiveTime feeds the staleness check below; the check skips any entry whose receiveTime
        // is 0.
        giftMessage.receiveTime = currentTime;

        //当前用户自己送出的礼物单独排队
        if (null != roomInfoService && null != roomInfoService.getCurrentUser() && giftMessage.sender.id == roomInfoService.getCurrentUser().id) {
            // Own gifts skip sorting, pruning and the size cap.
            selfRoomGiftMsgs.add(giftMessage);
            return;
        }

        //如果都没有，那么队列为空直接加入队列
        if (fullScreenGiftMsgs.isEmpty()) {
            // An empty queue needs no ordering or pruning.
            fullScreenGiftMsgs.add(giftMessage);
            IKLog.info("GiftMessage_FullScreenGiftContainerP_offerFullScreenMsg", "fullScreenGiftMsgs add first one fullScreenGiftMsgs size = " + fullScreenGiftMsgs.size());
            return;
        }

        int currentSize = fullScreenGiftMsgs.size();

        // Places the message after every entry with equal or higher gold; with golds [1000, 500,
        // 100], a new 500 lands at index 2, giving [1000, 500, 500, 100].
        this.insertSorted(fullScreenGiftMsgs, giftMessage);

        // Accounts for the message just inserted, so the loop below visits every entry including
        // it.
        currentSize += 1;

        //超过指定秒数未播放的小额礼物移出排队队列
        ArrayList<GiftMessage> removeList = new ArrayList<>();
        // An entry is stale when its gold is under smallGiftGold and it arrived more than
        // gapSeconds ago. With the defaults, a 100-gold gift received 200 s earlier is removed,
        // while a 600-gold gift of the same age stays.
        for (int i = 0; i < currentSize; i++) {
            GiftMessage tmp = fullScreenGiftMsgs.get(i);

            IKLog.info("GiftMessage_FullScreenGiftContainerP_offerFullScreenMsg", "PublicMessage i " + i + " giftGlod " + tmp.gold);
            // Integer division truncates, so an entry 180.9 s old gives 180 and is kept, because
            // the test below is strictly greater.
            long gapNum = (currentTime - tmp.receiveTime) / 1000;

            if (tmp.gold < smallGiftGold && tmp.receiveTime != 0 && gapNum > gapSeconds) {
                removeList.add(tmp);

                IKLog.info("GiftMessage_FullScreenGiftContainerP_offerFullScreenMsg", "removeList add i =  " + i + " Gap = " + gapNum + " s");
            }
        }

        // Removal happens after the scan, so deletions cannot shift the indexes the loop reads.
        if (removeList.size() > 0) {
            for (int j = 0; j < removeList.size(); j++) {
                GiftMessage removeMsg = removeList.get(j);
                fullScreenGiftMsgs.remove(removeMsg);

                IKLog.info("GiftMessage_FullScreenGiftContainerP_offerFullScreenMsg", "fullScreenGiftMsgs remove  Name = " + removeMsg.giftName + " Gold = " + removeMsg.gold);
            }
        }

        // Drops one entry per call, the last and so lowest-gold one; each call adds one message,
        // so this holds the queue at maxQueueSize once it is reached.
        currentSize = fullScreenGiftMsgs.size();
        if (currentSize > maxQueueSize) {

            // The pre-decrement turns the size into the index of the last element before it is
            // logged and removed.
            IKLog.info("GiftMessage_FullScreenGiftContainerP_offerFullScreenMsg", "fullScreenGiftMsgs remove  " + (--currentSize));
            fullScreenGiftMsgs.remove(currentSize);
        }
    }

    /**
     * Inserts gs so the list stays in descending gold order, with equal gold kept in arrival
     * order.
     */
    private void insertSorted(CopyOnWriteArrayList<GiftMessage> gsList, GiftMessage gs) {


        IKLog.info("GiftMessage_FullScreenGiftContainerP_offerFullScreenMsg", "currentSize = " + gsList.size());

        int index = 0;
        // The loop does not stop early; index ends one past the last entry whose gold is at least
        // the new one, and 0 when none is.
        for (int i = 0; i < gsList.size(); i++) {
            if (gsList.get(i).gold >= gs.gold) {
                index = i + 1;
            }
        }

        //    原来list           插入的位置  插入的v
        gsList.add(index, gs);

        IKLog.info("GiftMessage_FullScreenGiftContainerP_offerFullScreenMsg", " Add The selected  index  = " + index + " fullScreenGiftMsgs size = " + fullScreenGiftMsgs.size());
    }

    /**
     * 排队队列是否已经播空
     */
    public boolean isIdle() {
        // Checks only the three message queues; an animation playing or waiting in animationQueue
        // does not count as busy.
        if (null != priorityGiftMsgs && !priorityGiftMsgs.isEmpty()) {
            return false;
        } else if (null != fullScreenGiftMsgs && !fullScreenGiftMsgs.isEmpty()) {
            return false;
        } else if (null != selfRoomGiftMsgs && !selfRoomGiftMsgs.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * 消费一条消息并播放
     */
    public void consumeMsg(boolean isBusy) {
        // Priority messages win, then the user's own gifts, and the gold-sorted queue is drained
        // only when the caller says it is not busy; at most one message is consumed per call.
        if (null != priorityGiftMsgs && !priorityGiftMsgs.isEmpty()) {

            // poll can still return null if another thread emptied the queue after the isEmpty
            // check.
            GiftMessage giftMessage = priorityGiftMsgs.poll();
            if (giftMessage == null) {
                return ;
            }

            priorityGiftCount--;

            IKLog.info("GiftMessage_FullScreenGiftContainerP", "consumeMsg_playFullScreenGift_enterEffect");
            playFullScreenGift(giftMessage, giftMessage.giftName, giftMessage.giftId);


        } else if (null != selfRoomGiftMsgs && !selfRoomGiftMsgs.isEmpty()) {
            // remove(0) takes the oldest of the user's own gifts.
            GiftMessage giftMessage = selfRoomGiftMsgs.remove(0);

            if (giftMessage == null) {
                return ;
            }

            IKLog.info("GiftMessage_FullScreenGiftContainerP_offerFullScreenMsg", "fullScreenGiftMsgs consume GiftName = " + giftMessage.giftName + " leftSize = " + fullScreenGiftMsgs.size());

            playFullScreenGift(giftMessage, giftMessage.giftName, giftMessage.giftId);
        } else if (null != fullScreenGiftMsgs && !fullScreenGiftMsgs.isEmpty() && !isBusy) {

            // remove(0) takes the highest-gold entry, since the list is sorted descending.
            GiftMessage giftMessage = fullScreenGiftMsgs.remove(0);

            if (giftMessage == null) {
                return ;
            }

            IKLog.info("GiftMessage_FullScreenGiftContainerP_offerFullScreenMsg", "fullScreenGiftMsgs consume GiftName = " + giftMessage.giftName + " leftSize = " + fullScreenGiftMsgs.size());

            playFullScreenGift(giftMessage, giftMessage.giftName, giftMessage.giftId);
        }
    }

    /**
     * Copies sender, receiver and message fields, plus the resource model's aid, link, pic and
     * extra, into a fresh FullScreenAnimationInfo; a gift with no resource in GiftResourceManager
     * is dropped without playing.
     */
    private void playFullScreenGift(GiftMessage msg, String giftName, int giftId) {

        IKLog.info("GiftMessage_FullScreenGiftContainerP", "playFullScreenGift " + " giftName = " + giftName);

        GiftResourceModel resourceModel = GiftResourceManager.getInstance().getResource(giftId);

        if (null == resourceModel) {
            IKLog.info("GiftMessage_FullScreenGiftContainerP", "playFullScreenGift " + " get giftResourceModel = null");
            return;
        }


        FullScreenAnimationInfo info = new FullScreenAnimationInfo();
        info.content = msg.content;

        info.senderPortrait = msg.sender.portrait;
        info.senderNick = msg.sender.nick;
        info.senderId = msg.sender.id;

        // Receiver fields stay unset when the message has none; playback later falls back to the
        // local user's portrait.
        if (msg.receiver != null) {
            info.receiverPortrait = msg.receiver.portrait;
            info.receiverNick = msg.receiver.nick;
            info.receiverId = msg.receiver.id;
        }

        info.sendText = msg.sendText;
        info.senderNameParam = msg.senderNameParam;
        info.giftName = giftName;
        info.aid = resourceModel.aid;
        info.giftId = giftId;
        info.link = resourceModel.link;
        info.pic = resourceModel.pic;
        info.extra = resourceModel.extra;
        info.resourceId = resourceModel.id;
        // taskId 0 marks the info as new, so playAnimation accepts it and stamps startTime.
        info.taskId = 0;
        info.extraTag = msg.extraTag;
        info.gestureId = msg.gestureId;
        info.spineGiftId = msg.spineGiftId;
        info.hintModel = msg.spineHintModel;
        info.senderUser = msg.sender;
        info.receiverUser = msg.receiver;
        // A blockFlag of 1 marks the animation as not ready until onAnimationEnd runs.
        animationReady = msg.blockFlag != 1;
        // A non-positive creator uid in the message is replaced by the current room creator, which
        // the download callback compares against later.
        info.roomCreatorUid = msg.roomCreatorUid > 0 ? msg.roomCreatorUid : RoomCreatorHelper.getCurrentCreatorId();
        info.senderNameExtra = msg.senderNameExtra;

        playAnimation(info);
    }

    /**
     * 多线程调用 加锁 线程安全
     */
    public void playAnimation(FullScreenAnimationInfo info) {
        if (info == null) {
            return;
        }
        IKLog.info("GiftMessage_FullScreenGiftContainerP", "playAnimation");
        // Locks on the flag array so the check-then-set of the playing flag cannot interleave with
        // playNextRunnable.
        synchronized (animationPlayingFlag) {
            // Accepts a taskId of 0 or this instance's startTime; any other stamp is rejected and
            // the info dropped.
            if (info.taskId != 0 && info.taskId != startTime) {
                IKLog.info("GiftMessage_FullScreenGiftContainerP", "playAnimation taskID is Illegal");
                return;
            }

            info.taskId = startTime;
            // If nothing is playing, this info becomes current and playAnimationInternal's result
            // becomes the flag, so an unsupported aid leaves the flag false and schedules nothing.
            if (animationPlayingFlag[0] == false) {
                currentAnimationInfo = info;
                animationPlayingFlag[0] = playAnimationInternal(info);
                if (animationPlayingFlag[0] && (info.aid == 7 || info.aid == 10)) {    // #7出现，播放对应的#8， #10对应#5
                    FullScreenAnimationInfo info2 = new FullScreenAnimationInfo();
                    info2.aid = info.aid == 7 ? 8 : 5;
                    info2.senderNick = info.senderNick;
                    info2.giftName = info.giftName;
                    info2.giftId = info.giftId;
                    info2.link = info.link;
                    info2.pic = info.pic;
                    info2.extra = info.extra;
                    info2.taskId = info.taskId;
                    info2.senderUser = info.senderUser;
                    info2.receiverUser = info.receiverUser;
                    animationQueue.offerFirst(info2);
                }

            } else {
                IKLog.info("GiftMessage_FullScreenGiftContainerP", "playAnimation mAnimationPlayingFlag is true ");
                // While an animation plays, the info waits at the tail of the queue.
                animationQueue.offer(info);
            }
        }
    }

    /**
     * Dispatches on aid: 26, 27 and 28 post the info itself on EventBus for a subscriber to
     * render; 101, 103, 106 and 107 load the gift resource through playGiftAnimation; any other
     * aid returns false and plays nothing.
     */
    private boolean playAnimationInternal(FullScreenAnimationInfo info) {
        IKLog.info("GiftMessage_FullScreenGiftContainerP", "playAnimation_play");
        final int type = info.aid;
        if (currentAnimationInfo == null) {
            return false;
        }
        // Checks that the cache directory exists before each play and creates it if needed.
        ensureCacheDir();
        switch (type) {
            case 26:
            case 27:
            case 28:

                animationPlayingFlag[0] = true;
                EventBus.getDefault().post(info);
                return true;

            case 101:
            case 103:
            case 106:
            case 107:
                animationPlayingFlag[0] = true;
                playGiftAnimation();
                return true;

        }
        return false;
    }

    public boolean isAnimationPlaying() {
        return animationPlayingFlag[0];
    }

    public boolean isAnimationReady() {
        return animationReady;
    }

    /**
     * Called on every end path, including errors and finished downloads; it can run off the main
     * thread, but the next item is started through mainHandler.
     */
    public void onAnimationEnd() {
        IKLog.info("GiftMessage_FullScreenGiftContainerP", "onAnimationEnd Delayed playNextAnimation=" + this.playDelayMillis);
        animationReady = true;
        // Waits playDelayMillis (2000 ms by default, or next (the "spine" delay) × 1000 from GiftSequence)
        // before playing the next item. This keeps full-screen effects spaced apart.
        mainHandler.postDelayed(playNextRunnable, playDelayMillis);
    }

    /**
     * 多线程调用 加锁 线程安全
     */
    private Runnable playNextRunnable = new Runnable() {
        @Override
        public void run() {
            IKLog.info("GiftMessage_FullScreenGiftContainerP", "playNextAnimation synchronized Runnable mAnimationPlayingFlag=" + animationPlayingFlag);
            // Java monitors are reentrant, so the nested playAnimation call can take this lock
            // again; clearing the flag first lets that call start the polled item instead of
            // queueing it again.
            synchronized (animationPlayingFlag) {
                IKLog.info("GiftMessage_FullScreenGiftContainerP", "playNextAnimation Runnable");
                animationPlayingFlag[0] = false;
                animationReady = true;
                // With an empty queue, the flag is simply left false, so the next playAnimation
                // starts at once.
                FullScreenAnimationInfo animationInfo = animationQueue.poll();
                if (animationInfo != null) {
                    playAnimation(animationInfo);
                }
            }
        }
    };

    /**
     * EventBus delivers onEventMainThread methods on the main thread; any SpineEventConstants
     * event counts as the end of the current animation.
     */
    public void onEventMainThread(SpineEventConstants event) {
        onSpineEvent();
    }

    /**
     * 接收礼物队列倍率控制事件
     */
    public void onEventMainThread(GiftSequence param) {

        if (null == param) {
            return;
        }

        // Only a sequence with positive total and next sets the delay, so next 3 gives 3000 ms;
        // otherwise the previous delay stays.
        if (param.total > 0 && param.next > 0) {
            if ((currentLimit != 0) && (currentLimit < param.current)) {
                return;
            }
            playDelayMillis = param.next * 1000;
        }
    }

    /**
     * Loads the current gift's resource and continues on the main thread; a missing info, a null
     * model or a load error each call onAnimationEnd so the queue keeps moving.
     */
    private void playGiftAnimation() {
        IKLog.info("GiftMessage_FullScreenGiftContainerP", "playAnimation_play_playGift");
        if (currentAnimationInfo == null) {
            IKLog.info("GiftMessage_FullScreenGiftContainerP", "playAnimation_play_playGift mCurrentAnimationInfo = null");
            onAnimationEnd();
            return;
        }

        GiftResourceManager.getInstance().loadResource(currentAnimationInfo.resourceId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<GiftResourceModel>() {
                    @Override
                    public void call(GiftResourceModel model) {
                        if (null == model) {
                            IKLog.info("GiftMessage_FullScreenGiftContainerP", "playAnimation_play_playGift giftResourceModel = null");
                            onAnimationEnd();
                            return;
                        }
                        playWithModel(model);

                    }
                })
                .onErrorReturn(new Func1<Throwable, GiftResourceModel>() {
                    @Override
                    public GiftResourceModel call(Throwable throwable) {
                        IKLog.info("GiftMessage_FullScreenGiftContainerP", "playAnimation_play_playGift onErrorReturn");
                        onAnimationEnd();
                        // The fallback null is emitted below doOnNext, so playWithModel is not
                        // reached for it.
                        return null;
                    }
                })
                .subscribe(new DefaultSubscriber(""));
    }

    /**
     * Builds the on-disk path of the gift's animation file, then on a computation thread posts a
     * SpineGiftEvent to start playback and a SpineEventParams carrying the sender caption. A
     * missing file starts a download instead of yielding a path.
     */
    private void playWithModel(GiftResourceModel model) {
        final BaseGiftExtraModel extraModel = resolveExtraModel(model);
        final int giftType = model.type();
        final int giftId = model.id;
        IKLog.info("GiftMessage_FullScreenGiftContainerP", "playWithModel");

        // Observable.just has no subscribeOn, so this map runs synchronously on the thread calling
        // playWithModel, which is the main thread when called from playGiftAnimation.
        Observable.just(model).map(new Func1<GiftResourceModel, String>() {
            @Override
            public String call(GiftResourceModel giftResourceModel) {
                if (giftResourceModel == null || giftResourceModel.extra == null) {
                    IKLog.info("GiftMessage_FullScreenGiftContainerP", "playWithModel  giftResourceModel = null || giftResourceModel.extra = null");
                    onAnimationEnd();
                    return null;
                } else {
                    ResourceManager.getInstance().getSvgaHandler();
                    String giftTypeString = AnimationResourceHandler.getDirForGiftType(giftType);
                    // The name from ResourceManagerService under the "-animation" key wins; only
                    // when it is empty does the extra model's zip_url serve as the name.
                    String spineFileName = ServiceLocator.getInstance().getService(ResourceManagerService.class).getString(giftResourceModel.id, "-animation");
                    if (TextUtils.isEmpty(spineFileName)) {
                        IKLog.info("FullScreenGiftContainerP", "newSpineZipUrl = null");
                        spineFileName = extraModel.zip_url;
                    }
                    // The folder name is a hash of that string, so the same source maps to one
                    // directory under the gift-type folder.
                    spineFileName = FileHashing.hashString(spineFileName);
                    String spinePath = giftTypeString + File.separator + spineFileName;
                    // When the folder is absent, the current animation is not ended here;
                    // addSpineLostGiftToQueue downloads the files and its callback ends and
                    // requeues it.
                    if (!FileUtils2.exists(spinePath)) {
                        IKLog.info("GiftMessage_FullScreenGiftContainerP", "playWithModel svgaFile not Exists");
                        addSpineLostGiftToQueue(extraModel);
                        return null;
                    }
                    return resolveGiftPath(spinePath, giftType, giftResourceModel);
                }
            }
        }).observeOn(Schedulers.computation())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String zipPath) {
                        IKLog.info("GiftMessage_FullScreenGiftContainerP", "playWithModel GiftZipPath = " + zipPath);
                        if (currentAnimationInfo != null && !StringUtils.isEmpty(zipPath)) {

                            // An empty receiver portrait falls back to the local user's portrait.
                            String receiverImg = StringUtils.isEmpty(currentAnimationInfo.receiverPortrait) ? user.portrait : currentAnimationInfo.receiverPortrait;

                            SpineGiftEvent event = new SpineGiftEvent("start_play", zipPath, currentAnimationInfo.senderPortrait, receiverImg, currentAnimationInfo.gestureId);

                            event.setGiftId(currentAnimationInfo.spineGiftId)
                                    .setSpineType(giftType).setResId(giftId)
                                    .setReceiverId(currentAnimationInfo.receiverId)
                                    .setSenderId(currentAnimationInfo.senderId)
                                    .setReceiverId(currentAnimationInfo.receiverId)
                                    .setAid(model.aid)
                                    .setSpineGestureId(currentAnimationInfo.gestureId);

                            event.roomCreatorUid = currentAnimationInfo.roomCreatorUid;
                            IKLog.info("GiftMessage_FullScreenGiftContainerP", "playWithModel send SpineGiftEvent to Play");
                            IKLog.info("zb123456", "spine礼物播放开始");
                            EventBus.getDefault().post(event);
                        }

                    }
                })
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String zipPath) {
                        if (!StringUtils.isEmpty(zipPath)) {


                            // Nicknames of 8 or more characters are cut to the first 8 plus "...
                            // ", so "abcdefghij" becomes "abcdefgh... ". The info itself is
                            // changed, and a second pass leaves a name cut this way as it is.
                            if (currentAnimationInfo.senderNick.length() >= 8) {
                                currentAnimationInfo.senderNick = currentAnimationInfo.senderNick.substring(0, 8) + "... ";
                            }

                            String giftSenderName = null;

                            // A custom sendText replaces the localized gift_send string followed
                            // by the gift name.
                            if (StringUtils.isEmpty(currentAnimationInfo.sendText)) {
                                giftSenderName = AppContext.getContext().getString(R.string.gift_send) + currentAnimationInfo.giftName;
                            } else {
                                giftSenderName = currentAnimationInfo.sendText;
                            }

                            SpineEventParams params = new SpineEventParams(currentAnimationInfo.senderNick + giftSenderName, true, currentAnimationInfo.senderNameParam, currentAnimationInfo.senderNameExtra);

                            SpineHintModel hintModel = currentAnimationInfo.hintModel;
                            if (hintModel != null) {
                                IKLog.info("GiftMessage_FullScreenGiftContainerP", "playWithModel hintModel != null");
                                // The hint gets the sender user attached before it is posted with
                                // the params.
                                hintModel.senderUser = currentAnimationInfo.senderUser;
                                params.setHint(hintModel);
                            }
                            IKLog.info("GiftMessage_FullScreenGiftContainerP", "playWithModel send BigGiftSenderNameEvent to Play");
                            EventBus.getDefault().post(params);
                        }
                    }
                })
                .onErrorReturn(new Func1<Throwable, String>() {
                    @Override
                    public String call(Throwable throwable) {
                        // An error thrown in the map or in either doOnNext ends the animation, so
                        // the queue is not left waiting.
                        IKLog.info("GiftMessage_FullScreenGiftContainerP", "playWithModel onErrorReturn");
                        onAnimationEnd();
                        return null;
                    }
                })
                .subscribe(new DefaultSubscriber(FullScreenGiftContainerPresenter.class.getSimpleName() + "playSpineGift()"));
    }


    /**
     * Only types 1 and 6 have an extra model, read through the matching SpineResourcesModel or
     * SVGAResourceModel cast; any other type, a null model or a null extra gives null.
     */
    private BaseGiftExtraModel resolveExtraModel(GiftResourceModel model) {
        if (model != null && model.extra != null) {
            BaseGiftExtraModel extraModel = null;
            switch (model.type()) {
                case 1:
                    extraModel = ((SpineResourcesModel) model).getExtraModel();
                    if (extraModel != null) {
                        return extraModel;
                    }
                    break;
                case 6:
                    extraModel = ((SVGAResourceModel) model).getExtraModel();
                    if (extraModel != null) {
                        return extraModel;
                    }
                    break;
            }
        }
        return null;
    }

    /**
     * Type 1 resolves to the first regular file when aid is 107 and otherwise to the first entry
     * ending in "bundle"; type 6 resolves to the first .svga file; any other type keeps the folder
     * path. A folder with no match yields an empty string, which the posting steps skip.
     */
    private String resolveGiftPath(String spinePath, int giftType, GiftResourceModel model) {
        switch (giftType) {
            case 1:
                if (model != null && model.aid == 107) {
                    spinePath = findFirstFile(spinePath);
                } else {
                    spinePath = findBundleFile(spinePath);
                }
                break;
            case 6:
                spinePath = findSvgaFile(spinePath);
                break;
        }
        return spinePath;
    }

    /**
     * Downloads the missing files through the handler for the extra model's type, then requeues
     * the current animation so it plays once the files are present.
     */
    private void addSpineLostGiftToQueue(BaseGiftExtraModel extraModel) {
        // This local startTime shadows the field and only times the download for the logs.
        long startTime = System.currentTimeMillis();
        IKLog.info("GiftMessage_FullScreenGiftContainerP", "addSpineLostGiftToQueue start downloadSpineZipResource" + " startTime=" + startTime + " extraModel=" + extraModel.zip_url);
        // Types 0, 1 and 7 go through the Spine handler and 6 through the SVGA handler; any other
        // type starts no download, and the current animation is not ended here.
        switch (extraModel.type) {
            case 0:
            case 1:
            case 7:
                ResourceManager.getInstance().getSpineHandler().loadGiftResource(extraModel, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        IKLog.info("GiftMessage_FullScreenGiftContainerP", "addSpineLostGiftToQueue end downloadSpineZipResource takeTime=" + (System.currentTimeMillis() - startTime) + " extraModel=" + extraModel.zip_url);
                        // The gift is requeued only if the room creator still matches the one
                        // recorded on the info, so a download that finishes after a room change is
                        // dropped.
                        if (currentAnimationInfo != null) {
                            int curCreatorId = RoomCreatorHelper.getCurrentCreatorId();
                            if (curCreatorId == currentAnimationInfo.roomCreatorUid) {
                                synchronized (pendingAnimations) {
                                    pendingAnimations.add(currentAnimationInfo);
                                }
                                // Ending the current animation schedules the next one after the
                                // usual delay.
                                onAnimationEnd();
                                // Posted before any immediate playNextRunnable below, so the main
                                // looper appends the downloaded gift first and that run can pick
                                // it up.
                                mainHandler.post(addPendingRunnable);
                                // With at most two queued items and the flag still set, the
                                // delayed start is replaced by an immediate one; with an empty
                                // queue, the downloaded gift plays right after it is appended
                                // instead of after playDelayMillis.
                                if (animationQueue.size() <= 2 & animationPlayingFlag[0]) {
                                    IKLog.info("GiftMessage_FullScreenGiftContainerP", "onAnimationEnd CancelDelayed playNextAnimation=" + playDelayMillis);
                                    IKLog.info("GiftMessage_FullScreenGiftContainerP", "onAnimationEnd playNextAnimation");
                                    mainHandler.removeCallbacks(playNextRunnable);
                                    mainHandler.post(playNextRunnable);
                                }
                            } else {
                                onAnimationEnd();
                                IKLog.info("GiftMessage_FullScreenGiftContainerP", "addSpineLostGiftToQueue_downloadSpineZipResource_oResult curCreatorId =" + curCreatorId + " != mCurrentAnimationInfo.roomCreatorUid" + currentAnimationInfo.roomCreatorUid);
                            }
                        } else {
                            onAnimationEnd();
                            IKLog.info("GiftMessage_FullScreenGiftContainerP", "addSpineLostGiftToQueue_downloadSpineZipResource_oResult mCurrentAnimationInfo = null");
                        }
                    }
                });
                break;
            case 6:
                ResourceManager.getInstance().getSvgaHandler().loadGiftResource(extraModel, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        IKLog.info("GiftMessage_FullScreenGiftContainerP", "addSpineLostGiftToQueue end downloadSpineZipResource SVGA_RESOURCE takeTime=" + (System.currentTimeMillis() - startTime));
                        // Unlike the Spine branch, no room check happens here; addPendingRunnable
                        // skips a null currentAnimationInfo.
                        synchronized (pendingAnimations) {
                            pendingAnimations.add(currentAnimationInfo);
                        }
                        onAnimationEnd();
                        IKLog.info("GiftMessage_FullScreenGiftContainerP", "addSpineLostGiftToQueue SVGA_RESOURCE add mCurrentAnimationInfo then post lostSpineAnimationAddQueue");
                        mainHandler.post(addPendingRunnable);
                    }
                });
                break;
        }
    }

    /**
     * Runs on the main looper and moves every pending info, in order and skipping nulls, to the
     * tail of animationQueue, then empties the list; the unlocked size check only avoids taking
     * the lock when nothing is pending.
     */
    private Runnable addPendingRunnable = new Runnable() {
        @Override
        public void run() {
            if (pendingAnimations == null || pendingAnimations.size() == 0) {
                return;
            }
            synchronized (pendingAnimations) {
                for (FullScreenAnimationInfo item : pendingAnimations) {
                    if (item != null) {
                        animationQueue.addLast(item);
                    }
                }
                pendingAnimations.clear();
            }
        }
    };

    private void onSpineEvent() {
        onAnimationEnd();
    }

    /**
     * Resolved lazily from FileDirs and cached; an empty result is looked up again on the next
     * call.
     */
    private String getCachePath() {
        if (TextUtils.isEmpty(cachePath)) {
            cachePath = FileDirs.getNewImageDir();
        }

        return cachePath;
    }

    /**
     * Returns mkdirs' result when the directory had to be created and true otherwise; the callers
     * here ignore the result.
     */
    private boolean ensureCacheDir() {
        File f = new File(getCachePath());
        if (!f.exists() || !f.isDirectory()) {
            return f.mkdirs();
        }

        return true;
    }

    /**
     * 清除指定uid的排队队列
     */
    public void cleanListByUid(int uid) {
        // Clears only the gold-sorted queue; own and priority gifts stay. Copy-on-write iteration
        // walks a snapshot, so removing entries during the loop is allowed.
        if (null != fullScreenGiftMsgs && !fullScreenGiftMsgs.isEmpty()) {

            for (GiftMessage tmp : fullScreenGiftMsgs) {
                if (tmp.sender != null && tmp.sender.id == uid) {
                    fullScreenGiftMsgs.remove(tmp);
                    IKLog.info("GiftMessage_FullScreenGiftContainerP_offerFullScreenMsg", "cleanListByUid fullScreenGiftMsgs remove  Name = " + tmp.giftName + " gold = " + tmp.gold);
                }
            }
        }
    }

    /**
     * 清除排队队列
     */
    public void cleanGiftList() {
        // Leaves own and priority gifts, and any queued animations, untouched.
        fullScreenGiftMsgs.clear();
        IKLog.info("GiftMessage_FullScreenGiftContainerP_offerFullScreenMsg", "cleanGiftList fullScreenGiftMsgs clear");
    }

    /**
     * Resets playback state without touching the message queues: pending and queued animations and
     * every callback posted to mainHandler are dropped, and the instance leaves EventBus.
     */
    public void release() {
        animationPlayingFlag[0] = false;
        subscriptions.clear();
        synchronized (pendingAnimations) {
            pendingAnimations.clear();
        }
        // A null token removes all callbacks and messages, including the delayed playNextRunnable
        // and addPendingRunnable.
        mainHandler.removeCallbacksAndMessages(null);
        animationQueue.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Scans in listFiles order, which is unsorted, and stops at the first name ending in "bundle",
     * whether file or folder.
     */
    private static String findBundleFile(String path) {
        String reValue = "";
        File file = new File(path);
        File[] listFiles = file.listFiles();
        for (File file1 : listFiles) {
            String name = file1.getName();
            if (name.endsWith("bundle")) {
                reValue = file1.getAbsolutePath();
                break;
            }
        }
        return reValue;
    }

    /**
     * Picks the first regular file in listing order and skips subdirectories; listFiles gives null
     * for an unreadable folder or a missing one, which yields an empty string.
     */
    private static String findFirstFile(String path) {
        String reValue = "";
        File file = new File(path);
        File[] listFiles = file.listFiles();
        if (listFiles == null || listFiles.length <= 0) {
            return reValue;
        }
        for (File file1 : listFiles) {
            if (file1.isFile()) {
                return file1.getAbsolutePath();
            }
        }
        return reValue;
    }

    /**
     * Returns the first entry whose name ends in ".svga", or an empty string when the folder is
     * empty, unreadable or has none.
     */
    private static String findSvgaFile(String path) {
        String reValue = "";
        File file = new File(path);
        File[] listFiles = file.listFiles();
        if (listFiles == null || listFiles.length == 0) {
            return reValue;
        }
        for (File file1 : listFiles) {
            String name = file1.getName();
            if (name.endsWith(".svga")) {
                return file1.getAbsolutePath();
            }
        }
        return reValue;
    }

    @Override
    public void onResume() {
        // Registers again after release or onDestroy has unregistered the instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStart() {
        // onStart resets playback through release, which also unregisters from EventBus until
        // onResume registers again.
        release();
    }

    @Override
    public void onDestroy() {
        // currentLimit returns to 0, so no GiftSequence cap applies afterwards.
        EventBus.getDefault().unregister(this);
        currentLimit = 0;
    }
}
