/*
 * Extends PlaylistView with the status text and add-button state set by LocalMusicPresenter.
 */
package com.quavatro.cyvozo.business.local.music.presentation.local;

public interface LocalMusicPresenterView extends PlaylistView {

    void showMessage(String string);

    void setAddEnabled(boolean state);
}
