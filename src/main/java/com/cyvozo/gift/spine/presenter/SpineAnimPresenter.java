package com.cyvozo.gift.spine.presenter;

import com.cyvozo.gift.base.WeakHolder;
import com.cyvozo.gift.spine.SpinePlayer;
import com.cyvozo.gift.spine.event.SpineGiftEvent;
import com.quavatro.cyvozo.logger.IKLog;

/**
 * Drives the player controls through a weak reference, so each call is skipped once the view is
 * gone.
 */
public class SpineAnimPresenter
        extends WeakHolder<SpinePlayer.SpinePlayerControls>
        implements SpinePlayer.SpineCallback {

    public SpineAnimPresenter(SpinePlayer.SpinePlayerControls view) {
        setReference(view);
    }

    public void playSpineAnimation(SpineGiftEvent event) {
        // The reference is read once into a local, so the null check and the call use the same
        // object.
        SpinePlayer.SpinePlayerControls view = getReference();
        if (view != null) {
            String str = "playSpineAnimation getView() != null";
            IKLog.verbose(str);
            // Hands the event to the view's addEventListener; nothing plays when the view is null.
            view.addEventListener(event);
        }
    }

    public void showGesture(int gestureId) {
        SpinePlayer.SpinePlayerControls view = getReference();
        if (view != null) {
            // Passes the gesture id to setLoopCount.
            view.setLoopCount(gestureId);
        }
    }

    public void setSpeed(float speed) {
        SpinePlayer.SpinePlayerControls view = getReference();
        if (view != null) {
            // Passes the speed value to setVolume, not setSpeed.
            view.setVolume(speed);
        }
    }

    /**
     * Sets speed to zero and mutes before releasing the view.
     */
    public void clearReference() {
        SpinePlayer.SpinePlayerControls view = getReference();
        if (view != null) {
            view.setSpeed(0.0f).setMuted(true);
            view.release();
        }
    }

    @Override
    public void onPause() {
    }

    public void resetAnimation() {
        SpinePlayer.SpinePlayerControls view = getReference();
        if (view != null) {
            // Order matters: speed zero, then play, then pause, so the view ends up paused.
            view.setSpeed(0.0f).play().pause();
        }
    }

    public void rewindAnimation() {
        SpinePlayer.SpinePlayerControls view = getReference();
        if (view != null) {
            view.setSpeed(0.0f);
        }
    }


    @Override
    public void onResume() {
        SpinePlayer.SpinePlayerControls view = getReference();
        if (view != null) {
            // On resume the view is stopped, not restarted.
            view.stop();
        }

    }

    @Override
    public void onStart() {
        SpinePlayer.SpinePlayerControls view = getReference();
        if (view != null) {
            // Starts playing with speed set to zero.
            view.setSpeed(0.0f).play();
        }
    }

    @Override
    public void onDestroy() {
        SpinePlayer.SpinePlayerControls view = getReference();
        if (view != null) {
            view.reset();
        }

    }

}
