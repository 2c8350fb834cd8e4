package com.quavatro.cyvozo.business.local.music.presentation.search.cell;

import android.content.Context;

/**
 * The accompaniment search row of the audio room: the FM row, with each add also registered with
 * the server.
 */
public class AudioAccoSearchCell extends FmAccoSearchCell {

    public AudioAccoSearchCell(Context context) {
        super(context);
    }

    @Override
    protected boolean needsLogin() {
        return true;
    }
}
