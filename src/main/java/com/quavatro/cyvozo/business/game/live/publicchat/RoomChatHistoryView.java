/*
 * Scrolling public chat history for a game room, fed over EventBus by PublicMessageEvent, either
 * singly or in EventBatch groups. addMessage filters by message type, turns follow hints and
 * type-58 messages into a timed footer, and queues the rest in pendingMessages. flushMessages
 * moves the queue into displayedMessages, which is the adapter's own list; updates are throttled
 * to about once a second and capped at MAX_SIZE rows. Auto-scroll to the newest line stops while
 * the user drags or flings, and resumes 5 s after scrolling goes idle through message 4 on
 * handler. Height is capped at maxHeight, and the top is clipped by an offset taken from
 * EnterRoomState.
 */
package com.quavatro.cyvozo.business.game.live.publicchat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.cyvozo.gift.delegate.enterroom.entity.EnterRoomState;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.business.game.live.event.FollowHintRemovedEvent;
import com.quavatro.cyvozo.business.game.live.event.PublicMessageEvent;
import com.quavatro.cyvozo.business.game.ordinary.event.EventBatch;
import com.quavatro.cyvozo.business.room.entity.FollowHintModel;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.mechanism.chatter.RoomChatterFooterView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.chatter.RoomChatterViewAdapter;
import com.quavatro.cyvozo.mechanism.chatter.event.PublicMessageFlagEvent;
import com.quavatro.cyvozo.mechanism.chatter.util.PublicMessageRenderer;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RoomChatHistoryView extends RelativeLayout {

    private SafeLinearLayoutManager layoutManager;

    /**
     * Empty interface; the listener passed to setOnDismissListener is only stored.
     */
    public interface OnDismissListener {

    }

    private boolean enabled = true;
    private OnDismissListener dismissListener = null;
    /**
     * While true the view stays off the EventBus; see setIsRecord and registerEventBus.
     */
    private boolean recording = false;
    /**
     * Upper bound on the measured height in pixels: dimens_dip_128 until setMaxHeight replaces it.
     */
    private int maxHeight = (int) AppContext.getContext().getResources().getDimension(R.dimen.dimens_dip_128);
    private RecyclerView recyclerView = null;
    private RoomChatterViewAdapter adapter = null;
    /**
     * This is the same list instance the adapter receives in initView, so changes made here show
     * after notifyDataSetChanged.
     */
    protected ArrayList<PublicMessage> displayedMessages = new ArrayList<>();

    /**
     * Messages accepted by addMessage but not yet shown; flushMessages moves them into
     * displayedMessages and then clears this list.
     */
    public ArrayList<PublicMessage> pendingMessages = new ArrayList<>();
    public Handler handler = new MessageHandler(this);
    /**
     * Cleared by a drag or fling and set again 5 s after scrolling stops. While it is false the
     * list does not jump to the bottom, and addMessage only queues.
     */
    private boolean canScrollToBottom = true;
    /**
     * Checked before a type-15 footer is shown; when true, that hint is dropped.
     */
    private boolean followHintShown = false;
    /**
     * Recorded at the end of initView; flushMessages treats the first 2000 ms after this as a
     * warm-up.
     */
    private long createdAtNanos;

    /**
     * Holds the view weakly so delayed messages do not keep it alive; once the view is collected,
     * messages are ignored.
     */
    static class MessageHandler extends Handler {
        private WeakReference<RoomChatHistoryView> viewRef;

        MessageHandler(RoomChatHistoryView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef == null || viewRef.get() == null) {
                return;
            }

            switch (msg.what) {
                // Footer timeout: the hint leaves the footer and is reposted as an ordinary
                // message. showFootMessage has already set its type to 52, which addMessage
                // accepts and queues as a normal line.
                case 3:
                    viewRef.get().adapter.removeFooterView();
                    PublicMessage footMsg = (PublicMessage) msg.obj;
                    EventBus.getDefault().post(new PublicMessageEvent(footMsg));
                    break;
                // Arrives 5 s after scrolling went idle.
                case 4:
                    viewRef.get().setCanScrollToBottom(true);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    protected RoomChatterFooterView footView;

    public RoomChatHistoryView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public RoomChatHistoryView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initView(context);
    }

    public void setCanScrollToBottom(boolean canScrollToBottom) {
        this.canScrollToBottom = canScrollToBottom;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced, so the height is bounded by maxHeight alone;
        // content 600 px tall with maxHeight 384 measures at most 384 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }

    private final Rect layoutRect = new Rect();
    private final Rect clipRect = new Rect();

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Keeps the full local bounds that draw clips against.
        layoutRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        int restoreCount = canvas.save();
        // Hides the top clipOffset pixels; with clipOffset 40 on a 300 px tall view, only rows 40
        // to 300 are drawn.
        clipRect.set(layoutRect.left, layoutRect.top + clipOffset, layoutRect.right, layoutRect.bottom);
        canvas.clipRect(clipRect);
        super.draw(canvas);
        canvas.restoreToCount(restoreCount);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.game_room_chat_history, this);
        // Needed so the overridden draw, and with it the clip, runs for this layout.
        setWillNotDraw(false);

        recyclerView = (RecyclerView) findViewById(R.id.listview_public_chat);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addItemDecoration(new SpacingDecoration((int) AndroidUnit.DP.toPx(3)));

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);

        layoutManager = new SafeLinearLayoutManager(getContext(), 1, false);
        // Rows stack from the bottom, so a short history sits at the lower edge.
        layoutManager.setStackFromEnd(true);

        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setLayoutManager(layoutManager);

        if (adapter == null) {
            adapter = new RoomChatterViewAdapter(getContext(), "game");
        }

        if (displayedMessages == null) {
            displayedMessages = new ArrayList<>();
        }

        adapter.setData(displayedMessages);
        recyclerView.setAdapter(adapter);

        // Every instance listens from construction; setIsRecord(true) and release take it off the
        // bus.
        EventBus.getDefault().register(this);

        createdAtNanos = System.nanoTime();
    }

    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Any earlier pending what-4 message is removed first, so the 5 s countdown restarts
            // from the latest stop.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //停止滚动5秒后恢复自动滚动到底部
                if (handler != null) {
                    if (handler.hasMessages(4)) {
                        handler.removeMessages(4);
                    }
                    handler.sendEmptyMessageDelayed(4, TimeUnit.SECONDS.toMillis(5));
                } else {
                    canScrollToBottom = true;
                }
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                canScrollToBottom = false;

            }
        }
    };

    /**
     * 关注后取消聊天条获取关注浮窗
     */
    public void onEventMainThread(PublicMessageFlagEvent event) {
        // Only a true flag acts. The footer goes, the first adapter row with a type-1 follow hint
        // replaces event.message, and a pending footer timeout is cancelled so that hint is not
        // reposted.
        if (event != null && event.flag) {
            adapter.removeFooterView();

            List<PublicMessage> list = adapter.getData();
            for (PublicMessage msg : list) {
                if (msg != null && msg.followHintModel != null) {
                    if (msg.followHintModel.type == 1) {
                        event.message = msg;
                        break;
                    }
                }
            }
            if (handler != null) {
                if (handler.hasMessages(3)) {
                    handler.removeMessages(3);
                }
            }

            if (adapter != null) {
                // Whatever event.message ends up as is removed, whether it was found above or
                // passed in with the event.
                if (event.message != null) {
                    adapter.removeMessage(event.message);
                }
            }

            // FollowHintRemovedEvent is posted only when the removed message carries a type-1
            // hint.
            if (event.message != null && event.message.followHintModel != null) {
                if (event.message.followHintModel.type == 1) {
                    EventBus.getDefault().post(new FollowHintRemovedEvent());
                }
            }
        }
    }

    /**
     * True takes the view off the EventBus; false leaves registration unchanged until
     * registerEventBus is called.
     */
    public void setIsRecord(boolean isRecord) {
        recording = isRecord;
        unregisterIfRecording();
    }

    private void unregisterIfRecording() {
        if (recording && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Each batched event passes through addMessage separately, so after warm-up the throttle in
     * flushMessages merges them into at most one list update per second.
     */
    public void onEventMainThread(EventBatch<PublicMessageEvent> publicMessageEvent) {
        // Every event in a batch is shown, in order.
        for (PublicMessageEvent item : publicMessageEvent.getItems()) {
            addMessage(item);
        }
        Log.d("gao", "RoomMessageEvent消息队列被触发" + publicMessageEvent.getItems().size());
    }

    public void onEventMainThread(PublicMessageEvent event) {
        addMessage(event);
    }

    private int clipOffset;

    /**
     * An enabled state uses count as the top clip in pixels, and a disabled one removes the clip;
     * invalidate redraws with the new offset.
     */
    public void onEventMainThread(EnterRoomState state) {
        if (state.enabled) {
            clipOffset = state.count;
            invalidate();
        } else {
            clipOffset = 0;
            invalidate();
        }
    }


    private void addMessage(PublicMessageEvent publicMessageEvent) {
        if (publicMessageEvent == null || publicMessageEvent.message == null) {
            return;
        }

        // Types missing from this list are ignored entirely; accepted types are then handled by
        // the branches below.
        if (publicMessageEvent.message.type != 19
                && publicMessageEvent.message.type != 15
                && publicMessageEvent.message.type != 52
                && publicMessageEvent.message.type != 58
                && publicMessageEvent.message.type != 1
                && publicMessageEvent.message.type != 3
                && publicMessageEvent.message.type != 2
                && publicMessageEvent.message.type != 6
                && publicMessageEvent.message.type != 8
                && publicMessageEvent.message.type != 9
                && publicMessageEvent.message.type != 16
                && publicMessageEvent.message.type != 25
                && publicMessageEvent.message.type != 76
                && publicMessageEvent.message.type != 92
                && publicMessageEvent.message.type != 91
                && publicMessageEvent.message.type != 32
                && publicMessageEvent.message.type != 33
        ) {
            return;
        }

        if (publicMessageEvent.message.type == 2) {
            if (publicMessageEvent.message.content == null || publicMessageEvent.message.content.equals("")) {
                return;
            }
        }

        // Types 15 and 58 become the timed footer instead of queued lines, but both still reach
        // the scroll and flush steps below.
        if (publicMessageEvent.message.type == 15) {
            //在关注以后不展示关注浮窗
            if (RoomManager.ins().hasFollowedHost) {
                return;
            }
            //如果当前已经展示过关注浮窗,也不再展示关注浮窗
            if (followHintShown) {
                return;
            }
            //展示关注浮窗
            showFootMessage(publicMessageEvent.message);
        } else if (publicMessageEvent.message.type == 58) {
            if (getContext() == null) {
                return;
            }
            showFootMessage(publicMessageEvent.message);
        } else if (publicMessageEvent.message.type == 8) {
            if (publicMessageEvent.message.sub_tp != null &&
                    !publicMessageEvent.message.sub_tp.isEmpty() &&
                    publicMessageEvent.message.sub_tp.equals("gpub")) {
                pendingMessages.add(publicMessageEvent.message);
            } else {
                if (publicMessageEvent.message.show_chat == 1) {
                    pendingMessages.add(publicMessageEvent.message);
                }
            }
        } else {
            pendingMessages.add(publicMessageEvent.message);
        }
        // Pins the view to the current last row before any new rows are added.
        if (canScrollToBottom) {
            layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, 10);
        }

        // While notifying is disabled or the user is scrolling, messages stay queued and the flush
        // waits for a later call.
        if (!canNotify || !canScrollToBottom) {
            int remain = pendingMessages.size() - MAX_SIZE;
            for (int i = 0; i < remain; i++) {
                pendingMessages.remove(i);
            }
            return;
        }

        flushMessages();
    }

    /**
     * Upper bound on the number of rows kept in displayedMessages.
     */
    private static final int MAX_SIZE = 200;

    /**
     * Minimum gap between list updates once warm-up has ended.
     */
    private static final long FLUSH_INTERVAL_NANOS = TimeUnit.MILLISECONDS.toNanos(1000);

    /**
     * Zero means no flush has happened since warm-up ended.
     */
    private long lastFlushNanos = 0;

    /**
     * Set by the first flush more than 2000 ms after creation; until then every call flushes
     * immediately.
     */
    private boolean initialFlushDone = false;

    /**
     * When false, addMessage only queues; set through setCanNotify.
     */
    private boolean canNotify = true;

    public void setCanNotify(boolean flag) {
        canNotify = flag;
    }

    /**
     * Runs scheduled flushes on the main thread, but skips them while auto-scroll is off, which
     * leaves the queue for the next addMessage.
     */
    private Handler flushHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (canScrollToBottom) {
                flushMessages();
            }
        }
    };

    public void flushMessages() {
        synchronized (displayedMessages) {
            // After the first flush the list updates at most once per second: the first call
            // flushes and schedules a follow-up 500 ms later; later calls within the second
            // schedule a flush for when the second ends.
            if (initialFlushDone) {
                if (lastFlushNanos == 0) {
                    displayedMessages.addAll(pendingMessages);
                    lastFlushNanos = System.nanoTime();
                    flushHandler.sendEmptyMessageDelayed(0, 500);
                } else {
                    boolean shouldNotify = initialFlushDone && (System.nanoTime() - lastFlushNanos > FLUSH_INTERVAL_NANOS);
                    if (shouldNotify) {
                        // A due flush cancels the scheduled one, so no extra update follows right
                        // after it.
                        flushHandler.removeCallbacksAndMessages(null);
                        displayedMessages.addAll(pendingMessages);
                        lastFlushNanos = System.nanoTime();
                    } else {
                        if (!flushHandler.hasMessages(0)) {
                            // With the last flush 300 ms ago, the flush is scheduled 700 + 1 = 701
                            // ms out, landing just past the one-second mark.
                            long elapsed = System.nanoTime() - lastFlushNanos;
                            flushHandler.sendEmptyMessageDelayed(0, TimeUnit.NANOSECONDS.toMillis(FLUSH_INTERVAL_NANOS - elapsed) + 1);
                        }
                        // Returning here leaves pendingMessages intact for the scheduled flush.
                        return;
                    }
                }
            } else {
                boolean shouldNotify = true;
                // Within 2000 ms of creation each call appends and refreshes but stays in warm-up;
                // the first call after that point flushes the same way and ends warm-up.
                if (System.nanoTime() - createdAtNanos <= TimeUnit.MILLISECONDS.toNanos(2000)) {
                    shouldNotify = false;
                }
                displayedMessages.addAll(pendingMessages);
                if (shouldNotify) {
                    initialFlushDone = true;
                }
            }
            if (pendingMessages.size() >= 1) {
                pendingMessages.clear();
            }

            // Keeps the newest MAX_SIZE rows by dropping from the front; 230 rows lose their first
            // 30.
            int remain = displayedMessages.size() - MAX_SIZE;
            if (remain > 0) {
                displayedMessages.subList(0, remain).clear();
            }
            adapter.notifyDataSetChanged();
            if (canScrollToBottom) {
                layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, 10);
            }
        }
    }

    /**
     * The message currently shown as the footer, kept so that a replaced hint can still be added
     * as a normal line.
     */
    protected PublicMessage pendingHintMessage;

    public void showFootMessage(PublicMessage publicMessage) {
        if (getContext() == null || publicMessage == null || adapter == null || layoutManager == null) {
            return;
        }

        // A pending what-3 message means another hint is on screen. It is cancelled, the footer is
        // removed and that hint is queued as an ordinary message before the new one takes over.
        if (handler.hasMessages(3)) {
            handler.removeMessages(3);
            adapter.removeFooterView();
            if (pendingHintMessage != null) {
                pendingMessages.add(pendingHintMessage);
                pendingHintMessage = null;
            }
        }

        // Retyping to 52 lets the later repost through what 3 pass addMessage as an ordinary line
        // instead of reopening a footer.
        publicMessage.type = 52;
        // The footer view is created once and then reused with new data.
        if (footView == null) {
            footView = new RoomChatterFooterView(getContext());
            footView.setData(publicMessage);
        } else {
            footView.setData(publicMessage);
        }

        adapter.setFooterView(footView);
        if (adapter.getItemCount() > 1) {
            layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, 10);
        }
        FollowHintModel followHintModel = publicMessage.followHintModel;

        Message m = handler.obtainMessage();
        m.what = 3;
        m.obj = publicMessage;

        pendingHintMessage = publicMessage;

        // The footer stays for delayTime seconds when that is positive, else for 10 s; a delayTime
        // of 3 gives 3000 ms.
        if (followHintModel != null && followHintModel.delayTime > 0) {
            handler.sendMessageDelayed(m, TimeUnit.SECONDS.toMillis(followHintModel.delayTime));
        } else {
            handler.sendMessageDelayed(m, TimeUnit.SECONDS.toMillis(10));
        }

    }

    /**
     * While recording, the view registers and then unregisters straight away, so it ends up off
     * the bus.
     */
    public void registerEventBus() {
        EventBus.getDefault().register(this);
        unregisterIfRecording();
    }

    /**
     * Removes the footer, leaves the bus, empties the shown list and clears the
     * PublicMessageRenderer caches.
     */
    public void release() {
        adapter.removeFooterView();
        EventBus.getDefault().unregister(this);
        if (displayedMessages != null) {
            displayedMessages.clear();
            adapter.notifyDataSetChanged();
        }
        if (adapter != null) {
            PublicMessageRenderer.clearCaches();
        }
    }

    /**
     * The cast requires the list's parent in game_room_chat_history to be a LinearLayout.
     */
    public void setWidth(int width) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        params.width = width;
        recyclerView.setLayoutParams(params);
    }

    public void setShareListener(RoomChatterViewAdapter.ChatterCallback chatterCallback) {
        if (adapter != null) {
            adapter.setCallback(chatterCallback);
        }
    }

    /**
     * True while auto-scroll to the newest line is active.
     */
    public boolean getPublicMessageState() {
        return canScrollToBottom;
    }
}
