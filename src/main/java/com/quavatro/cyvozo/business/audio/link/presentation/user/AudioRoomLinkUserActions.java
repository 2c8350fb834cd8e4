/*
 * Declares three callbacks: two no-argument events and a position change.
 */
package com.quavatro.cyvozo.business.audio.link.presentation.user;

public interface AudioRoomLinkUserActions {

    void onClose2();

    void onFinish2();

    void onPositionChanged(int position);
}
