package com.quavatro.cyvozo.business.room.acco.presentation.search;

import android.content.Context;

import com.quavatro.cyvozo.business.local.music.presentation.search.cell.FmAccoSearchCell;

/**
 * The accompaniment row of the room's lists: the search row (name, singer, length; its add button
 * downloads the track, its play button plays it), with room for a list's own row listeners.
 */
public class AccoSearchCell extends FmAccoSearchCell {

    public AccoSearchCell(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();
        initListeners();
    }

    /** Sets the row's own listeners; a row reacts to a long press only where the list allows it. */
    protected void initListeners() {
        setLongClickable(isLongPressEnabled());
    }

    protected boolean isLongPressEnabled() {
        return false;
    }
}
