package com.cyvozo.gift.livetoast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayDeque;

/**
 * Shows a room's toasts one after the other: each text stays for a few seconds, then the next
 * queued one follows; with none left the view hides.
 */
public class LiveToastView extends AppCompatTextView {

    private static final long SHOW_MS = 3000;

    private final ArrayDeque<String> queue = new ArrayDeque<>();
    private boolean showing = false;
    private final Runnable showNext = this::showNext;

    public LiveToastView(Context context) {
        this(context, null);
    }

    public LiveToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void enqueueToast(String text) {
        queue.add(text);
        if (!showing) {
            showNext();
        }
    }

    private void showNext() {
        String next = queue.poll();
        if (next == null) {
            showing = false;
            setVisibility(View.GONE);
            return;
        }
        showing = true;
        setText(next);
        setVisibility(View.VISIBLE);
        postDelayed(showNext, SHOW_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(showNext);
        queue.clear();
        showing = false;
        super.onDetachedFromWindow();
    }
}
