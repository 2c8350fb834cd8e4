package com.quavatro.cyvozo.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * The hour billboard's two tabs (this hour, last hour) and the time left in the current hour. The
 * time counts down each second; when it reaches zero the page is asked to refresh.
 */
public class HourBillboardTabView extends LinearLayout {

    public interface TabCallback {
        void onRefresh();

        void onLeftTabClick();

        void onRightTabClick();
    }

    private static final int COLOR_SELECTED = Color.WHITE;
    private static final int COLOR_NORMAL = 0x99FFFFFF;

    private final TextView leftText;
    private final TextView rightText;
    private final TextView timeText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TabCallback callback;
    private long remaining;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            if (remaining <= 0) {
                remaining = 0;
                showTime();
                if (callback != null) {
                    callback.onRefresh();
                }
                return;
            }
            showTime();
            handler.postDelayed(this, 1000);
        }
    };

    public HourBillboardTabView(Context context) {
        this(context, null);
    }

    public HourBillboardTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftText = addText(context);
        timeText = addText(context);
        rightText = addText(context);
        leftText.setOnClickListener(v -> {
            setLeftTextSelected();
            if (callback != null) {
                callback.onLeftTabClick();
            }
        });
        rightText.setOnClickListener(v -> {
            setRightTextSelected();
            if (callback != null) {
                callback.onRightTabClick();
            }
        });
        setLeftTextSelected();
    }

    private TextView addText(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(COLOR_NORMAL);
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return text;
    }

    public void setCallback(TabCallback callback) {
        this.callback = callback;
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void setLeftTextSelected() {
        leftText.setTextColor(COLOR_SELECTED);
        rightText.setTextColor(COLOR_NORMAL);
    }

    public void setRightTextSelected() {
        rightText.setTextColor(COLOR_SELECTED);
        leftText.setTextColor(COLOR_NORMAL);
    }

    /** Shows the seconds left in the hour; with countDown the shown time runs down each second. */
    public void setTime(long remaining, boolean countDown) {
        handler.removeCallbacks(tick);
        this.remaining = Math.max(0, remaining);
        showTime();
        if (countDown && this.remaining > 0) {
            handler.postDelayed(tick, 1000);
        }
    }

    private void showTime() {
        timeText.setText(String.format(Locale.US, "%02d:%02d", remaining / 60, remaining % 60));
    }

    public void release() {
        handler.removeCallbacks(tick);
        callback = null;
    }
}
