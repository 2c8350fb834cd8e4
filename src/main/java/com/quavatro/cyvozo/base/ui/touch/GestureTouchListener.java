/*
 * Turns raw touch events on one view into numbered action codes for a TouchActionListener, timing
 * them with a Handler on the constructing thread's looper. A down schedules a long-press start
 * after 500 ms, which may schedule a further timeout after longPressDelay. An up within 500 ms of
 * the down cancels the long press and counts as a tap; ClickCountResetTask reports the taps 300 ms
 * later as a single, double, multi or excessive click. A slower up reports whether the finger was
 * released inside the view and whether the timeout had fired. Separately, each up schedules an
 * UpTask that emits code 12 when two ups fall within the double-click interval.
 */
package com.quavatro.cyvozo.base.ui.touch;

import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 手势触摸监听的实现类，实现了点击、滑动、长按等动作的回调
 */
public class GestureTouchListener implements View.OnTouchListener {
    private static final String TAG = "a";

    private   int downRawX;
    private   int downRawY;
    private   int currentRawX;
    private   int currentRawY;

    private Handler handler;           //用于延时执行任务
    private boolean outside = false;  //是否在其之外

    private boolean inside = false;

    private long lastUpTime;

    /**
     * Counts ups for UpTask; it is reset only when code 12 fires.
     */
    private AtomicInteger upCount;

    private boolean longPressed = false; //长按

    private boolean dragNotified = false;

    private int clickCount = 0;

    /**
     * Zero by default, in which case no timeout is scheduled and longPressed never becomes true.
     */
    private long longPressDelay; //长按延时开始判定

    private LongPressTimeoutTask longPressTimeoutTask; //长按检测延时

    private long longPressStartTime = -1; //长按开始时间

    // 记录手指按下时的时间,用于区分是否为单击
    private long downTime;

    private TouchActionListener listener;

    private LongPressStartTask longPressTask;  //长按开始任务

    private ClickCountResetTask clickCountTask;// 点击计数任务

    private UpTask upTask;

    public GestureTouchListener() {
        handler = new Handler();
        lastUpTime = 0;
        upCount = new AtomicInteger(0);
    }

    /**
     * 设置长按开始延时
     * @param longPressDelay
     */
    public void setLongPressDelay(long longPressDelay) {
        this.longPressDelay = longPressDelay;
    }

    /**
     * 设置监听
     * @param listener
     */
    public void setListener(TouchActionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        currentRawX = (int) event.getRawX();
        currentRawY = (int) event.getRawY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN://开始触摸
                // Per-gesture flags are cleared on each down, so a code 2 or a long-press timeout
                // belongs only to the current gesture.
                dragNotified = false;
                longPressed = false;
                // 判断是否首次点击在view内
                if (isInside(view, event.getRawX(), event.getRawY())) {
                    inside = true;
                    outside = false;
                }else{
                    inside = false;
                    outside = true;
                }
                // 记录为第一次点击位置
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                //记录Down事件发生的时间
                downTime = Calendar.getInstance().getTimeInMillis();
                longPressStartTime = -1;
                // Each down adds a potential tap and cancels the pending click report, so a tap
                // that starts within 300 ms of the previous quick up joins the same sequence.
                clickCount++;
                if (clickCountTask != null) {
                    handler.removeCallbacks(clickCountTask);
                }
                longPressTask = new LongPressStartTask();
                // 500 ms here matches the 500 ms tap threshold checked on up, so a quick up always
                // removes this task before it runs.
                handler.postDelayed(longPressTask,500);
                break;
            case MotionEvent.ACTION_UP:
                Log.i(TAG, "onTouch: ACTION_UP");


                    //处理双击事件
                    long curTime = System.currentTimeMillis();
                    // Every up, quick or slow, posts its own UpTask and none is cancelled here;
                    // they run in time order, e.g. ups at 1000 and 1300 ms set lastUpTime to 1000
                    // at 1400, and the second task at 1700 sees a 300 ms gap and fires code 12.
                    upCount.incrementAndGet();
                    // 延迟回调
                    upTask = new UpTask(curTime);
                    handler.postDelayed(upTask, getDoubleClickInterval());


                //如果 抬起时间-按下时间 不大于500证明是个单击事件
                long duration = Calendar.getInstance().getTimeInMillis() - downTime;
                // Quick up: the long-press start is cancelled and the accumulated click count is
                // reported 300 ms later unless another down arrives first.
                if (duration <= 500) {
                    Log.i(TAG, "onTouch: 取消长按事件  触发click");
                    // 判断为click事件,取消longpress的未执行任务
                    handler.removeCallbacks(longPressTask);
                    longPressTask = null;
                    clickCountTask = new ClickCountResetTask();
                    handler.postDelayed(clickCountTask, 300);
                } else {
                    Log.i(TAG, "onTouch: 长按抬起");
                    // Slow up: the pending timeout is cancelled so code 9 cannot fire after
                    // release.
                    if (longPressTimeoutTask != null) {
                        handler.removeCallbacks(longPressTimeoutTask);
                    }
                    if (listener!=null)
                        listener.onAction(7); //长按抬起
                    // 判断是否点击在view内
                    if (isInside(view, event.getRawX(), event.getRawY())) {
                        inside = true;
                        outside = false;
                    }else{
                        inside = false;
                        outside = true;
                    }
                    Log.i(TAG, "onTouch: TOUCH_UP--touchInSide--"+inside+"---longClickThreeMuch-"+longPressed);
                    // Release outside after the timeout gives 3, outside before it gives 6, inside
                    // after it gives 4, and inside before it gives 5. inside and outside are
                    // always opposite here, so one branch always returns.
                    if (outside && longPressed) {
                        //放手时在外面，并且长按已超时
                        if (listener != null) {
                            listener.onAction(3);
                        }
                        return true;
                    } else if (outside && !longPressed) {
                        //放手时在外面，并且长按未超时，就是长按的cancel
                        if (listener != null) {
                            listener.onAction(6);
                        }
                        return true;
                    } else if (inside && longPressed) {
                        //放手时在内部，并且长按已超时
                        if (listener != null) {
                            listener.onAction(4);
                        }
                        return true;
                    } else if (inside && !longPressed) {
                        //放手时在内部，并且长按未超时
                        if (listener != null) {
                            listener.onAction(5);
                        }
                        return true;
                    }
                }
                // Because every slow up returns above, code 8 and resetState are reached only on a
                // quick up.
                if (listener != null) {
                    listener.onAction(8);
                }
                resetState();
                break;
            case MotionEvent.ACTION_MOVE:
                // 判断是否点击在view内
                if (isInside(view, event.getRawX(), event.getRawY())) {
                    inside = true;
                    outside = false;
                }else{
                    inside = false;
                    outside = true;
                }
                // Code 2 is sent at most once per gesture, and only after the timeout has fired
                // and the finger is outside the view.
                if (longPressed && outside) {
                    //长按超时后拖到外面
                    if (!dragNotified && listener != null) {
                        listener.onAction(2);
                        dragNotified = true;
                    }
                }

                // Moving more than 10 px zeroes the click count, so the report posted on the
                // following quick up emits nothing.
                if (isMoved()) {
                    clickCount = 0;
                    Log.i(TAG, "SHF onTouch: move--mClickCount--"+clickCount);
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel clears both long-press tasks and the tap count, but any pending click
                // report or UpTask stays queued.
                if (longPressTask != null) {
                    handler.removeCallbacks(longPressTask);
                    longPressTask = null;
                }
                if (longPressTimeoutTask != null) {
                    handler.removeCallbacks(longPressTimeoutTask);
                }
                clickCount = 0;
                resetState();
                break;
        }
        // Every event is consumed, so the view's own click handling doesn't receive them.
        return true;
    }

    /**
     * Clears only the per-gesture flags; clickCount, upCount and queued tasks are untouched.
     */
    private void resetState() {
        outside = false;
        inside = false;
        longPressed = false;
        longPressStartTime = -1;
        dragNotified = false;
    }

    private void cancelUpTask() {
        if (upTask != null) {
            handler.removeCallbacks(upTask);
            upTask = null;
        }
    }

    private boolean isMoved() {
        Log.i(TAG, "isMoved: mDownInScreenX---"+downRawX+"---mCurrentInScreenX---"+currentRawX);
        // Distance is measured from the down point in screen pixels; either axis moving more than
        // 10 px counts.
        return Math.abs(downRawX - currentRawX) > 10 || Math.abs(downRawY - currentRawY) > 10;
    }

    /**
     * 判断屏幕坐标是否在view内
     */
    private boolean isInside(View view, float rawX, float rawY) {
        // Compares screen coordinates with the view's on-screen rectangle; Rect.contains excludes
        // the right and bottom edges.
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];
        Rect rect = new Rect(viewX, viewY, viewX + view.getWidth(), viewY + view.getHeight());
        return rect.contains((int) rawX, (int) rawY);
    }

    /**
     * 取消所有待执行的任务
     */
    public void cancelPendingCallbacks() {
        // Removes queued tasks only; counters and flags keep their values.
        if (longPressTask != null)
            handler.removeCallbacks(longPressTask);

        if (longPressTimeoutTask != null) {
            handler.removeCallbacks(longPressTimeoutTask);
        }

        if(clickCountTask!=null){
            handler.removeCallbacks(clickCountTask);
        }
        cancelUpTask();
    }

    /**
     * Used both as the UpTask delay and as the maximum gap between two ups for code 12.
     */
    protected int getDoubleClickInterval() {
        return 400; // 双击事件的时间间隔
    }

    private class LongPressStartTask implements Runnable {
        @Override
        public void run() {
            // With no listener, no timeout is scheduled and longPressStartTime stays -1, so code 9
            // cannot fire for this gesture.
            if (listener != null) {
                //开启长按超时检测
                if (longPressDelay > 0) {
                    longPressTimeoutTask = new LongPressTimeoutTask();
                    handler.postDelayed(longPressTimeoutTask, longPressDelay);
                }
                listener.onAction(1); //长按开始
                //获取时间：
                longPressStartTime = Calendar.getInstance().getTimeInMillis();
            }
            // Once the long press has started, the gesture no longer counts as a tap.
            clickCount = 0;
            Log.i(TAG, "run: longpress--mClickCount--"+clickCount);
        }
    }

    private class LongPressTimeoutTask implements Runnable {
        @Override
        public void run() {
            // longPressStartTime is -1 unless the long press started and no later up, cancel or
            // down has cleared it.
            if (longPressStartTime != -1) {
                longPressed = true;
                listener.onAction(9); //长按时间到了
            }
        }
    }

    private class ClickCountResetTask implements Runnable {
        @Override
        public void run() {
            // One tap gives 0; two give 10 then 11; three or more give 11 only; seven or more also
            // give 13, e.g. eight taps yield 11 and 13.
            if (clickCount == 1 && listener != null) {
                listener.onAction(0); //单击
            }
            if (clickCount == 2 && listener != null) {
                listener.onAction(10); //双击
                listener.onAction(11);
            } else if (clickCount > 2 && listener != null) {
                //只发送多击
                listener.onAction(11);
            }
            //点击次数过多
            if (clickCount >= 7 && listener != null) {
                listener.onAction(13);
            }
            clickCount = 0;
            Log.i(TAG, "run: clickpress--mClickCount--"+clickCount);

        }
    }

    /**
     * The first up after a long gap only records its time, because the gap from lastUpTime is
     * larger than the interval.
     */
    private class UpTask implements Runnable {
        long timestamp;
        UpTask(long timestamp) {
            this.timestamp = timestamp;
        }
        @Override
        public void run() {
            // 如果当前时间和上次点击的时间间隔小于双击事件的时间间隔，并且upCount 增长达到2
            if (timestamp - lastUpTime <= getDoubleClickInterval()) {
                if (upCount.get() >= 2 && listener != null) {
                    // 触发双击事件的回调
                    listener.onAction(12);
                    // 重置 upCount 和更新 lastUpTime 的时间戳以准备下一次的双击事件计数
                    upCount.set(0);
                    lastUpTime = timestamp;
                }
            } else {
                // 如果时间间隔大于双击事件的时间间隔，则更新最后点击时间戳
                lastUpTime = timestamp;
            }
        }
    }

    public interface TouchActionListener {
        void onAction(int action);
    }
}
