/*
 * Shows a room's public chat as a bottom-anchored RecyclerView list that is fed by EventBus
 * events. An incoming PublicMessageShowEvent either becomes the single footer row, shown on the
 * main thread (types 15, 58, 80 and 100, and bottom-stick messages), or is queued in pendingQueue.
 * Queued messages are drained into messageList by handler message 1 while the list is idle and
 * following the bottom, or are flushed all at once by the 5 s idle task or a CloseEvent. A footer
 * is timed out by footerRunnable and then appended to the list, where addMessage keeps a temporary
 * tail row last for a while and one level-1 row is pinned second-to-last. Touch handling decides
 * when the parent may intercept gestures, and draw clips topOffset pixels off the top.
 */
package com.quavatro.cyvozo.mechanism.chatter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvozo.gift.delegate.enterroom.entity.EnterRoomState;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.PayChargeManager;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.MainThreadHandler;
import com.quavatro.cyvozo.base.ui.recycleview.ScrollSpeedLinearLayoutManger;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.push.guide.model.PushGuideManager;
import com.quavatro.cyvozo.business.room.entity.FollowHintModel;
import com.quavatro.cyvozo.business.room.entity.PubMsgContent;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.ReadMessageEntity;
import com.quavatro.cyvozo.business.room.entity.roomparam.AnchorImpressMessage;
import com.quavatro.cyvozo.business.room.entity.roomparam.BottomStickMessageInfo;
import com.quavatro.cyvozo.business.room.entity.roomparam.FanTeamModel;
import com.quavatro.cyvozo.business.room.entity.roomparam.LatentModel;
import com.quavatro.cyvozo.business.room.entity.roomparam.NewUserWelcomeMessage;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.dialog.model.IncreaseGroupStatus;
import com.quavatro.cyvozo.business.room.ui.event.CloseEvent;
import com.quavatro.cyvozo.business.room.ui.event.RefreshEvent;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.LatentSubModule;
import com.quavatro.cyvozo.business.room.ui.view.PublicMessageTipView;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.user.follow.model.FollowUserState;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.increase.config.IncreaseSwitch;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveRoomNewType;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.chatter.event.MarkerEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.PlaceholderEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.PublicMessageEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.PublicMessageFlagEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.PublicMessageShowEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.SwitchInfoEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.UserInfoEvent;
import com.quavatro.cyvozo.mechanism.chatter.guide.TopSpaceDecoration;
import com.quavatro.cyvozo.mechanism.chatter.util.PublicMessageRenderer;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveChatImpressionShow;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 公屏消息列表视图控件
 *
 * 核心设计：
 * 1. 新消息先进入 pendingQueue（待渲染队列），仅当列表静止且停在底部时才取出渲染到列表
 * 2. 滚动状态：通过 scrollIdle / autoScroll 双标志控制
 *    scrollIdle == false 表示用户正在滑动 → 新消息只入队，不驱动渲染
 *    scrollIdle == true 表示列表静止 → 允许从 pendingQueue 取出消息刷入 UI
 * 3. 底部(Footer)消息：特定类型的消息单独展示在列表底部，
 *    到期后（默认 10 秒）移入常规消息列表
 * 4. 一级消息：在一段时间内被移动到列表倒数第二位，不被普通新消息挤出视口
 */
public class RoomChatterView extends FrameLayout {
    // 控件最大高度
    private int maxHeight = (int) getResources().getDimension(R.dimen.dimens_dip_150);

    // 滚动空闲标志：true=列表静止可接受渲染，false=用户正在滚动中
    private boolean scrollIdle = true;

    // 已展示的消息列表（adapter 数据源）
    private final LinkedList<PublicMessage> messageList = new LinkedList<>();
    // 待渲染队列（新消息先入队，可渲染时取出刷入列表）
    private final ConcurrentLinkedQueue<PublicMessage> pendingQueue = new ConcurrentLinkedQueue<>();
    // 朗读消息队列（供外部获取）
    private final ConcurrentLinkedQueue<ReadMessageEntity> readMessageQueue = new ConcurrentLinkedQueue<>();

    // sub_ms_type 为 also_follow 的消息（关注状态变化后刷新）
    private final LinkedList<PublicMessage> alsoFollowMessages = new LinkedList<>();

    /**
     * Bound in setup. The scroll listener, the touch handling and updateWidth all dereference it,
     * so setup must have run first; every constructor calls it.
     */
    private RecyclerView messageRecyclerView;
    private ScrollSpeedLinearLayoutManger scrollLayoutManager;
    /**
     * Receives messageList in setup. The code here changes messageList and then calls the
     * adapter's notify methods itself. The footer row is handed over separately through
     * setFooterView.
     */
    private RoomChatterViewAdapter adapter;
    /**
     * Created on the first footer message and reused after that. footerMessage, not this view,
     * tells whether a footer is currently shown.
     */
    private RoomChatterFooterView footerView;

    /**
     * Main-looper handler built in the instance initializer. Message 1 drains pendingQueue and
     * message 2 polls whether the host Activity is finishing. It also runs the delayed impression
     * tip, the welcome check and the touch reset, and removeCallbacksAndMessages(null) cancels all
     * of these at once.
     */
    private Handler handler;
    /**
     * Posted on MainThreadHandler, not on handler, so clearing handler does not cancel it;
     * clearMessages and clearAllState remove it explicitly.
     */
    private final IdleFlushTask idleRunnable;              // 空闲刷新任务
    /**
     * Also posted on MainThreadHandler. showFooterMessage cancels it and posts it again for each
     * new footer, and the flag event cancels it when the footer is removed.
     */
    private final FooterDismissTask footerRunnable;         // Footer 消息自动消失任务

    private int lastVisiblePosition = 0; // 滚动过程中到达过的最大可见位置
    /**
     * Number of non-temporary (level != -2) messages queued since the last clear.
     * scheduleScrollIfPending compares it with lastVisiblePosition to estimate how many rows are
     * unread.
     */
    private AtomicInteger pendingCount = new AtomicInteger(0);
    private boolean autoScroll = true; // 自动滚动标志：滚动停止于底部时为 true，滑动中为 false
    private boolean atBottom = true;  // 标记列表是否停在底部

    /**
     * Each constructor ends in setup. setup relies on handler and the scroll listener, which the
     * instance initializer has already built, because Java runs initializers right after super().
     */
    public RoomChatterView(Context context) {
        super(context);
        this.setup(context);
    }

    public RoomChatterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setup(context);
    }

    public RoomChatterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setup(context);
    }

    /**
     * Only an Activity context can report that it is finishing. Any other context yields false, so
     * the periodic check then never calls release.
     */
    private boolean isActivityFinishing() {
        Context ctx = this.getContext();
        return ctx instanceof Activity ? ((Activity) ctx).isFinishing() : false;
    }

    /**
     * Registers for events before the view is attached, inflates the layout, sizes the list and
     * wires up the layout manager and adapter. It then starts the finishing check 3 s out and the
     * new-user welcome check 5 s out.
     */
    private void setup(Context context) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        netRequestHelper = new RoomChatterViewNetRequestHelper();
        int padding = (int) AndroidUnit.DP.toPx(10.0F);
        this.setPadding(padding, 0, padding, 0);
        // A ViewGroup starts with will-not-draw set, in which case draw() can be skipped. Clearing
        // the flag makes sure the draw override below, which clips the top strip, actually runs.
        this.setWillNotDraw(false);
        LayoutInflater.from(context).inflate(R.layout.view_room_chatter, this);
        this.tipView = (PublicMessageTipView) this.findViewById(R.id.room_chatter_tip);
        this.messageRecyclerView = (RecyclerView) this.findViewById(R.id.room_chatter_recycler_view);
        // Example: a 1080 px screen, a scale of 0.7 and 10 dp = 30 px give 1080 * 0.7 + 30 = 786
        // px. handleTouchState uses this width as the edge of the list area for touches.
        this.messageRecyclerView.getLayoutParams().width = (int) (WindowUtils.getScreenWidth(context) * ChatterLayoutUtil.getScale() + padding);
        this.messageRecyclerView.addOnScrollListener(this.scrollListener);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        this.messageRecyclerView.setItemAnimator(animator);
        this.messageRecyclerView.addItemDecoration(new TopSpaceDecoration((int)AndroidUnit.DP.toPx(3.0F)));
        this.messageRecyclerView.setHasFixedSize(true);
        this.messageRecyclerView.setNestedScrollingEnabled(false); // 禁用嵌套滚动
        this.scrollLayoutManager = new ScrollSpeedLinearLayoutManger(this.getContext(), 1, false);
        this.scrollLayoutManager.setCanScroll(true);
        this.scrollLayoutManager.setSmoothScrollbarEnabled(true);
        this.scrollLayoutManager.setAutoMeasureEnabled(true);
        this.scrollLayoutManager.setSpeedRatio(0.11F);
        this.messageRecyclerView.setLayoutManager(this.scrollLayoutManager);
        this.adapter = new RoomChatterViewAdapter(context);
        this.adapter.setData(this.messageList);
        this.messageRecyclerView.setAdapter(this.adapter);
        // Starts the message-2 loop. The first check comes after 3000 ms and later checks every
        // 2400 ms, until the Activity finishes or the handler is cleared.
        this.handler.sendEmptyMessageDelayed(2, 3000L);
        this.scheduleWelcome();
    }

    /**
     * Schedules the one-time impression-tag hint. It applies only to a viewer of a type 1/1 room
     * that is neither public nor a channel and is not hosted by that viewer. The push guide must
     * have no status or anchor_impression_tips set to 0, and the per-live, per-user preference
     * flag must still be false.
     */
    private void checkImpressTip(LiveModel liveModel) {
        if (liveModel.creator == null) return;
        LiveRoomNewType liveRoomNewType = liveModel.getLiveRoomNewType();

        if (liveRoomNewType.liveRoomMainType != 1 || liveRoomNewType.liveRoomSubType != 1 || liveModel.isPublic() || liveModel.isChannel())
            return;
        int id = liveModel.creator.id;
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        int myUid = loginService.getUid();
        if (myUid == id) return;

        String liveId = liveModel.id;
        IncreaseGroupStatus.GroupStatus guideStatus = PushGuideManager.groupStatus;
        boolean canSwitch = guideStatus == null || guideStatus.anchor_impression_tips == 0;
        boolean showed = PreferenceStore.of(impressTipKey(liveId), false).get();
        // 5 * 60 * 1000 = 300000 ms. The runnable is posted on handler, so clearMessages(false),
        // clearAllState or release drops it if called before it fires.
        if (canSwitch && !showed) {
            // 5分钟后显示印象标签
            handler.postDelayed(() -> addImpressTipMessage(liveId), 5 * 60 * 1000);
        }
    }

    /**
     * Builds a type 100 message so that onEvent routes it to the footer. It then sets the shown
     * flag, so later checkImpressTip calls for this live and user do nothing. An exposure is
     * logged only when a current live with a creator exists.
     */
    private void addImpressTipMessage(String liveId) {
        PublicMessage message = new PublicMessage(liveId);
        message.type = 100;
        message.impressMessage = new AnchorImpressMessage("+为主播添加印象标签");
        EventBus.getDefault().post(new PublicMessageShowEvent(message));
        PreferenceStore.of(impressTipKey(liveId), false).set(true);
        LiveModel lvm = RoomManager.ins().currentLive;
        if (lvm != null && lvm.creator != null) {
            UserModel creator = lvm.creator;
            TrackLiveChatImpressionShow exposureTrack = new TrackLiveChatImpressionShow();
            exposureTrack.live_id = lvm.id;
            exposureTrack.live_uid = creator.id + "";
            RoomTracker.track(exposureTrack);
        }
    }

    /**
     * Example: liveId "abc" and uid 42 give "Show_Impress_Tips_abc_42", so the flag is kept
     * separately for each room and each logged-in account.
     */
    private String impressTipKey(String liveId) {
        LoginService l = ServiceLocator.getInstance().getService(LoginService.class);
        int myUId = l.getUid();
        return "Show_Impress_Tips_" + liveId + "_" + myUId;
    }

    /**
     * Only changes the tip view's style. Whether the tip shows is decided by onScrolled and
     * scrollToBottom.
     */
    public void setTipVisible(boolean needBor) {
        if (this.tipView != null) {
            this.tipView.setBigStyle(needBor);
        }
    }

    /**
     * Stops event delivery and drops everything queued on handler, including the message-2 loop.
     * Tasks already on MainThreadHandler stay posted, but they hold the view only weakly.
     */
    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        this.handler.removeCallbacksAndMessages((Object)null);
    }

    public void refreshAdapter() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

    }

    /**
     * Recomputes the list width with the same formula as setup. Calling setLayoutParams makes the
     * new width take effect on the next layout.
     */
    public void updateWidth() {
        int padding = (int)AndroidUnit.DP.toPx(10.0F);
        ViewGroup.LayoutParams params = this.messageRecyclerView.getLayoutParams();
        params.width = (int) (WindowUtils.getScreenWidth(this.getContext()) * ChatterLayoutUtil.getScale() + padding);
        this.messageRecyclerView.setLayoutParams(params);
    }

    /**
     * With isRefresh true, only the scroll flag and the type 15 flag are reset; with false, the
     * room's messages are wiped.
     */
    public void resetMessages(boolean isRefresh) {
        this.clearMessages(isRefresh);
    }

    public void setInnerFadingEdgeLength(int length) {
        if (this.messageRecyclerView != null) {
            this.messageRecyclerView.setFadingEdgeLength(length);
        }

    }

    /**
     * Only a non-null model sets liveId. Until then, onEvent accepts only messages whose liveId is
     * "0".
     */
    public void setLiveModel(LiveModel liveModel) {
        if (liveModel != null) {
            this.liveId = liveModel.id;
            this.checkImpressTip(liveModel);
        }

    }

    public void setInnerOnTouchListener(OnTouchListener onTouchListener) {
        if (this.messageRecyclerView != null) {
            this.messageRecyclerView.setOnTouchListener(onTouchListener);
        }

    }

    public void setRoomChatterItemClickListener(RoomChatterViewAdapter.ChatterCallback chatterCallback) {
        if (this.adapter != null) {
            this.adapter.setCallback(chatterCallback);
        }

    }

    /**
     * Jumps to the adapter's last position and marks the list as following the bottom, which lets
     * the next drain run. swipedDown is cleared only when the list was away from the bottom, so
     * scheduleTouchReset will not open its touch window for that swipe.
     */
    private void scrollToBottom() {
        if (!this.atBottom) {
            this.swipedDown = false;
        }

        int position = this.adapter.getItemCount() - 1;
        this.scrollLayoutManager.scrollToPositionWithOffset(position, Integer.MIN_VALUE);
        this.messageRecyclerView.setLayoutManager(this.scrollLayoutManager);
        // Treats the last position as seen, so scheduleScrollIfPending counts unread rows from
        // here. With an empty adapter this is -1.
        this.lastVisiblePosition = position;
        this.autoScroll = true;
        this.atBottom = true;
        if (this.tipView.getVisibility() == View.VISIBLE) {
            this.tipView.setVisibility(View.GONE);
        }

    }

    /**
     * With isClear false, it cancels the idle flush, empties both queues and the list, and resets
     * the unread counter. It also clears the adapter and the renderer caches and drops every
     * handler task, including the finishing loop. liveId becomes "", so only liveId "0" messages
     * pass until setLiveModel runs again. footerMessage, its timer and the pinned message are left
     * unchanged.
     */
    public void clearMessages(boolean isClear) {
        this.scrollIdle = false;
        // Allows the next type 15 message to be scheduled again.
        this.tipScheduled = false;
        if (!isClear && this.adapter != null) {
            MainThreadHandler.removeCallbacks(this.idleRunnable);
            this.removeLastTempMessage();
            this.liveId = "";
            this.pendingQueue.clear();
            this.readMessageQueue.clear();
            this.messageList.clear();
            this.pendingCount.getAndSet(0);
            this.adapter.clear();
            PublicMessageRenderer.clearCaches();
            this.adapter.notifyDataSetChanged();
            this.handler.removeCallbacksAndMessages((Object)null);
        }

        this.scrollIdle = true;
    }

    /**
     * Performs the same reset as clearMessages(false) but without the flag check. The one
     * difference in order is that the adapter is notified before its own clear call.
     */
    public void clearAllState() {
        this.scrollIdle = false;
        this.tipScheduled = false;
        if (this.adapter != null) {
            MainThreadHandler.removeCallbacks(this.idleRunnable);
            this.removeLastTempMessage();
            this.handler.removeCallbacksAndMessages((Object)null);
            this.liveId = "";
            this.pendingQueue.clear();
            this.pendingCount.getAndSet(0);
            this.readMessageQueue.clear();
            this.messageList.clear();
            this.adapter.notifyDataSetChanged();
            this.adapter.clear();
            PublicMessageRenderer.clearCaches();
        }

        this.scrollIdle = true;
    }

    /**
     * Runs on the main thread through MessageShowTask and replaces whatever the footer shows. The
     * exception is a guide footer (fan team, latent or impression), which only another type 100
     * message can replace.
     */
    private void showFooterMessage(PublicMessage message) {
        if (message == null || this.adapter == null || this.scrollLayoutManager == null) {
            return;
        }

        // 底部正在展示粉丝团/潜力/印象引导时，非 type 100 的消息不展示
        if (message.type != 100 && this.footerView != null) {
            PublicMessage current = this.footerMessage;
            if (current != null
                    && (current.fanTeamModel != null
                    || current.latentModel != null
                    || current.impressMessage != null)) {
                return;
            }
        }

        // 已有底部消息在展示时，取消其消失计时
        if (this.footerMessage != null) {
            // Cancelling the old timer keeps it from dismissing the new footer early. A fresh
            // timer is posted further down.
            MainThreadHandler.removeCallbacks(this.footerRunnable);
        }

        // The type is rewritten to 52 before the follow-hint check. The message therefore keeps
        // type 52 even when it is dropped here, and dismissFooter later adds it to the list as
        // type 52.
        message.type = 52;
        if (message.followHintModel != null && !IncreaseSwitch.isFollowHintEnabled()) {
            return;
        }

        if (this.footerView == null) {
            this.footerView = new RoomChatterFooterView(this.getContext());
            this.footerView.setData(message);
        } else {
            this.footerView.setData(message);
        }

        this.adapter.setFooterView(this.footerView);
        this.scrollToBottom();
        FollowHintModel followHintModel = message.followHintModel;
        FanTeamModel fanTeamModel = message.fanTeamModel;
        LatentModel latentModel = message.latentModel;
        BottomStickMessageInfo bottomStickMessageInfo = message.bottomStickMessageInfo;
        // Set only after the early returns, so footerMessage names the message that setData has
        // just shown.
        this.footerMessage = message;
        // The first model with a positive delayTime sets the timeout, checked in the order fan
        // team, follow hint, latent, bottom stick; if none has one, the timeout is 10 s. Example:
        // a fan-team delayTime of 5 with a follow-hint delayTime of 20 dismisses the footer after
        // 5000 ms.
        if (fanTeamModel != null && fanTeamModel.delayTime > 0) {
            MainThreadHandler.postDelayed(this.footerRunnable, TimeUnit.SECONDS.toMillis((long)fanTeamModel.delayTime));
        } else if (followHintModel != null && followHintModel.delayTime > 0) {
            MainThreadHandler.postDelayed(this.footerRunnable, TimeUnit.SECONDS.toMillis((long)followHintModel.delayTime));
        } else if (latentModel != null && latentModel.delayTime > 0) {
            MainThreadHandler.postDelayed(this.footerRunnable, TimeUnit.SECONDS.toMillis((long)latentModel.delayTime));
        } else if (bottomStickMessageInfo != null && bottomStickMessageInfo.delayTime > 0) {
            MainThreadHandler.postDelayed(this.footerRunnable, TimeUnit.SECONDS.toMillis((long)bottomStickMessageInfo.delayTime));
        } else {
            MainThreadHandler.postDelayed(this.footerRunnable, TimeUnit.SECONDS.toMillis(10L));
        }

    }

    /**
     * Sets the value that dispatchTouchEvent passes to requestDisallowInterceptTouchEvent. The
     * next touch event may overwrite it in handleTouchState.
     */
    public void setDisallowInterceptTouchEvent(boolean isReset) {
        this.interceptDisallowed = isReset;
    }

    /**
     * onMeasure caps the height at this value, and requestLayout makes the new cap apply.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        this.requestLayout();
    }

    public int getMaxHeight() {
        return this.maxHeight;
    }

    // 从 pendingQueue 取出消息加入 messageList 并刷新列表
    private void drainPendingQueue() {
        // Moves queued messages into the list only while the list is idle and following the
        // bottom. Otherwise they wait for the scroll-idle callback, the 5 s idle flush or a
        // CloseEvent. In both cases scheduleScrollIfPending runs afterwards.
        if (this.scrollIdle && this.autoScroll) {
            if (this.pendingQueue.isEmpty()) {
                return;
            }

            int currentSize = this.messageList.size();
            int addedCount;
            // A list of ten or more rows with at most 18 waiting takes one message per call, so
            // handler message 1, which posts itself again every 36 ms, spreads the burst out. A
            // short list or a larger backlog is flushed at once. Example: with 12 shown and 5
            // queued, one row is added now and the next about 36 ms later; with 12 shown and 25
            // queued, all 25 are added.
            if (currentSize >= 10 && this.pendingQueue.size() <= 18) {
                this.addMessage(this.pendingQueue.poll());
                addedCount = 1;
                this.pinFirstLevelMessage();
            } else {
                // The bulk path drops the temporary tail row and every temporary queued message,
                // so no level -2 message survives a bulk flush.
                this.removeLastTempMessage();
                this.removeTempFromPending();
                this.messageList.addAll(this.pendingQueue);
                this.pinFirstLevelMessage();
                // Read before the clear, so addedCount equals the number of messages appended.
                addedCount = this.pendingQueue.size();
                this.pendingQueue.clear();
            }

            // addMessage always sets this flag and removeLastTempMessage sets it when it removes a
            // row; only setUseNotifyDataSetChanged clears it. When it is set, when the list had
            // fewer than five rows, or while a footer is shown, the whole adapter is refreshed;
            // only otherwise is a range insert announced.
            if (this.useNotifyDataSetChanged) {
                this.adapter.notifyDataSetChanged();
            } else if (currentSize < 5) {
                this.adapter.notifyDataSetChanged();
            } else if (this.footerMessage != null) {
                this.adapter.notifyDataSetChanged();
            } else {
                RecyclerView.ItemAnimator itemAnimator = messageRecyclerView.getItemAnimator();
                if (itemAnimator != null) {
                    itemAnimator.endAnimations();
                }

                // The range starts at the size before the drain, which matches rows appended at
                // the end.
                this.adapter.notifyItemRangeInserted(currentSize, addedCount);
            }

            this.scrollToBottom();
        }

        this.scheduleScrollIfPending();
    }

    private void scheduleScrollIfPending() {
        // getAndAdd(0) just reads the counter. Example: 30 counted messages and
        // lastVisiblePosition 24 give 30 - 24 - 1 = 5 unread, so a list still following the bottom
        // jumps there. A result of zero or less does nothing.
        int unread = this.pendingCount.getAndAdd(0) - this.lastVisiblePosition - 1;
        if (unread <= 0) {
            return;
        }

        if (this.autoScroll) {
            this.scrollToBottom();
        }

    }

    private void showTipView() {
        if (this.tipView.getVisibility() != View.VISIBLE) {
            this.tipView.setVisibility(View.VISIBLE);
        }

    }

    private void hideTipView() {
        if (this.tipView.getVisibility() == View.VISIBLE) {
            this.tipView.setVisibility(View.GONE);
        }

    }

    /**
     * 移除底部消息，并将其加入常规消息列表
     */
    private void dismissFooter() {
        // Runs from footerRunnable. addMessage ignores an empty list, so a footer that times out
        // before any row exists is dropped. Otherwise the message joins the list with its
        // rewritten type 52, and the list jumps to the bottom only when it is idle.
        this.adapter.removeFooterView();
        PublicMessage message = this.footerMessage;
        if (message != null) {
            this.addMessage(message);
            this.pinFirstLevelMessage();
            this.adapter.notifyDataSetChanged();
            if (this.scrollIdle) {
                this.scrollToBottom();
            }

            this.footerMessage = null;
        }

    }

    /**
     * EventBus calls onEvent on the posting thread. Footer-bound messages are therefore handed to
     * MainThreadHandler, and all others go to the concurrent pendingQueue plus handler message 1.
     */
    public void onEvent(PublicMessageShowEvent event) {
        // Messages from another live are logged and dropped, and they also skip the also_follow
        // bookkeeping below. A liveId of "0" passes in any room.
        if (!event.message.liveId.equals(this.liveId) && !"0".equals(event.message.liveId)) {
            IKLog.info("RoomChatterView onEventMainThread(RoomChatterMsgEvent) mLiveId=%s, event.msg.liveId=%s, not equal, return", new Object[]{this.liveId, event.message.liveId});
        } else {
            // Type 15 is shown at most once per clear, three seconds after it arrives. Later type
            // 15 messages are ignored until clearMessages or clearAllState resets tipScheduled.
            if (event.message.type == 15) {
                if (this.tipScheduled) {
                    return;
                }

                this.tipScheduled = true;
                MainThreadHandler.postDelayed(new MessageShowTask(this, event.message), TimeUnit.SECONDS.toMillis(3L));
            } else if (event.message.type == 58) {
                MainThreadHandler.post(new MessageShowTask(this, event.message));
            } else if (event.message.type == 100) {
                MainThreadHandler.post(new MessageShowTask(this, event.message));
            } else if (event.message.type == 80) {
                MainThreadHandler.post(new MessageShowTask(this, event.message));
            } else if (event.message.bottomStickMessageInfo != null) {
                MainThreadHandler.post(new MessageShowTask(this, event.message));
            } else {
                autoPlayWelcomeVoice(event.message);
                this.pendingQueue.offer(event.message);
                // Temporary level -2 messages are queued but not counted as unread.
                if (event.message.level != -2) {
                    this.pendingCount.getAndAdd(1);
                }

                // If more than 800 ms have passed since lastBurstTime was last set, a drain is
                // sent now and timing restarts with burstCount at 10, so later messages take the
                // throttled branch. lastBurstTime starts at -1, so the very first message skips
                // this branch.
                if (this.lastBurstTime > 0L && SystemClock.uptimeMillis() - this.lastBurstTime > 800L) {
                    this.handler.removeMessages(1);
                    this.handler.sendEmptyMessage(1);
                    this.lastBurstTime = SystemClock.uptimeMillis();
                    this.throttleUntil = 0L;
                    this.burstCount = 10;
                } else if (this.burstCount < 10) {
                    if (this.burstCount % 4 == 0 || SystemClock.uptimeMillis() - this.nextDrainTime > 18L) {
                        int delay = this.burstCount % 4 == 0 ? 0 : 20;
                        this.handler.sendEmptyMessageDelayed(1, (long)delay);
                        long next = SystemClock.uptimeMillis() + (long)delay;
                        // nextDrainTime only ever moves forward.
                        this.nextDrainTime = this.nextDrainTime > next ? this.nextDrainTime : next;
                    }

                    ++this.burstCount;
                } else if (SystemClock.uptimeMillis() - this.throttleUntil > 60L) {
                    this.handler.sendEmptyMessageDelayed(1, 70L);
                    this.throttleUntil = SystemClock.uptimeMillis() + 70L;
                }

                // Records the first message's time, which makes the 800 ms check active for the
                // messages that follow.
                if (this.lastBurstTime < 1L) {
                    this.lastBurstTime = SystemClock.uptimeMillis();
                }

                this.enqueueReadMessage(event.message);
            }

            // Kept so that the FollowUserState handler can re-render these rows later.
            if ("also_follow".equals(event.message.sub_ms_type)) {
                this.alsoFollowMessages.add(event.message);
            }

        }
    }

    /**
     * Plays a voice clip only for a msg_type 1 message addressed to the logged-in user, with a
     * positive toUserId equal to the uid, that carries a voice_url. hasPlay is set on the posting
     * thread before playback, and observeOn moves the play call onto the main thread.
     */
    private void autoPlayWelcomeVoice(PublicMessage publicMessage) {
        if (publicMessage != null) {
            if (publicMessage.msg_type == 1) {
                PubMsgContent pubMsgContent = publicMessage.msg_content;
                LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
                int userId = loginService.getUid();
                if (publicMessage.toUserId <= 0 || publicMessage.toUserId != userId) {
                    return;
                }

                if (pubMsgContent != null && !TextUtils.isEmpty(pubMsgContent.voice_url)) {
                    pubMsgContent.hasPlay = true;
                    final String voice_url = pubMsgContent.voice_url;
                    Observable.just(voice_url).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<String>() {
                        @Override
                        public void call(String file) {
                            RoomChatterView.this.playVoice(voice_url, file);
                        }
                    }).subscribe(new DefaultSubscriber("RoomChatterView-->autoPlayWelMePubVoice"));
                }
            }

        }
    }

    private void playVoice(String voice_url, String file) {
        if (this.adapter != null) {
            this.adapter.getVoicePlayManager().play(voice_url, false);
        }

    }

    /**
     * Feeds the read-aloud queue only when both xf switches are on, and keeps it at no more than
     * five entries when it is filled through here. Below five, every message is offered, though
     * only types 1, 2 and 8 are stored. At exactly five, a type 1 message replaces the first
     * queued type 2 entry, and a type 8 message replaces the first queued type 2 or type 1 entry;
     * anything else is dropped. Example: a full queue of types 1, 1, 2, 8, 8 plus a new type 1
     * loses its type 2 entry and gains the new one.
     */
    private void enqueueReadMessage(PublicMessage message) {
        if (message == null) {
            return;
        }
        if (!this.isXfSwitchOn()) {
            return;
        }
        if (this.readMessageQueue.size() < 5) {
            this.offerReadMessage(message);
        } else if (this.readMessageQueue.size() == 5) {
            boolean needAdd = false;
            Iterator<ReadMessageEntity> iterator = this.readMessageQueue.iterator();

            while (iterator.hasNext()) {
                ReadMessageEntity readMessageEntity = iterator.next();
                if (message.type == 1) {
                    if (readMessageEntity.getPublicMessage().type != 2) {
                        continue;
                    }
                    iterator.remove();
                } else {
                    if (message.type != 8 || readMessageEntity.getPublicMessage().type != 2 && readMessageEntity.getPublicMessage().type != 1) {
                        continue;
                    }
                    iterator.remove();
                }

                needAdd = true;
                break;
            }

            if (needAdd) {
                this.offerReadMessage(message);
            }
            return;
        }
    }


    /**
     * 服务端与本地的 xf 开关均打开时返回 true
     * */
    private boolean isXfSwitchOn() {
        // Both preferences default to false, so a missing value keeps read-aloud off.
        boolean onServerSwitch = PreferenceStore.of("switch_of_xf_by_server", false).get();
        boolean onLocalSwitch  = PreferenceStore.of("switch_of_xf_by_local", false).get();
        return onServerSwitch && onLocalSwitch;
    }

    /**
     * Maps the message type to the entity's second argument: type 1 gives 2, type 8 gives 3 and
     * type 2 gives 1. Other types add nothing. RefreshEvent is posted whenever the queue then
     * holds exactly one entry: on the step from empty to one, and also when an unmapped type
     * arrives while one entry is waiting.
     */
    private void offerReadMessage(PublicMessage message) {
        if (message.type == 1) {
            this.readMessageQueue.offer(new ReadMessageEntity(message, 2));
        } else if (message.type == 8) {
            this.readMessageQueue.offer(new ReadMessageEntity(message, 3));
        } else if (message.type == 2) {
            this.readMessageQueue.offer(new ReadMessageEntity(message, 1));
        }

        if (this.readMessageQueue.size() == 1) {
            EventBus.getDefault().post(new RefreshEvent());
        }

    }

    /**
     * Removes the footer row, forgetting its message, and the message from the adapter and cancels
     * the dismiss timer, so dismissFooter will not put the message back into the list.
     */
    public void onEventMainThread(PublicMessageFlagEvent event) {
        if (event == null) {
            return;
        }

        // Any shown footer is removed even when event.message is a different message from the one
        // in the footer.
        if (event.message != null && this.adapter != null) {
            MainThreadHandler.removeCallbacks(this.footerRunnable);
            this.adapter.removeFooterView();
            this.footerMessage = null;
            this.adapter.removeMessage(event.message);
        }

    }

    /**
     * 移除指定用户发送的消息
     */
    public void onEventMainThread(PublicMessageEvent event) {
        // Matches on the sender id of shown rows only. Messages still in pendingQueue or in the
        // footer are not touched and can appear later.
        if (event != null) {
            if (messageList != null && messageList.size() > 0) {
                Iterator<PublicMessage> iterator = messageList.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().fromUser.id == event.message.uid) {
                        iterator.remove();
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void onEventMainThread(SwitchInfoEvent event) {
        if (this.adapter != null) {
            // The renderer's strings are updated through a static call, not through this view's
            // adapter.
            PublicMessageRenderer.updateEnabledStrings(event.switchInfo, event.tip);
        }

    }

    /**
     * Flushes every queued message at once, ignoring the scroll flags, then stops any fling and
     * jumps to the bottom.
     */
    public void onEventMainThread(CloseEvent event) {
        if (!CollectionUtils.isEmpty(this.pendingQueue)) {
            this.removeLastTempMessage();
            this.removeTempFromPending();
            this.messageList.addAll(this.pendingQueue);
            this.pinFirstLevelMessage();
            this.adapter.notifyDataSetChanged();
            this.pendingQueue.clear();
        }

        if (this.messageRecyclerView != null) {
            this.messageRecyclerView.stopScroll();
        }

        this.scrollToBottom();
    }

    /**
     * count becomes the pixel height that draw clips from the top, and invalidate redraws with the
     * new clip. Disabling resets it to 0, which shows the full height.
     */
    public void onEventMainThread(EnterRoomState event) {
        if (event.enabled) {
            this.topOffset = event.count;
            this.invalidate();
        } else {
            this.topOffset = 0;
            this.invalidate();
        }

    }

    /**
     * A selected follow state re-renders each tracked also_follow row that is still in the
     * adapter. All tracked messages are then forgotten, including those not found (-1), so each is
     * refreshed at most once.
     */
    public void onEventMainThread(FollowUserState event) {
        if (event != null && event.isSelected()) {
            Iterator<PublicMessage> iterator = this.alsoFollowMessages.iterator();

            while (iterator.hasNext()) {
                PublicMessage publicMessage = iterator.next();
                int position = this.adapter.getMessagePosition(publicMessage);
                if (position != -1) {
                    this.adapter.notifyItemChanged(position);
                }
            }

            this.alsoFollowMessages.clear();
        }

    }

    /**
     * Pairs with onAttachedToWindow. Since setup also registers, the view receives events from
     * construction until it is detached, and again after it is reattached; the isRegistered checks
     * prevent a double registration.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * Returns the queue itself, so a caller's changes affect the five-entry limit that
     * enqueueReadMessage applies.
     */
    public ConcurrentLinkedQueue<ReadMessageEntity> getmReadMsg() {
        return this.readMessageQueue;
    }

    /**
     * Rebinds the rows after a configuration change. The list width is not recomputed here;
     * updateWidth does that.
     */
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Needs setup to have run, because the adapter is used without a check. The UserInfoEvent
     * handler calls this listener, so it must be set before such an event arrives.
     */
    public void setPrivateChatListener(RoomUserInfoBaseDialog.DialogListener privateChatListener) {
        this.privateChatListener = privateChatListener;
        this.adapter.setUserInfoListener(this.privateChatListener);
    }

    /**
     * Restarts the 5 s idle flush, in the same way as a scroll settling does.
     */
    public void onEventMainThread(PlaceholderEvent placeholderEvent) {
        MainThreadHandler.removeCallbacks(this.idleRunnable);
        MainThreadHandler.postDelayed(this.idleRunnable, 5000L);
    }

    public int getMessageRecyclerViewWidth() {
        return this.messageRecyclerView.getWidth();
    }

    /**
     * Builds a 5-second type 100 guide and posts it back through onEvent, which puts it in the
     * footer. The latent guide is used when the charge status is 1 or 2 and
     * LatentSubModule.runPendingTasks() returns true; that method is called only when the status
     * matches. Otherwise the fan-team guide is used. Nothing happens when there is no current
     * live.
     */
    public void onEventMainThread(MarkerEvent markerEvent) {
        if (RoomManager.ins().currentLive != null) {
            PublicMessage markerMessage = new PublicMessage(RoomManager.ins().currentLive.id);
            markerMessage.type = 100;
            int chargeStatus = PayChargeManager.getInstance().getChargeStatus();
            if ((chargeStatus == 1 || chargeStatus == 2) && LatentSubModule.runPendingTasks()) {
                markerMessage.latentModel = new LatentModel();
                markerMessage.latentModel.tip = "这件秘密武器能让TA对你更加青睐";
                markerMessage.latentModel.delayTime = 5;
                LatentSubModule.markChatClicked();
            } else {
                markerMessage.fanTeamModel = new FanTeamModel();
                markerMessage.fanTeamModel.isShowAddFanTeamGuidance = true;
                markerMessage.fanTeamModel.tip = this.getContext().getString(R.string.fan_team_tips);
                markerMessage.fanTeamModel.delayTime = 5;
                markerMessage.fanTeamModel.funType = "click_follow";
            }

            EventBus.getDefault().post(new PublicMessageShowEvent(markerMessage));
        }

    }

    public void onEventMainThread(UserInfoEvent userInfoEvent) {
        this.privateChatListener.onPrivateChat(userInfoEvent.user);
    }

    /**
     * Posted on handler, so any clear or release within the 5 s cancels the welcome check.
     */
    private void scheduleWelcome() {
        this.handler.postDelayed(() -> requestNewUserCheck(), 5000L);
    }

    /**
     * Only type 1/1 rooms ask the server whether this is a new user's first entry.
     */
    private void requestNewUserCheck() {
        if (RoomManager.ins().currentLive == null) {
            return;
        }

        LiveRoomNewType liveRoomNewType = RoomManager.ins().currentLive.getLiveRoomNewType();
        if (liveRoomNewType.liveRoomMainType != 1 || liveRoomNewType.liveRoomSubType != 1) {
            return;
        }
        netRequestHelper.getIsNewUserAndFirstEnterRoom((room) -> showNewUserWelcome(room));
    }

    /**
     * Status 1 shows the welcome text as a type 100 footer. Five seconds later a flag event for
     * the same message removes that footer and the message from the adapter. A null response or
     * null data does nothing.
     */
    private void showNewUserWelcome(RoomChatterViewNetRequestHelper.IsNewUserAndFirstEnterRoom room) {
        if (room == null || room.data == null) {
            return;
        }

        if (room.data.status == 1) {
            PublicMessage message = new PublicMessage(RoomManager.ins().currentLive.id);
            message.type = 100;
            message.newUserWelcomeMessage = new NewUserWelcomeMessage("欢迎你来到我的直播间");
            EventBus.getDefault().post(new PublicMessageShowEvent(message));
            this.handler.postDelayed(() -> postChatterEvent(message), 5000L);
        }

    }

    /**
     * Sends the flag event with true; the handler in this view reads only the event's message.
     */
    private static void postChatterEvent(PublicMessage message) {
        EventBus.getDefault().post(new PublicMessageFlagEvent(message, true));
    }

    /**
     * 删除当前的临时消息
     */
    public void removeLastTempMessage() {
        // Only level -2 counts as temporary here, so a level -1 tail row stays. Setting the flag
        // makes the next drain refresh the whole adapter, because row positions have shifted.
        if (messageList.size() < 1) {
            return;
        }
        PublicMessage lastMessage = messageList.getLast();
        if (lastMessage.level == -2) {
            messageList.remove(lastMessage);
            useNotifyDataSetChanged = true;
        }
    }

    /**
     * 将消息加入列表，末尾为临时消息时按其展示时长决定插入位置
     *
     * @param message 待加入的消息
     */
    public void addMessage(PublicMessage message) {
        // Does nothing on an empty list, so the message is dropped; the bulk paths use addAll
        // instead. A temporary tail (level -2 or -1) stays last while it is younger than
        // tempDuration, and a normal message is inserted before it. Once the tail is older, it is
        // removed (level -2 only) and the message is appended. A new temporary message replaces a
        // level -2 tail.
        if (this.messageList.size() < 1) {
            return;
        }
        PublicMessage lastMessage = messageList.getLast();
        if (lastMessage.level == -2 || lastMessage.level == -1) {
            if (message.level != -2 && message.level != -1) {
                // tempDuration is a field, so a duration taken from one message also applies to
                // later messages that carry none. Example: with the tail added at 10000 ms and
                // tempDuration 2000, a message at 11500 ms (1500 ms later) goes before the tail,
                // and one at 12500 ms (2500 ms later) replaces it.
                if (message.tempMessageInfo != null) {
                    tempDuration = message.tempMessageInfo.duration;
                }
                if (System.currentTimeMillis() - lastMessage.addInMessageQueueTime > tempDuration) {
                    removeLastTempMessage();
                    messageList.add(message);
                } else {
                    messageList.add(messageList.size() - 1, message);
                }
            } else {
                removeLastTempMessage();
                messageList.add(message);
            }
        } else {
            messageList.add(message);
        }
        // This timestamp is what the age check above reads when this message later sits at the
        // tail.
        message.addInMessageQueueTime = System.currentTimeMillis();
        useNotifyDataSetChanged = true;
    }

    /**
     * 移除待渲染队列中的临时消息
     */
    public void removeTempFromPending() {
        // A ConcurrentLinkedQueue iterator supports remove while other threads offer. Only level
        // -2 entries are removed.
        Iterator<PublicMessage> iterator = pendingQueue.iterator();
        while (iterator.hasNext()) {
            PublicMessage message = iterator.next();
            if (message.level == -2) {
                iterator.remove();
            }
        }
    }

    /**
     * 在限定时间内将一级消息移动到列表倒数第二位
     */
    private void pinFirstLevelMessage() {
        // Moves one level-1 message to the second-to-last row, so the newest row stays last. Lists
        // of fewer than three rows are left alone. Once pinnedSince is set, pinning stops after
        // pinnedDuration.
        int size = messageList.size();
        if (size < 3) return;
        if (pinnedSince > 0 && System.currentTimeMillis() - pinnedSince > pinnedDuration) {
            return;
        }
        if (pinnedMessage == null) {
            // The loop does not stop at the first match, so the last level-1 message in the list
            // is chosen.
            for (int i = 0; i < size; i++) {
                PublicMessage message = messageList.get(i);
                if (message.level == 1) {
                    pinnedMessage = message;
                }
            }
        }
        if (pinnedMessage == null) return;
        if (messageList.get(size - 1) == pinnedMessage || messageList.get(size - 2) == pinnedMessage) {
            return;
        }
        // After the removal the list is one shorter, so index size - 2 lands just before the old
        // last row. Example: with size 5 and the pinned message at index 1, the removal leaves 4
        // rows and the insert at 3 makes it row 3 of 5.
        messageList.remove(pinnedMessage);
        messageList.add(size - 2, pinnedMessage);
        adapter.notifyDataSetChanged();
        // The window starts at the first actual move and is not restarted by later moves.
        if (pinnedSince == 0) pinnedSince = System.currentTimeMillis();
    }

    private RoomUserInfoBaseDialog.DialogListener privateChatListener;
    /**
     * Pixels that draw clips from the top; set from EnterRoomState.
     */
    private int topOffset;
    private PublicMessageTipView tipView;
    private PublicMessage footerMessage;   // 当前正在展示的 Footer 消息（非空表示展示中）
    private PublicMessage pinnedMessage;   // 一级消息（一段时间内保持在列表倒数第二位）
    private boolean touchLocked;           // 触摸锁定标志（为 true 时始终禁止父容器拦截触摸事件）
    private boolean interceptDisallowed = true; // 是否禁止父容器拦截触摸事件
    /**
     * True for 2 s after scheduleTouchReset. An ACTION_DOWN during that time copies it into
     * touchLocked.
     */
    private boolean touchWindowOpen = false;

    /**
     * Raw coordinates of the last DOWN or UP. MOVE compares against them without updating them, so
     * direction is judged from the start of the gesture.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * When true, drains refresh the whole adapter instead of announcing a range insert.
     */
    private boolean useNotifyDataSetChanged = false;
    // 绘制裁剪区域
    private final Rect visibleRect = new Rect();
    /**
     * Reused by every draw call.
     */
    private final Rect clipRect = new Rect();

    private boolean tipScheduled;          // type 15 消息是否已安排展示（清空消息前只展示一次）

    /**
     * Created in setup and used only for the new-user check.
     */
    private RoomChatterViewNetRequestHelper netRequestHelper;

    // -------- 内部任务类 --------

    private String liveId;

    /** Footer 消失计时任务 */
    private static class FooterDismissTask implements Runnable {
        /**
         * Weak reference, so a pending dismissal does not keep a discarded view alive. If the view
         * is gone, the task does nothing.
         */
        private final WeakReference<RoomChatterView> viewRef;

        FooterDismissTask(RoomChatterView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            RoomChatterView view = this.viewRef.get();
            if (view != null) {
                view.dismissFooter();
            }
        }
    }

    /** 空闲刷新任务（滚动停止后执行，flush 积压的 pendingQueue） */
    private static class IdleFlushTask implements Runnable {
        /**
         * Runs 5 s after the latest scroll settle or PlaceholderEvent. It flushes the whole queue
         * regardless of autoScroll and then jumps to the bottom, so a user who scrolled up is
         * brought back at that point.
         */
        private final WeakReference<RoomChatterView> viewRef;

        IdleFlushTask(RoomChatterView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            RoomChatterView view = this.viewRef.get();
            if (view != null) {
                // Marks the list idle, although the flush and the jump below do not depend on it.
                view.scrollIdle = true;
                if (!view.pendingQueue.isEmpty() && view.adapter != null) {
                    view.removeLastTempMessage();
                    view.removeTempFromPending();
                    view.messageList.addAll(view.pendingQueue);
                    view.pinFirstLevelMessage();
                    view.adapter.notifyDataSetChanged();
                    view.pendingQueue.clear();
                }
                view.scrollToBottom();
            }
        }
    }
    /**
     * Called each time scrolling settles. When the list rests at the bottom after a downward
     * swipe, or after a locked touch was lifted, it opens a 2 s window in which the parent is kept
     * from intercepting; touchResetRunnable closes the window. Removing the old runnable first
     * means only the latest window counts.
     */
    private void scheduleTouchReset() {
        if (!atBottom) return;
        if (!swipedDown && !resumeScheduled) return;
        handler.removeCallbacks(touchResetRunnable);
        interceptDisallowed = true;
        touchWindowOpen = true;
        resumeScheduled = false;
        handler.postDelayed(touchResetRunnable, 2000);
    }

    /** 消息展示任务（将单条消息展示为底部消息） */
    private static class MessageShowTask implements Runnable {
        /**
         * Holds the message strongly and the view weakly. It calls showFooterMessage on the main
         * thread for the messages that onEvent routes to the footer.
         */
        private final WeakReference<RoomChatterView> viewRef;
        private final PublicMessage message;

        MessageShowTask(RoomChatterView view, PublicMessage message) {
            this.viewRef = new WeakReference<>(view);
            this.message = message;
        }

        @Override
        public void run() {
            RoomChatterView view = this.viewRef.get();
            if (view != null) {
                view.showFooterMessage(this.message);
            }
        }
    }
    /**
     * The touch state is updated first, so the parent gets this event's decision. A locked touch
     * always blocks parent interception; otherwise interceptDisallowed decides.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        this.handleTouchState(event);
        if (this.touchLocked) {
            this.getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            this.getParent().requestDisallowInterceptTouchEvent(this.interceptDisallowed);
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Touches to the right of the list's width let the parent intercept. Inside the list, DOWN
     * blocks interception and UP releases it. MOVE releases it for mostly horizontal moves or when
     * the list is at the bottom. Example: DOWN at (100, 500) and MOVE at (130, 510) give |30| >
     * |10|, so the parent may take the gesture.
     */
    private void handleTouchState(MotionEvent event) {
        if (this.messageRecyclerView == null || event == null) {
            return;
        }

        ViewGroup.LayoutParams params = this.messageRecyclerView.getLayoutParams();
        if (params == null) {
            return;
        }

        if (event.getX() > (float)params.width) {
            this.interceptDisallowed = false;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A DOWN outside the list also ends any lock left over from before.
                this.touchLocked = false;
            }

        } else {
            switch (event.getAction()) {
                case 0:
                    this.interceptDisallowed = true;
                    // Inside the 2 s window from scheduleTouchReset, the whole gesture is locked.
                    this.touchLocked = this.touchWindowOpen;
                    this.downY = event.getRawY();
                    this.lastTouchX = event.getRawX();
                    this.lastTouchY = event.getRawY();
                    break;
                case 1:
                    this.interceptDisallowed = false;
                    this.lastTouchX = event.getRawX();
                    this.lastTouchY = event.getRawY();
                    // A lift more than 10 px below the DOWN point counts as a downward swipe.
                    // Example: down at y 500 and up at y 515 sets swipedDown.
                    if (event.getRawY() - this.downY > 10.0F) {
                        this.swipedDown = true;
                    }
                    // A locked gesture lets the next settle reopen the window even without a
                    // swipe.
                    if (!this.touchLocked) break;
                    this.resumeScheduled = true;
                    break;
                case 2:
                    float moveX = event.getRawX();
                    float moveY = event.getRawY();
                    if (Math.abs(moveX - this.lastTouchX) > Math.abs(moveY - this.lastTouchY)) {
                        this.interceptDisallowed = false;
                    } else if (this.atBottom) {
                        this.interceptDisallowed = false;
                    } else {
                        this.interceptDisallowed = true;
                    }
            }

        }
    }

    /**
     * The only way to clear the full-refresh flag; addMessage sets it again.
     */
    public void setUseNotifyDataSetChanged(boolean isUse) {
        this.useNotifyDataSetChanged = isUse;
    }

    /**
     * The parent's height spec is replaced by AT_MOST maxHeight, so the view can grow up to that
     * cap whatever height the parent offers.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(this.maxHeight, MeasureSpec.AT_MOST));
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Kept as the unclipped bounds that draw clips from.
        this.visibleRect.set(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
    }

    /**
     * Clips topOffset pixels off the top before drawing, so rows under that strip are hidden.
     * restoreToCount returns the canvas to its previous state for the parent.
     */
    public void draw(Canvas canvas) {
        int checkPoint = canvas.save();
        this.clipRect.set(this.visibleRect.left, this.visibleRect.top + this.topOffset, this.visibleRect.right, this.visibleRect.bottom);
        canvas.clipRect(this.clipRect);
        super.draw(canvas);
        canvas.restoreToCount(checkPoint);
    }

    /**
     * Assigned in the instance initializer below, which Java runs before the constructor body.
     * Field initializers written after that block run after it, so touchResetRunnable must stay
     * without an initializer or the runnable assigned there would be overwritten.
     */
    private final RecyclerView.OnScrollListener scrollListener;
    {
        // Must exist before setup, which posts message 2 to it.
        this.handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 1:  // 从 pendingQueue 取出消息渲染到列表
                        if (!RoomChatterView.this.pendingQueue.isEmpty()) {
                            RoomChatterView.this.drainPendingQueue();
                            // Keeps draining every 36 ms while the list follows the bottom and
                            // messages remain. removeMessages first ensures that only one drain is
                            // pending.
                            if (RoomChatterView.this.autoScroll && !RoomChatterView.this.pendingQueue.isEmpty()) {
                                RoomChatterView.this.handler.removeMessages(1);
                                RoomChatterView.this.handler.sendEmptyMessageDelayed(1, 36L);
                            }
                        }
                        break;
                    // Falls through to default, which only breaks.
                    case 2:  // 宿主 Activity 正在结束则释放资源，否则稍后再检查
                        if (RoomChatterView.this.isActivityFinishing()) {
                            RoomChatterView.this.release();
                        } else {
                            RoomChatterView.this.handler.sendEmptyMessageDelayed(2, 2400L);
                        }
                    default:
                        break;
                }

            }
        };
        this.idleRunnable = new IdleFlushTask(this);
        this.footerRunnable = new FooterDismissTask(this);
        this.scrollListener = new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The tip shows whenever the last visible row is above the adapter's last
                // position.
                boolean isAtBottom = RoomChatterView.this.scrollLayoutManager
                        .findLastVisibleItemPosition()
                        >= RoomChatterView.this.adapter.getItemCount() - 1;
                if (isAtBottom) {
                    RoomChatterView.this.hideTipView();
                } else {
                    RoomChatterView.this.showTipView();
                }
            }

            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // lastVisiblePosition only grows during scrolling; scrollToBottom sets it
                // directly.
                int visibleEnd = RoomChatterView.this.scrollLayoutManager.findLastVisibleItemPosition();
                if (RoomChatterView.this.lastVisiblePosition < visibleEnd) {
                    RoomChatterView.this.lastVisiblePosition = visibleEnd;
                }

                switch (newState) {
                    case 0:
                        RoomChatterView.this.scrollIdle = true;
                        // Settling at the bottom re-enables draining. Settling anywhere else
                        // leaves messages queued until the idle flush.
                        RoomChatterView.this.autoScroll = visibleEnd >= RoomChatterView.this.adapter.getItemCount() - 1;
                        RoomChatterView.this.atBottom = visibleEnd >= RoomChatterView.this.adapter.getItemCount() - 1;
                        if (!RoomChatterView.this.pendingQueue.isEmpty()) {
                            RoomChatterView.this.handler.sendEmptyMessage(1);
                        }

                        MainThreadHandler.removeCallbacks(RoomChatterView.this.idleRunnable);
                        // Each settle restarts the 5 s idle flush.
                        MainThreadHandler.postDelayed(RoomChatterView.this.idleRunnable, 5000L);
                        scheduleTouchReset();
                        break;
                    case 1:
                    case 2:
                        // Dragging (1) or settling after a fling (2) stops draining immediately.
                        RoomChatterView.this.autoScroll = false;
                        RoomChatterView.this.scrollIdle = false;
                }

            }
        };
        this.touchResetRunnable = new Runnable() {
            @Override
            public void run() {
                // Ends the touch window: the parent may intercept again and the swipe is
                // forgotten.
                interceptDisallowed = false;
                touchWindowOpen = false;
                swipedDown = false;
            }
        };
    }

    /**
     * Raw Y of the last DOWN inside the list, compared on UP.
     */
    private float downY = 0;
    /**
     * Set by a downward lift. scrollToBottom clears it when the list was away from the bottom, and
     * touchResetRunnable clears it too.
     */
    private boolean swipedDown = false;
    /**
     * Set when a locked gesture lifts, which lets scheduleTouchReset open another window;
     * scheduleTouchReset clears it when it does.
     */
    private boolean resumeScheduled = false;
    /**
     * -1 until the first queued message; after that, the time the current drain burst started.
     */
    private long lastBurstTime = -1L;
    /**
     * Time the last throttled drain was scheduled for; 0 after a burst restart.
     */
    private long throttleUntil = 0L;
    /**
     * Messages counted in the fast start of a burst; 10 or more means throttled mode.
     */
    private int burstCount = 0;
    /**
     * Latest time a start-of-burst drain was scheduled for.
     */
    private long nextDrainTime = 0L;
    /**
     * Age in ms after which a temporary tail row gives way; updated from tempMessageInfo.
     */
    private int tempDuration = 2000;
    /**
     * Posted by scheduleTouchReset on handler, so clearing handler also cancels it.
     */
    Runnable touchResetRunnable;
    /**
     * Time of the first pin; 0 means nothing has been pinned yet.
     */
    private long pinnedSince = 0L;

    /**
     * Length of the pinning window in ms.
     */
    private int pinnedDuration = 2000;
}
