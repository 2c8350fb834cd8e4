/*
 * Collects PushListeners in the order they are added and ignores null. Duplicates are kept, and
 * getListeners returns the backing list itself, so callers see later additions and can change it.
 */
package com.quavatro.cyvozo.business.callbacks;

import com.quavatro.cyvozo.business.api.PushListener;
import com.quavatro.cyvozo.business.api.PushRegistry;

import java.util.ArrayList;
import java.util.List;

public class CallbackRegistry implements PushRegistry {
    private List<PushListener> items = new ArrayList<>();

    @Override
    public void addListener(PushListener listener) {
        if (listener != null) {
            this.items.add(listener);
        }
    }

    @Override
    public List<PushListener> getListeners() {
        return this.items;
    }
}
