package com.quavatro.cyvozo.common.util.adapter.event;

import android.view.View;

import com.quavatro.cyvozo.common.util.adapter.AdapterItem;
import com.quavatro.cyvozo.common.util.adapter.EmptyViewHolder;

import java.util.List;

/**
 * Listens to clicks on some views inside the rows whose holder is of one class. The adapter asks
 * each new holder of that class for its clickable views and reports their clicks here.
 */
public abstract class ViewClickHook<VH extends EmptyViewHolder> {
    private final Class<VH> holderClass;

    public ViewClickHook(Class<VH> holderClass) {
        this.holderClass = holderClass;
    }

    public Class<VH> getHolderClass() {
        return holderClass;
    }

    public abstract List<? extends View> getClickableViews(VH holder);

    public abstract void onClick(View view, VH holder, int position, AdapterItem item);
}
