package com.quavatro.cyvozo.business.room.multilives.widget;

import android.content.Context;

/**
 * The own seat's video in a multi-link room, showing what the user sends.
 */
public class MultiLinkSendVideoView extends MultiLinkPlayVideoView {

    public MultiLinkSendVideoView(Context context) {
        super(context);
    }
}
