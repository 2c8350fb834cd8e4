package com.quavatro.cyvozo.business.room.proxy.floattingwindow.presenter;

import com.cyvozo.gift.base.WeakHolder;

/**
 * Lifecycle of the room's floating-window presenters: the pendant view attaches its view (held
 * weakly) and drives start, pause, stop and destroy; subclasses fill in the onCreate, onShow,
 * onPause and onRelease steps and hide their view in clearReference.
 */
public abstract class FloatingPresenterBase<T> extends WeakHolder<T> {

    public void attachView(T view) {
        setReference(view);
    }

    /**
     * The attached view, or null once it is gone.
     */
    public T getView() {
        return getReference();
    }

    /** Hides the presenter's view while the room is inactive. */
    public abstract void clearReference();

    public void onCreate() {
    }

    public void onShow() {
    }

    public void onRelease() {
    }

    @Override
    public void onStart() {
        onCreate();
        onShow();
    }

    @Override
    public void onResume() {
        onShow();
    }

    @Override
    public void onPause() {
    }

    public void start() {
        onStart();
    }

    public void pause() {
        onPause();
    }

    public void stop() {
        clearReference();
    }

    public void destroy() {
        onRelease();
        onDestroy();
    }
}
