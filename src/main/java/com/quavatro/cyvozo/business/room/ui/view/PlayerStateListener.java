/*
 * Declares callbacks for tab selection and for player start, stop and release.
 */
package com.quavatro.cyvozo.business.room.ui.view;

public interface PlayerStateListener {
    void onTabSelected(int position);

    void onStart();

    void onStop();

    void onRelease();
}
