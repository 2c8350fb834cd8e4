/*
 * Receives LinkManager's notices when a link starts, is requested, ends or is removed.
 */
package com.quavatro.cyvozo.business.room.link.presentation.main.dialog;

public interface LinkPanelListener {
    void onLinkStarted();

    void onLinkEnded();

    void onLinkRequested();

    void onLinkRemoved();
}
