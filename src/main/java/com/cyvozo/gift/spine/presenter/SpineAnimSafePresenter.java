/*
 * Forwards playback requests and lifecycle callbacks to a SpinePlayerControls view kept in a
 * WeakHolder, doing nothing whenever getReference returns null. Start hides and stops the player,
 * resume calls stop, pause does nothing and destroy resets it; clearReference cancels and releases
 * the view.
 */
package com.cyvozo.gift.spine.presenter;

import com.cyvozo.gift.base.WeakHolder;
import com.cyvozo.gift.spine.SpinePlayer;
import com.cyvozo.gift.spine.event.SpineGiftEvent;
import com.quavatro.cyvozo.logger.IKLog;

public class SpineAnimSafePresenter
        extends WeakHolder<SpinePlayer.SpinePlayerControls>
        implements SpinePlayer.SpineCallback {

    public SpineAnimSafePresenter(SpinePlayer.SpinePlayerControls view) {
        setReference(view);
    }

    public void playSpineAnimation(SpineGiftEvent event) {

        // Each method calls getReference again for the check and for each use, so every call reads
        // the holder afresh rather than a saved local.
        if (getReference() != null) {
            IKLog.verbose("playSpineAnimation getView() != null");
            getReference().playSpine(event);
        }
    }

    public void showGesture(int gestureId) {

        if (getReference() != null) {
            getReference().setRoomKind(gestureId);
        }
    }

    public void setSpeed(float speed) {

        if (getReference() != null) {
            getReference().setGameLandHide(speed);
        }
    }

    public void clearReference() {

        if (getReference() != null) {
            // Cancels at alpha zero, then releases the view through a fresh reference.
            getReference().setPlayerAlpha(0.0f).setCancelled(true);
            getReference().release();
        }
    }

    /**
     * Pausing the host has no effect on the view here.
     */
    @Override
    public void onPause() {
    }

    public void resetAnimation() {

        if (getReference() != null) {
            // Alpha zero, stop, pause, in that order, leaving the view paused.
            getReference().setPlayerAlpha(0.0f).stopPlay().pause();
        }
    }

    public void rewindAnimation() {

        if (getReference() != null) {
            // Unlike resetAnimation, only hides the view and leaves its playback state untouched.
            getReference().setPlayerAlpha(0.0f);
        }
    }


    @Override
    public void onResume() {

        if (getReference() != null) {
            getReference().stop();
        }
    }

    @Override
    public void onStart() {

        if (getReference() != null) {
            // Starts hidden, at alpha zero.
            getReference().setPlayerAlpha(0.0f).stopPlay();
        }
    }

    @Override
    public void onDestroy() {

        if (getReference() != null) {
            getReference().reset();
        }
    }
}
