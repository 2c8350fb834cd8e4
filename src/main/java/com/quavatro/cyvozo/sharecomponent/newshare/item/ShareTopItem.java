package com.quavatro.cyvozo.sharecomponent.newshare.item;

import com.quavatro.cyvozo.sharecomponent.R;

/**
 * Puts the shared moment on top.
 */
public class ShareTopItem extends ShareActionItem {

    public ShareTopItem() {
        super(TOP, R.string.share_top, R.drawable.share_action_top);
    }
}
