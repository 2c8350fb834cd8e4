/*
 * Called by LocalMusicAdapter2 with its current count of songs whose deleted flag is set.
 */
package com.quavatro.cyvozo.business.local.music.presentation.local;

public interface SelectionCountListener {
    void onSelectionCountChanged(int num);
}
