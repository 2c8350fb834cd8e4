/*
 * Reports a horizontal scroll to one listener: its start, every offset change, and a stop detected
 * when no change arrives for 200 ms. onScrollChanged drives all three, using a Handler bound to
 * this object to debounce the stop. onTouchEvent re-arms the start report when a touch ends.
 */
package com.quavatro.cyvozo.base.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.quavatro.cyvozo.commonui.R;

public class ObservableScrollView extends HorizontalScrollView implements Handler.Callback {

    public interface ScrollListener {

        public void onScrollStart();

        public void onScrollStopped(int finallyLeft);

        public void onScrollChanged2(ObservableScrollView scrollView, int left, int top,
                                     int oldLeft, int oldTop);

    }

    private ScrollListener listener = null;

    private boolean scrollStarted;

    private Handler handler;

    public ObservableScrollView(Context context) {
        super(context);
        initHandler(context, null);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHandler(context, attrs);
    }

    private void initHandler(Context context, AttributeSet attrs) {
        handler = new Handler(this);
    }

    public void setOnMyScrollChangeListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The start report fires on the first change after construction or after a touch ended;
        // since the flag clears on finger lift, changes that go on after lift, such as a fling,
        // report a start again.
        if (!scrollStarted) {
            scrollStarted = true;
            if (null != listener) {
                listener.onScrollStart();
            }
        }

        if (null != listener) {
            listener.onScrollChanged2(this, l, t, oldl, oldt);
        }
        // Each change drops the pending stop message and posts a new one, so onScrollStopped fires
        // once, 200 ms after the last change, with that change's left offset in arg1.
        handler.removeMessages(R.id.stopped);
        handler.sendMessageDelayed(handler.obtainMessage(R.id.stopped, l, t), 200);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int what = ev.getAction();
        if (what == MotionEvent.ACTION_UP || what == MotionEvent.ACTION_CANCEL) {
            scrollStarted = false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (null != listener) {
            listener.onScrollStopped(msg.arg1);
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
