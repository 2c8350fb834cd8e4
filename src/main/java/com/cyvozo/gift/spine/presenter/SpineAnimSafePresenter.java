package com.cyvozo.gift.spine.presenter;

import com.cyvozo.gift.base.WeakHolder;
import com.cyvozo.gift.spine.SpinePlayer;
import com.cyvozo.gift.spine.event.SpineGiftEvent;
import com.quavatro.cyvozo.logger.IKLog;

/**
 * Same behaviour as SpineAnimPresenter, but it calls getReference again for each use instead of
 * keeping a local.
 */
public class SpineAnimSafePresenter
        extends WeakHolder<SpinePlayer.SpinePlayerControls>
        implements SpinePlayer.SpineCallback {

    public SpineAnimSafePresenter(SpinePlayer.SpinePlayerControls view) {
        setReference(view);
    }

    public void playSpineAnimation(SpineGiftEvent event) {

        if (getReference() != null) {
            String str = "playSpineAnimation getView() != null";
            IKLog.verbose(str);
            // getReference is read again after the check, so this second read may return null.
            getReference().addEventListener(event);
        }
    }

    public void showGesture(int gestureId) {

        if (getReference() != null) {
            getReference().setLoopCount(gestureId);
        }
    }

    public void setSpeed(float speed) {

        if (getReference() != null) {
            getReference().setVolume(speed);
        }
    }

    public void clearReference() {

        if (getReference() != null) {
            // Mutes at speed zero, then releases the view through a fresh reference.
            getReference().setSpeed(0.0f).setMuted(true);
            getReference().release();
        }
    }

    @Override
    public void onPause() {
    }

    public void resetAnimation() {

        if (getReference() != null) {
            // Speed zero, play, pause, in that order, leaving the view paused.
            getReference().setSpeed(0.0f).play().pause();
        }
    }

    public void rewindAnimation() {

        if (getReference() != null) {
            getReference().setSpeed(0.0f);
        }
    }


    @Override
    public void onResume() {

        if (getReference() != null) {
            // Resume stops the view, as in SpineAnimPresenter.
            getReference().stop();
        }
    }

    @Override
    public void onStart() {

        if (getReference() != null) {
            // Starts playing at speed zero.
            getReference().setSpeed(0.0f).play();
        }
    }

    @Override
    public void onDestroy() {

        if (getReference() != null) {
            getReference().reset();
        }
    }
}
