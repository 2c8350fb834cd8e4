/*
 * Shows one music dialog for the host and reuses it. onStop releases it and clears the field, so
 * the next showMusicDialog builds a new dialog from the VideoManager and share URL passed then.
 */
package com.quavatro.cyvozo.business.fmroom.feed;

import com.quavatro.cyvozo.business.local.music.presentation.playlist.FmMusicDialog;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomPlayView;
import com.quavatro.meelivevideo.VideoManager;

public class FmMusicPresenter extends FmFragmentModuleBase {

    private FmMusicDialog musicDialog;

    public FmMusicPresenter(RoomPlayView fragment) {
        super(fragment);
    }

    public void showMusicDialog(VideoManager vm, String shareURL) {
        // While a dialog exists, later arguments are ignored.
        if (musicDialog == null) {
            musicDialog = new FmMusicDialog(this.getFragment().getHostActivity(), vm, shareURL);
        }
        musicDialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (musicDialog != null) {
            musicDialog.releaseResources();
        }
        musicDialog = null;
    }
}
