package com.quavatro.cyvozo.common.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.common.widget.wheel.adapters.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the current item in the middle with two items above and below it; dragging
 * up or down moves the current item one item per item height. The change listeners hear each
 * change of the current item.
 */
public class WheelView extends LinearLayout {

    private static final int VISIBLE_ITEMS = 5;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private WheelAdapter adapter;
    private int currentItem;
    private float lastTouchY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setViewAdapter(WheelAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.setDataChangedListener(null);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setDataChangedListener(this::showItems);
        }
        showItems();
    }

    public WheelAdapter getViewAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** An index outside the adapter's items is passed over. */
    public void setCurrentItem(int index) {
        if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        showItems();
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, currentItem);
        }
    }

    /** The wheel moves at once; there is no scroll animation. */
    public void setCurrentItem(int index, boolean animated) {
        setCurrentItem(index);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    private void showItems() {
        int old = currentItem;
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int half = VISIBLE_ITEMS / 2;
        for (int index = currentItem - half; index <= currentItem + half; index++) {
            View item = adapter.getItemView(index, null, this);
            if (item == null) {
                // An empty slot keeps the current item in the middle.
                item = new FrameLayout(getContext());
                View sample = adapter.getItemsCount() > 0 ? adapter.getItemView(0, null, this) : null;
                if (sample != null) {
                    sample.setVisibility(INVISIBLE);
                    ((FrameLayout) item).addView(sample);
                }
            }
            item.setAlpha(index == currentItem ? 1f : 0.4f);
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (old != currentItem) {
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                int itemHeight = getChildCount() > 0 ? Math.max(1, getChildAt(0).getHeight()) : 1;
                float dy = event.getY() - lastTouchY;
                if (Math.abs(dy) >= itemHeight) {
                    int steps = (int) (dy / itemHeight);
                    lastTouchY += steps * itemHeight;
                    int count = adapter == null ? 0 : adapter.getItemsCount();
                    setCurrentItem(Math.max(0, Math.min(count - 1, currentItem - steps)));
                }
                return true;
            default:
                return true;
        }
    }
}
