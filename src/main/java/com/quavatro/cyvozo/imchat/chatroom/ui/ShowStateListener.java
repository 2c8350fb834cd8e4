/*
 * Callbacks for a view being shown or hidden, plus a query of its current shown state.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui;

public interface ShowStateListener {

    void onShow();

    void onHide();

    boolean getShowState();
}
