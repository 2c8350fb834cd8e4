package com.quavatro.cyvozo.business.local.music.presentation.search;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.cyvozo.business.local.music.presentation.search.cell.FmAccoSearchCell;

/**
 * The accompaniment search page of the FM room: the audio room's search page with FM rows, which
 * keep an added song on this phone only.
 */
public class FmAccoSearchListView extends AudioAccoSearchListView {

    public FmAccoSearchListView(Context context) {
        super(context);
    }

    public FmAccoSearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Class<?> searchCellClass() {
        return FmAccoSearchCell.class;
    }
}
