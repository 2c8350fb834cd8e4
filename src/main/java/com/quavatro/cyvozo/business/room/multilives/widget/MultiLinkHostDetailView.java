package com.quavatro.cyvozo.business.room.multilives.widget;

import android.content.Context;

/**
 * The caption of the host's seat in a multi-link room.
 */
public class MultiLinkHostDetailView extends MultiLinkGuestDetailView {

    public MultiLinkHostDetailView(Context context) {
        super(context, 0);
    }
}
