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
            IKLog.verbose("playSpineAnimation getView() != null");
            // Hands the event to the view's playSpine; nothing plays when the view is null.
            view.playSpine(event);
        }
    }

    public void showGesture(int gestureId) {
        SpinePlayer.SpinePlayerControls view = getReference();
        if (view != null) {
            // The gesture id is the room kind.
            view.setRoomKind(gestureId);
        }
    }

    public void setSpeed(float speed) {
        SpinePlayer.SpinePlayerControls view = getReference();
        if (view != null) {
            // The speed value is the alpha of the game-land hide.
            view.setGameLandHide(speed);
        }
    }

    /**
     * Hides and cancels the view before releasing it.
     */
    public void clearReference() {
        SpinePlayer.SpinePlayerControls view = getReference();
        if (view != null) {
            view.setPlayerAlpha(0.0f).setCancelled(true);
            view.release();
        }
    }

    @Override
    public void onPause() {
    }

    public void resetAnimation() {
        SpinePlayer.SpinePlayerControls view = getReference();
        if (view != null) {
            // Order matters: alpha zero, then stop, then pause, so the view ends up paused.
            view.setPlayerAlpha(0.0f).stopPlay().pause();
        }
    }

    public void rewindAnimation() {
        SpinePlayer.SpinePlayerControls view = getReference();
        if (view != null) {
            view.setPlayerAlpha(0.0f);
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
            // Starts hidden, with alpha zero and nothing playing.
            view.setPlayerAlpha(0.0f).stopPlay();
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
