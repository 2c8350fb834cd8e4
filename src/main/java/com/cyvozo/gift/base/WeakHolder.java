/*
 * Holds one value through a WeakReference, so holding it does not keep the value from being
 * garbage collected, and drops that reference when onDestroy runs; subclasses supply the other
 * three lifecycle callbacks.
 */
package com.cyvozo.gift.base;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

@Deprecated
public abstract class WeakHolder<T> implements Lifecycle2 {
    private Reference<T> reference = null;

    public void setReference(T reference) {
        this.reference = new WeakReference(reference);
    }

    /**
     * Returns null when nothing was set, after onDestroy, or once the referent has been collected.
     */
    public T getReference() {
        if (this.reference != null) {
            return this.reference.get();
        }

        return null;
    }

    private void clearReference() {
        if (this.reference != null) {
            this.reference.clear();
            this.reference = null;
        }
    }

    @Override
    public void onDestroy() {
        clearReference();
    }

}
