/*
 * Shows a stream of short texts in two stacked TextViews, rolling the old line up and out while
 * the new one comes up from below. Items wait either in a FIFO queue, where each is shown once, or
 * in a list cycled round by index. addData feeds them, and onLayout binds the views and starts the
 * loop. The loop runs on a Handler: startRolling asks scheduleNext to post message 1000, and
 * handleMessage moves the current text to the top view and the next item to the bottom one.
 * animateSwap then plays the swap, and its end calls scheduleNext, which posts the next step or
 * clears the animating flag.
 */
package com.quavatro.cyvozo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.entity.EnterRoomMessage;
import com.quavatro.cyvozo.mechanism.chatter.ChatterLayoutUtil;
import com.quavatro.cyvozo.mechanism.chatter.util.PublicMessageRenderer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * 两个TextView之间滚动式显示/切换
 */
public class RollingTextView extends FrameLayout implements Handler.Callback {


    /**
     * Items waiting in queue mode; poll removes each one as it is shown.
     */
    private final Queue<RollingItem> pendingQueue = new ArrayDeque<>();
    /**
     * Items for list mode; getNextData only reads it, so the list repeats until it is cleared or
     * moved.
     */
    private final List<RollingItem> dataList = new ArrayList<>();
    private Handler handler;
    private View container;
    private TextView topText;
    private TextView bottomText;
    /**
     * True while a step of the loop is posted or playing; onLayout and addData check it so only
     * one loop runs.
     */
    private boolean animating = false;
    private boolean useQueue = true;
    /**
     * Keeps counting across the whole list, so getNextData takes it modulo the list size.
     */
    private int currentIndex;
    /**
     * Text now in the bottom view; on the next step it moves to the top view.
     */
    private SpannableStringBuilder currentText = new SpannableStringBuilder();

    public RollingTextView(Context context) {
        super(context);
        init(context, null);
    }

    public RollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public RollingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        container = View.inflate(context, R.layout.enter_room_rolling_msg_layout, this);
        // The callback is this view, so message 1000 lands in handleMessage on the looper of the
        // thread that built the view.
        handler = new Handler(this);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Views are looked up on each layout pass; addData starts nothing until this has set
        // topText.
        bindViews();
        if (!animating) {
            startRolling();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        if (msg.what == 1000) {
            RollingItem item = getNextData();
            //文本滚动
            if (item != null) {
                // The text shown so far goes to the top view, which animates out, while the new
                // item goes into the bottom view, which animates in.
                topText.setText(currentText);
                String tmpText = item.text != null ? item.text : "";
                PublicMessage publicInfo = item.message.publicMessage;
                currentText = new SpannableStringBuilder(tmpText);
                bottomText.setText(currentText);
                animateSwap(item.delay);

                // For the creator, a rendered prefix of the public message is built and put before
                // the plain text once ready; the identity check drops a result that belongs to a
                // different message.
                if (RoomManager.isCreator()) {
                    PublicMessageRenderer.buildSpannableMessage(publicInfo, new PublicMessageRenderer.SpannableBuiltCallback() {
                        @Override
                        public void onSpannableBuilt(SpannableString string, PublicMessage built) {
                            if (publicInfo == built) {
                                currentText = new SpannableStringBuilder();
                                currentText.append(string);
                                currentText.append(tmpText);
                                bottomText.setText(currentText);
                            }
                        }
                    });
                }

            } else {
                // Nothing left: the last text rolls out and the bottom becomes empty, and delay -1
                // makes scheduleNext end the loop after this swap.
                topText.setText(currentText);
                currentText = new SpannableStringBuilder("");
                bottomText.setText(currentText);
                animateSwap(-1);
            }
            // Empty views are set to GONE so a blank line takes no space.
            topText.setVisibility(TextUtils.isEmpty(topText.getText()) ? GONE : VISIBLE);
            bottomText.setVisibility(!TextUtils.isEmpty(currentText) ? VISIBLE : GONE);
        }
        return false;
    }

    /**
     * 决定使用列表轮流显示还是队列方式显示
     *
     * @param useQueue false列表方式，true队列方式
     */
    public RollingTextView setUseQueue(boolean useQueue) {
        // Switching modes moves the waiting items to the other container in their order;
        // currentIndex is kept.
        this.useQueue = useQueue;
        if (useQueue) {
            pendingQueue.addAll(dataList);
            dataList.clear();
        } else {
            dataList.addAll(pendingQueue);
            pendingQueue.clear();
        }
        return this;
    }

    /**
     * 添加显示文本资源
     */
    public RollingTextView addData(RollingItem item) {
        if (useQueue) {
            pendingQueue.add(item);
        } else {
            dataList.add(item);
        }
        // A new item restarts the loop only when idle and after bindViews has run.
        if (!animating && topText != null) {
            startRolling();
        }

        return this;
    }

    private void bindViews() {
        if (getChildCount() != 2) {
            throw new IllegalArgumentException("RollingTextView must contains two child");
        }
        topText = container.findViewById(R.id.tv_top);
        bottomText = container.findViewById(R.id.tv_bottom);
        topText.setHint("");
        bottomText.setHint("");
        int screenMinWidth = ChatterLayoutUtil.getScaledMinSide();
        topText.setMaxWidth(screenMinWidth);
        bottomText.setMaxWidth(screenMinWidth);
    }

    /**
     * 开始滚动
     */
    private synchronized void startRolling() {
        // The top view turns about its bottom edge and the bottom view about its top edge, so the
        // two rotations look like one rolling drum.
        topText.setPivotY(topText.getMeasuredHeight());
        bottomText.setPivotY(0);
        animating = true;
        // Delay 0 posts the first step at once if there is anything to show.
        scheduleNext(0);
    }

    private void animateSwap(final long delay) {
        // The top view fades out, moves up by its own height and turns 90 degrees in 300 ms, while
        // the bottom view comes up from one height below and turns from -90 to 0 at the same time.
        int height = topText.getMeasuredHeight();
        PropertyValuesHolder in1 = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.9f, 0.7f, 0f);
        PropertyValuesHolder in2 = PropertyValuesHolder.ofFloat("translationY", 0, -height);
        PropertyValuesHolder in3 = PropertyValuesHolder.ofFloat("rotationX", 0, 90);
        ObjectAnimator anim1 = ObjectAnimator.ofPropertyValuesHolder(topText, in1, in2, in3);
        anim1.setDuration(300);
        anim1.start();

        int height2 = bottomText.getMeasuredHeight();
        PropertyValuesHolder out1 = PropertyValuesHolder.ofFloat("alpha", 0.8f, 1.0f);
        PropertyValuesHolder out2 = PropertyValuesHolder.ofFloat("translationY", height2, 0);
        PropertyValuesHolder out3 = PropertyValuesHolder.ofFloat("rotationX", -90, 0);
        ObjectAnimator anim2 = ObjectAnimator.ofPropertyValuesHolder(bottomText, out1, out2, out3);
        anim2.setDuration(300);
        // Only the incoming animation schedules the next step, so an item's delay counts from the
        // end of its swap.
        anim2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                scheduleNext(delay);
            }
        });
        anim2.start();
    }

    private void scheduleNext(long delay) {

        // A negative delay is the stop signal passed by the empty-item step.
        if (delay < 0) {
            animating = false;
            return;
        }

        // In list mode any non-empty list counts as pending, so a list keeps cycling.
        boolean hasPendingData = !useQueue && dataList.size() > 0 || useQueue && pendingQueue.size() > 0;

        // Text still on screen needs one more step to roll out, even with no data waiting.
        boolean hasCurrentData = !TextUtils.isEmpty(topText.getText()) || !TextUtils.isEmpty(currentText);

        if (hasPendingData || hasCurrentData) {
            handler.removeMessages(1000);
            // Pending data waits the delay of the item just shown; otherwise 1000 ms pass before
            // the last text rolls away. Removing message 1000 first keeps a single step queued.
            handler.sendEmptyMessageDelayed(1000, hasPendingData ? delay : 1000);
        } else {
            animating = false;
        }
    }


    private RollingItem getNextData() {
        if (useQueue) {
            return pendingQueue.poll();
        }
        RollingItem next = null;
        if (dataList.size() > 0) {
            // Example: with 3 items and currentIndex 4, item 1 is shown; an empty list returns
            // null and still bumps the index.
            next = dataList.get(currentIndex % dataList.size());
        }

        currentIndex++;
        return next;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Posted steps are dropped and all data cleared, so a reattached view starts empty.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (pendingQueue != null) {
            pendingQueue.clear();
        }

        if (dataList != null) {
            dataList.clear();
        }
        animating = false;
    }


    /**
     * One line to show: delay is the pause in milliseconds after its swap, and message supplies
     * the public message used for the creator prefix.
     */
    public static class RollingItem {
        public String text;
        public int delay = 1000;
        public EnterRoomMessage message;

        public RollingItem(String text, int delay, EnterRoomMessage message) {
            this.text = text;
            this.delay = delay;
            this.message = message;
        }
    }
}
