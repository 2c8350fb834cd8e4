package com.quavatro.cyvozo.user.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A view with the data it shows, placed into a container of a list item (the avatar or the line
 * under the name). Subclasses show the data in bind and may react to being shown, hidden, emptied
 * (secret mode) and to the live/rank effect.
 */
public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {

    protected T data;

    public BaseHolder(View itemView) {
        super(itemView);
    }

    public void bind(T data) {
        this.data = data;
    }

    /** Puts this holder's view into the container, in place of what it showed. */
    public void attachTo(ViewGroup container) {
        if (container == null) {
            return;
        }
        if (itemView.getParent() == container) {
            return;
        }
        if (itemView.getParent() instanceof ViewGroup) {
            ((ViewGroup) itemView.getParent()).removeView(itemView);
        }
        container.removeAllViews();
        container.addView(itemView);
    }

    /** True hides the data (secret mode, no user). */
    public void setEmpty(boolean empty) {
    }

    /** Shows or clears the live/rank effect; topNumber is the item's rank. */
    public void bindRankEffect(boolean needBind, int topNumber) {
    }

    public void onShow() {
    }

    public void onHide() {
    }
}
