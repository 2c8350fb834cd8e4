/*
 * Builds and tracks the gift containers for one room: a continue or combo gift container and a
 * full-screen gift container, each with its presenter, and forwards lifecycle calls to those
 * presenters. The Context is held weakly, so each create method returns null once it has been
 * collected. Only the most recent continue-gift container is kept, so createContinueGiftPresenter
 * must run after one of the three container create methods and binds to whichever ran last. The
 * lifecycle methods skip any presenter not yet created.
 */
package com.cyvozo.gift.delegate.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyvozo.gift.bitmap.IdGenerator;
import com.cyvozo.gift.delegate.continuegift.presenter.ContinueGiftPresenter;
import com.cyvozo.gift.delegate.continuegift.ui.ContinueGiftViewContainer;
import com.cyvozo.gift.delegate.fullscreen.container.FullScreenGiftContainerPresenter;
import com.cyvozo.gift.delegate.fullscreen.view.FullScreenGiftContainer;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.lang.ref.WeakReference;

public class GiftContainerFactory {
    /**
     * Weak, so this factory alone does not keep the Context from being collected; every create
     * method checks it first.
     */
    private WeakReference<Context> contextRef;

    private String roomId;
    private UserModel user;
    private String source;

    private ContinueGiftPresenter continueGiftPresenter;
    private ContinueGiftViewContainer continueGiftContainer;

    private FullScreenGiftContainerPresenter fullScreenPresenter;
    private FullScreenGiftContainer fullScreenContainer;

    public GiftContainerFactory(Context context, String roomId, UserModel user, String source) {
        this.roomId = roomId;
        this.user = user;
        this.source = source;
        this.contextRef = new WeakReference<>(context);
    }

    public ViewGroup createContinueGiftView() {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        // The three continue-gift creators differ only in constructor flags: false here, true for
        // combo, and true, true for full combo.
        continueGiftContainer = new ContinueGiftViewContainer(context, roomId, false);
        // Each create replaces continueGiftContainer, so an earlier container is no longer
        // reported by getContinueGiftViewId or given to later presenters.
        continueGiftContainer.setId(IdGenerator.generateViewId());
        return continueGiftContainer;
    }

    public ViewGroup createComboGiftView() {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        continueGiftContainer = new ContinueGiftViewContainer(context, roomId, true);
        continueGiftContainer.setId(IdGenerator.generateViewId());
        return continueGiftContainer;
    }

    public ViewGroup createFullComboGiftView() {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        continueGiftContainer = new ContinueGiftViewContainer(context, roomId, true, true);
        continueGiftContainer.setId(IdGenerator.generateViewId());
        return continueGiftContainer;
    }

    public ContinueGiftPresenter createContinueGiftPresenter() {
        // Passes the current container, which is null if no container was built or the context was
        // already gone. The user and source are read now, so setUser affects only presenters
        // created later.
        continueGiftPresenter = new ContinueGiftPresenter(roomId, continueGiftContainer, user, source);
        return continueGiftPresenter;
    }

    public int getContinueGiftViewId() {
        if (continueGiftContainer == null) {
            // NO_ID until a continue-gift container has been created.
            return View.NO_ID;
        }
        return continueGiftContainer.getId();
    }

    public ViewGroup createFullScreenView() {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        // The presenter is created first and attached to the new container, and it is kept so that
        // pause, resume, start and destroy calls reach it.
        fullScreenPresenter = new FullScreenGiftContainerPresenter(user);
        fullScreenContainer = new FullScreenGiftContainer(context);
        fullScreenContainer.setPresenter(fullScreenPresenter);
        fullScreenContainer.setId(IdGenerator.generateViewId());
        return fullScreenContainer;
    }

    public FullScreenGiftContainerPresenter getFullScreenPresenter() {
        return fullScreenPresenter;
    }

    public FullScreenGiftContainer getFullScreenContainer() {
        return fullScreenContainer;
    }

    public void pauseGifts() {
        if (continueGiftPresenter != null) {
            continueGiftPresenter.onPause();
        }
        if (fullScreenPresenter != null) {
            fullScreenPresenter.onPause();
        }
    }

    public void resumeGifts() {
        if (continueGiftPresenter != null) {
            continueGiftPresenter.onResume();
        }
        if (fullScreenPresenter != null) {
            fullScreenPresenter.onResume();
        }
    }

    /**
     * Forwards onStart to each existing presenter, continue-gift first and full-screen second, the
     * same order as the other lifecycle calls.
     */
    public void stopGifts() {
        if (continueGiftPresenter != null) {
            continueGiftPresenter.onStart();
        }
        if (fullScreenPresenter != null) {
            fullScreenPresenter.onStart();
        }
    }

    /**
     * Besides destroying both presenters, unregisters the full-screen container from its event
     * bus. The fields are not cleared, so a second call repeats all three calls.
     */
    public void releaseGifts() {
        if (continueGiftPresenter != null) {
            continueGiftPresenter.onDestroy();
        }
        if (fullScreenPresenter != null) {
            fullScreenPresenter.onDestroy();
        }
        if (fullScreenContainer != null) {
            fullScreenContainer.unregisterEventBus();
        }
    }

    /**
     * Existing presenters keep the user they were given; only later create calls see the new one.
     */
    public void setUser(UserModel user) {
        this.user = user;
    }
}
