package com.quavatro.cyvozo.base.ui.recycleview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that shows no edge glow when it is pulled past its ends.
 */
public class GlowRecyclerView extends RecyclerView {

    public GlowRecyclerView(Context context) {
        this(context, null);
    }

    public GlowRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /** Told each time a child asks this list's parents to stop (or go on) intercepting touches. */
    public interface OnRequestDisallowInterceptListener {
        void onRequestDisallowIntercept(GlowRecyclerView view, boolean disallowIntercept);
    }

    private OnRequestDisallowInterceptListener disallowInterceptListener;

    public void setOnRequestDisallowInterceptTouchEventListener(OnRequestDisallowInterceptListener listener) {
        this.disallowInterceptListener = listener;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        if (disallowInterceptListener != null) {
            disallowInterceptListener.onRequestDisallowIntercept(this, disallowIntercept);
        }
    }
}
