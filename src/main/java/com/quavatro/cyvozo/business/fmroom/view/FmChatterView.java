/*
 * Shows a room's public chat messages in a RecyclerView whose height is capped by maxHeight.
 * Messages arrive through EventBus in onEvent, are filtered by liveId and type, and wait in
 * pendingQueue while handler message 1 is scheduled under a throttle. flushPendingMessages moves
 * them into messages only when the list is idle and scrolled to the bottom; otherwise it updates
 * the unread tip. The scroll listener keeps idle, atBottom and maxSeenPosition current, and
 * QueueFlushTask appends the whole queue some seconds after scrolling stops. Handler message 2
 * polls every 2400 ms and calls release once the host activity is finishing.
 */
package com.quavatro.cyvozo.business.fmroom.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.dimen.MainThreadHandler;
import com.quavatro.cyvozo.base.ui.recycleview.ScrollSpeedLinearLayoutManger;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.fmroom.adapter.FmChatterAdapter;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.ReadMessageEntity;
import com.quavatro.cyvozo.business.room.ui.event.CloseEvent;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.chatter.ChatterLayoutUtil;
import com.quavatro.cyvozo.mechanism.chatter.event.PublicMessageEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.PublicMessageFlagEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.PublicMessageShowEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.SwitchInfoEvent;
import com.quavatro.cyvozo.mechanism.chatter.guide.TopSpaceDecoration;
import com.quavatro.cyvozo.mechanism.chatter.util.PublicMessageRenderer;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 房间公屏
 */
public class FmChatterView extends FrameLayout {

    private RecyclerView recyclerView;
    private FmChatterAdapter adapter;
    private ScrollSpeedLinearLayoutManger layoutManager;
    /**
     * Unread-count banner; updateUnreadTip shows it while the user is scrolled away, and
     * scrollToLatest hides it.
     */
    private FmPublicMessageTipView tipView;

    private RoomUserInfoBaseDialog.DialogListener privateChatListener;

    /**
     * False while the user drags, while the list settles and during reset; flushPendingMessages
     * appends nothing unless this is true.
     */
    private boolean idle = true;
    /**
     * When non-null, flushes use a full notifyDataSetChanged, and appendPendingMessage appends it
     * after removing the footer.
     */
    private PublicMessage pendingMessage;
    /**
     * Events whose message liveId differs from this are dropped; reset sets it to an empty string.
     */
    private String liveId;

    private float downRawX;
    private float downRawY;
    /**
     * Pixels trimmed off the top of the drawn area in draw(); 0 draws everything.
     */
    private int clipTop;
    /**
     * Initial cap from a dimension resource; setup replaces it through computeMaxHeight, and
     * onMeasure uses it as an AT_MOST height.
     */
    private int maxHeight = (int) getResources().getDimension(R.dimen.dimens_dip_245);
    /**
     * 是否请求父布局不拦截触摸事件
     */
    private boolean disallowIntercept = true;

    /**
     * Displayed messages, handed to the adapter in setup; each change to it here is followed by an
     * adapter notify call.
     */
    private final LinkedList<PublicMessage> messages = new LinkedList<>();
    /**
     * Messages accepted by onEvent but not yet shown; it is a concurrent queue because onEvent
     * handlers in this EventBus run on the posting thread.
     */
    private final ConcurrentLinkedQueue<PublicMessage> pendingQueue = new ConcurrentLinkedQueue<>();
    /**
     * Exposed through getmReadMsg and emptied by reset; nothing else here touches it.
     */
    private final ConcurrentLinkedQueue<ReadMessageEntity> readMessages = new ConcurrentLinkedQueue<>();

    //是否使用notifyDataSetChanged刷新数据
    private boolean useNotifyDataSetChanged = false;
    private final Rect visibleRect = new Rect();
    private final Rect clipRect = new Rect();

    /**
     * Highest adapter position the user has had on screen; updateUnreadTip subtracts
     * maxSeenPosition + 1 from unreadCount to get the unread number.
     */
    private int maxSeenPosition = 0;
    /**
     * Count of messages accepted since the last reset; it only grows, so the unread number comes
     * from comparing it with maxSeenPosition.
     */
    private AtomicInteger unreadCount = new AtomicInteger(0);
    /**
     * True after scrollToLatest, or when the last item was visible at the last scroll stop;
     * dragging or settling clears it.
     */
    private boolean atBottom = true;

    // 1: 刷新待显示的消息; 2: 定时检查页面是否已关闭
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (pendingQueue.isEmpty())
                        break;

                    flushPendingMessages();
                    // In the one-at-a-time mode of flushPendingMessages the queue is not emptied,
                    // so while the list stays at the bottom the rest drains one message every 36
                    // ms; removeMessages first keeps only one tick pending.
                    if (atBottom && !pendingQueue.isEmpty()) {
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 36);
                    }
                    break;
                case 2:
                    // The poll stops once release runs, because release removes every handler
                    // message, this one included.
                    if (isActivityFinishing()) {
                        release();
                        return;
                    }
                    handler.sendEmptyMessageDelayed(2, 2400);
                    break;
            }
        }
    };

    private final QueueFlushTask queueFlushTask = new QueueFlushTask(this);
    private final PendingFlushTask pendingFlushTask = new PendingFlushTask(this);

    /**
     * Returns false for any context that is not an Activity, so in that case the poll never calls
     * release.
     */
    private boolean isActivityFinishing() {
        Context context = getContext();
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return false;
    }

    public FmChatterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    public FmChatterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public FmChatterView(Context context) {
        super(context);
        setup(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // interceptTouch runs first so the flag sent to the parent reflects this event; the flag
        // is sent again on every event because a parent clears a child's disallow request when a
        // new gesture starts.
        interceptTouch(ev);
        getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据触摸位置和滑动方向决定是否让父布局拦截触摸事件
     *
     * @param ev 触摸事件
     */
    private void interceptTouch(MotionEvent ev) {
        if (recyclerView == null || ev == null) {
            return;
        }
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();

        if (params == null) {
            return;
        }
        // Touches to the right of the list's width go to the parent; setup set params.width to the
        // scaled screen width plus padding, and ev.getX() is in this view's coordinates.
        if (ev.getX() > params.width) {
            disallowIntercept = false;
            return;
        } else {
            disallowIntercept = true;
        }

        // Inside the list, interception stays disallowed unless a move travels farther
        // horizontally than vertically since the last DOWN or UP; for example, 40 px across and 10
        // px down hands the gesture to the parent.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                float moveRawX = ev.getRawX();
                float moveRawY = ev.getRawY();
                //水平滑动距离大于垂直滑动距离
                if (Math.abs(moveRawX - downRawX) > Math.abs(moveRawY - downRawY)) {
                    disallowIntercept = false;
                }
                break;
        }
    }

    public void setUseNotifyDataSetChanged(boolean useNotifyDataSetChanged) {
        this.useNotifyDataSetChanged = useNotifyDataSetChanged;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded, so the view is at most maxHeight tall whatever
        // room the parent offers.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recorded after each layout so that draw clips against the current size.
        visibleRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        int saveCount = canvas.save();
        // Only the top edge moves, down by clipTop; with clipTop 0 the clip covers the whole view
        // and nothing is hidden.
        clipRect.set(visibleRect.left, visibleRect.top + clipTop, visibleRect.right, visibleRect.bottom);
        canvas.clipRect(clipRect);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    private void setup(final Context context) {
        // Guarded because onAttachedToWindow also registers, and EventBus rejects a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        int padding = (int) AndroidUnit.DP.toPx(16);
        setPadding(padding, 0, padding, 0);

        // ViewGroups skip draw() by default; clearing willNotDraw makes the clipping override in
        // draw run.
        setWillNotDraw(false);

        LayoutInflater.from(context).inflate(R.layout.fm_view_room_chatter, this);
        tipView = (FmPublicMessageTipView) findViewById(R.id.room_chatter_tip);
        recyclerView = (RecyclerView) findViewById(R.id.room_chatter_recycler_view);
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // List width is the screen width times ChatterLayoutUtil's scale, plus one padding;
        // interceptTouch uses it as the touch boundary.
        params.width = (int) (WindowUtils.getScreenWidth(context) * ChatterLayoutUtil.getScale() + padding);
        recyclerView.addOnScrollListener(scrollListener);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        int itemSpacing = (int) AndroidUnit.DP.toPx(7);
        recyclerView.addItemDecoration(new TopSpaceDecoration(itemSpacing));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        layoutManager = new ScrollSpeedLinearLayoutManger(getContext(), RecyclerView.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setSpeedRatio(0.11f);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FmChatterAdapter(context);
        // messages is handed to the adapter here; later code changes messages and then only calls
        // notify methods.
        adapter.setData(messages);
        recyclerView.setAdapter(adapter);

        // Both timers start 3 s after setup: the first forced queue flush and the first finishing
        // check.
        MainThreadHandler.postDelayed(queueFlushTask, 3000);
        handler.sendEmptyMessageDelayed(2, 3000);
        // Runs in the constructor, so the dimension-based default is replaced before the first
        // measure.
        computeMaxHeight();
    }

    private void computeMaxHeight() {
        // Screen height minus 405 dp and the status bar height; for example, a 2340 px screen at
        // density 3 with a 72 px bar gives 2340 - 1215 - 72 = 1053 px.
        maxHeight = DensityUtils.getScreenHeight(AppContext.getContext())
                - DensityUtils.dpToPx(AppContext.getContext(), 405)
                - StatusBarUtil.getStatusBarHeight(AppContext.getContext());
    }


    /**
     * Stops event delivery and clears every message queued on this view's handler, which ends both
     * the refresh ticks and the finishing poll.
     */
    public void release() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    public void setInnerFadingEdgeLength(int length) {
        if (recyclerView != null)
            recyclerView.setFadingEdgeLength(length);
    }

    public void setLiveId(String id) {
        liveId = id;
    }

    public void setInnerOnTouchListener(OnTouchListener listener) {
        if (recyclerView != null)
            recyclerView.setOnTouchListener(listener);
    }

    /**
     * Moves to the last adapter position and marks everything up to it as seen, so the unread
     * number in updateUnreadTip becomes unreadCount minus the item count.
     */
    private void scrollToLatest() {
        int lastPosition = adapter.getItemCount() - 1;
        recyclerView.scrollToPosition(lastPosition);
        maxSeenPosition = lastPosition;
        atBottom = true;

        if (tipView.getVisibility() == View.VISIBLE) {
            tipView.hide();
        }
    }

    /**
     * Cancels queueFlushTask and appends any pendingMessage before clearing the queues, counters,
     * lists and renderer caches; removing all handler messages also stops the finishing poll,
     * which reset does not restart.
     */
    public void reset() {
        idle = false;
        if (adapter != null) {
            MainThreadHandler.removeCallbacks(queueFlushTask);
            appendPendingMessage();
            handler.removeCallbacksAndMessages(null);
            // With an empty liveId, onEvent drops every message whose liveId is not also empty
            // until setLiveId is called again.
            liveId = "";
            pendingQueue.clear();
            unreadCount.getAndSet(0);
            readMessages.clear();
            messages.clear();
            adapter.clear();
            PublicMessageRenderer.clearCaches();
        }
        idle = true;
    }

    public void setDisallowInterceptTouchEvent(boolean b) {
        disallowIntercept = b;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    public int getMaxHeight() {
        return maxHeight;
    }


    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // maxSeenPosition only grows here, and it is updated on every scroll-state change.
            int lastVisible = layoutManager.findLastVisibleItemPosition();

            if (maxSeenPosition < lastVisible) {
                maxSeenPosition = lastVisible;
            }

            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    idle = true;
                    // At bottom means the last adapter item is at least partly visible; with 20
                    // items, lastVisible 19 counts and 18 does not.
                    atBottom = lastVisible >= adapter.getItemCount() - 1;
                    if (!pendingQueue.isEmpty())
                        handler.sendEmptyMessage(1);

                    MainThreadHandler.removeCallbacks(queueFlushTask);
                    // Each scroll stop pushes the forced flush 5 s out, so after a 5 s pause
                    // QueueFlushTask shows everything queued and jumps to the latest item, even if
                    // the user is reading older messages.
                    MainThreadHandler.postDelayed(queueFlushTask, 5 * 1000);
                    break;

                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                    // Marking the list busy makes flushPendingMessages only refresh the unread tip
                    // until the next idle state.
                    atBottom = false;
                    idle = false;
                    break;
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    private void flushPendingMessages() {
        // While the user scrolls or reads older items nothing is appended; only the tip count is
        // refreshed.
        if (!idle || !atBottom) {
            updateUnreadTip();
            return;
        }

        if (pendingQueue.isEmpty()) {
            return;
        }
        int oldCount = messages.size();
        int appendCount;
        // Small lists and backlogs above 18 are appended at once; otherwise one message is added
        // per call. For example, with 50 shown and 5 queued, one is added now and handler message
        // 1 drains the rest 36 ms apart.
        if (oldCount < 10 || pendingQueue.size() > 18) {
            messages.addAll(pendingQueue);
            appendCount = pendingQueue.size();
            pendingQueue.clear();
        } else {
            appendCount = 1;
            messages.add(pendingQueue.poll());
        }
        if (useNotifyDataSetChanged) {
            adapter.notifyDataSetChanged();
        } else {
            // Full refreshes are used for lists under 5 items or when pendingMessage is set;
            // otherwise running item animations are jumped to their end before the range insert is
            // announced.
            if (oldCount < 5) {
                adapter.notifyDataSetChanged();
            } else if (this.pendingMessage != null) {
                adapter.notifyDataSetChanged();
            } else {
                RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
                if (itemAnimator != null) {
                    itemAnimator.endAnimations();
                }
                adapter.notifyItemRangeInserted(oldCount, appendCount);
            }
        }
        // Scrolling to the latest item runs before updateUnreadTip, so the tip is hidden and its
        // count is computed against the new last position.
        scrollToLatest();
        updateUnreadTip();
    }

    private void updateUnreadTip() {
        // getAndAdd(0) just reads the counter; for example, 30 accepted with maxSeenPosition 24
        // leaves 30 - 25 = 5 unread.
        int unread = unreadCount.getAndAdd(0);
        unread -= maxSeenPosition + 1;
        if (unread <= 0) {
            return;
        }

        // If the list is still at the bottom, the new items are scrolled into view instead of
        // shown as a count.
        if (atBottom) {
            scrollToLatest();
        } else {
            tipView.setUnreadCount(unread);
            if (tipView.getVisibility() != VISIBLE) {
                tipView.show();
            }
        }
    }

    private void appendPendingMessage() {
        // The footer is removed even when there is no pending message to append.
        adapter.removeFooter();
        if (pendingMessage == null) {
            return;
        }

        messages.add(pendingMessage);
        adapter.notifyItemInserted(messages.size());
        if (idle) {
            scrollToLatest();
        }
        pendingMessage = null;
    }


    public void onEvent(PublicMessageShowEvent pmse) {
        // Runs on the posting thread, so it only enqueues, counts and schedules; the append itself
        // happens in the main-looper handler. Messages for another liveId are logged and dropped.
        if (!pmse.message.liveId.equals(liveId)) {
            IKLog.info("RoomChatterView onEventMainThread(RoomChatterMsgEvent) mLiveId=%s, event.msg.liveId=%s, not equal, return",
                    liveId, pmse.message.liveId);
            return;
        }
        PublicMessage msg = pmse.message;

        if (!msg.isFmChatMsgType()) {
            return;
        }
        // Type 8 messages carrying a gift are dropped when the gift's seq is below 1.
        if (msg.type == 8 && null != msg.gift && msg.gift.seq < 1) {
            return;
        }
        pendingQueue.offer(msg);
        unreadCount.getAndAdd(1);

        // 控制刷新频率：间隔较久时立即刷新，前几条按节奏刷新，之后延迟合并刷新
        if (lastMessageTime > 0 && SystemClock.uptimeMillis() - lastMessageTime > 800) {
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
            IKLog.info("[xyz] === send empty notify msg ===");

            // lastMessageTime moves only here and on the first message, so the 800 ms gap is
            // measured from the last immediate refresh, not from the previous message; setting
            // initCount to 10 means the paced start below never runs again.
            lastMessageTime = SystemClock.uptimeMillis();
            delayNotifyTime = 0;
            initCount = 10;
        } else {
            if (initCount < 10) {
                // Paced start for the first 10 messages: counts 0, 4 and 8 refresh at once; the
                // others refresh 20 ms later, and only if more than 18 ms have passed since the
                // latest scheduled refresh time kept in initNotifyTime.
                if (initCount % 4 == 0 || SystemClock.uptimeMillis() - initNotifyTime > 18) {
                    int delay = initCount % 4 == 0 ? 0 : 20;
                    handler.sendEmptyMessageDelayed(1, delay);
                    long tempTime = SystemClock.uptimeMillis() + delay;
                    initNotifyTime = initNotifyTime > tempTime ? initNotifyTime : tempTime;
                    IKLog.info("[xyz] === send init control notify msg. init count : %s", initCount);
                }
                initCount++;
            } else {
                // After the paced start, each refresh is scheduled 70 ms ahead and delayNotifyTime
                // is stamped 70 ms into the future, so the next one can be scheduled only about
                // 130 ms later.
                if (SystemClock.uptimeMillis() - delayNotifyTime > 60) {
                    handler.sendEmptyMessageDelayed(1, 70);
                    delayNotifyTime = SystemClock.uptimeMillis() + 70;
                    IKLog.info("[xyz] === send delay notify msg. ");
                }
            }
            // Only the very first message sets this; the starting value of -1 also keeps the
            // immediate branch from firing for that message.
            if (lastMessageTime < 1) {
                lastMessageTime = SystemClock.uptimeMillis();
            }
        }

    }

    public void onEventMainThread(PublicMessageFlagEvent pme) {
        if (pme == null)
            return;
        if (pme.message != null && adapter != null) {
            // Cancels any scheduled pending-message append, drops the footer and removes the
            // flagged message from the adapter.
            MainThreadHandler.removeCallbacks(pendingFlushTask);
            adapter.removeFooter();
            adapter.removeMessage(pme.message);
        }
    }

    /**
     * 屏蔽弹幕
     */
    public void onEventMainThread(PublicMessageEvent ee) {
        if (ee == null || messages == null || messages.size() <= 0) {
            return;
        }
        Iterator<PublicMessage> iterator = messages.iterator();
        while (iterator.hasNext()) {
            // Every shown message whose sender id equals the event's uid is removed, then the
            // whole list is rebound.
            if (iterator.next().fromUser.id == ee.message.uid) {
                iterator.remove();
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(SwitchInfoEvent switchInfoEvent) {
        if (adapter != null) {
            PublicMessageRenderer.updateEnabledStrings(switchInfoEvent.switchInfo, switchInfoEvent.tip);
        }
    }

    /**
     * Throttle state for onEvent, which reset leaves untouched: the time of the first or last
     * immediate refresh, the earliest time another 70 ms refresh may follow, the paced-start
     * counter, and the latest paced refresh time.
     */
    private long lastMessageTime = -1;
    private long delayNotifyTime = 0;
    private int initCount = 0;
    private long initNotifyTime = 0;

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach and registering again on attach keep a detached view from
        // receiving events; the isRegistered guards allow for the registration already done in
        // setup.
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Returns the live queue itself, which reset clears in place.
     */
    public ConcurrentLinkedQueue<ReadMessageEntity> getmReadMsg() {
        return readMessages;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds every row after a configuration change.
        adapter.notifyDataSetChanged();
    }

    public void setPrivateChatListener(RoomUserInfoBaseDialog.DialogListener listener) {
        privateChatListener = listener;
        // Needs the adapter that setup creates; the listener is forwarded to it and not used here.
        adapter.setUserInfoListener(privateChatListener);
    }

    public int getMessageRecyclerViewWidth() {
        return recyclerView.getWidth();
    }

    public void onEventMainThread(CloseEvent event) {
        if (CollectionUtils.isEmpty(pendingQueue)) {
            messages.addAll(pendingQueue);
            adapter.notifyDataSetChanged();
            pendingQueue.clear();
        }
        // Always ends at the newest item with the tip hidden.
        scrollToLatest();
    }

    /**
     * Forced flush, posted 3 s after setup and 5 s after each scroll stop. It holds the view
     * weakly so that a pending post does not keep a discarded view alive. It sets idle, appends
     * the whole queue with a full refresh and jumps to the latest item, whether or not the user
     * was at the bottom.
     */
    private static class QueueFlushTask implements Runnable {
        private final WeakReference<FmChatterView> owner;

        QueueFlushTask(FmChatterView owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            FmChatterView view = owner.get();
            if (view != null) {
                view.idle = true;

                if (!view.pendingQueue.isEmpty()) {
                    if (view.adapter != null) {
                        view.messages.addAll(view.pendingQueue);
                        view.adapter.notifyDataSetChanged();
                        view.pendingQueue.clear();
                    }
                }
                view.scrollToLatest();
            }
        }
    }

    /**
     * Runs appendPendingMessage through a weak reference; PublicMessageFlagEvent cancels it.
     */
    private static class PendingFlushTask implements Runnable {
        private final WeakReference<FmChatterView> owner;

        PendingFlushTask(FmChatterView owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            FmChatterView view = owner.get();
            if (view != null) {
                view.appendPendingMessage();
            }
        }
    }
}
