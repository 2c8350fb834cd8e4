package com.cyvozo.gift.spine;

import com.cyvozo.gift.spine.event.SpineGiftEvent;

/**
 * The contract between a big-gift player view (spine, 3D video) and the presenter that drives it.
 */
public interface SpinePlayer {

    /** A player view; the setters answer the view itself, or null where a call plays nothing. */
    interface SpinePlayerControls {
        /** Plays the gift of the event; null when it is not played (busy, cancelled, not for this room). */
        SpinePlayerControls playSpine(SpineGiftEvent event);

        SpinePlayerControls setPlayerAlpha(float alpha);

        /** Hides the player and stops what it plays. */
        SpinePlayerControls stopPlay();

        SpinePlayerControls pause();

        /** A cancelled player ends each gift it is given without playing it. */
        SpinePlayerControls setCancelled(boolean cancelled);

        SpinePlayerControls setRoomKind(int kind);

        /** In a game room on land (kind 4) hides the player with the given alpha. */
        SpinePlayerControls setGameLandHide(float alpha);

        /** Clears the play and cancel state, ready for the next gift. */
        void stop();

        /** Final teardown. */
        void reset();

        /** Lets the player's engine go. */
        void release();

        void setPresenter(SpineCallback callback);
    }

    /** The host's lifecycle, handed on to the player. */
    interface SpineCallback {
        void onStart();

        void onResume();

        void onPause();

        void onDestroy();
    }
}
