/*
 * Holds PlaybackListener, the callback that PK gift, rank and medal playback reports through.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.view.gift;

public interface PkGiftPlayer {
    interface PlaybackListener {
        void onEnd();

        void onResult(boolean success);
    }
}
