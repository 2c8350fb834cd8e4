package com.cyvozo.gift.spine.manager;

import com.cyvozo.gift.spine.ui.SpineContainerView;

import java.lang.ref.WeakReference;

/**
 * Keeps the container whose spine view holds the engine now: one spine engine view at a time.
 */
public final class SpineViewManager {
    private static final SpineViewManager INSTANCE = new SpineViewManager();
    private WeakReference<SpineContainerView> containerView = new WeakReference<>(null);

    public static SpineViewManager getInstance() {
        return INSTANCE;
    }

    public void setContainerView(SpineContainerView view) {
        containerView = new WeakReference<>(view);
    }

    /** Forgets the container, unless another one has taken the engine since. */
    public void clearContainerView(SpineContainerView view) {
        if (containerView.get() == view) {
            containerView = new WeakReference<>(null);
        }
    }
}
