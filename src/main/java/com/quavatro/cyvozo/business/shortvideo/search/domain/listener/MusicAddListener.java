/*
 * Callback reporting whether adding a music track succeeded or failed.
 */
package com.quavatro.cyvozo.business.shortvideo.search.domain.listener;

public interface MusicAddListener {
    void onAddMusicSuccess();

    void onAddMusicFail(String error);
}
