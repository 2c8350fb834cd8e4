package com.quavatro.cyvozo.sharecomponent.newshare.item;

import com.quavatro.cyvozo.sharecomponent.R;

/**
 * Copies the share link.
 */
public class CopyLinkItem extends ShareActionItem {

    public CopyLinkItem() {
        super(COPY_LINK, R.string.share_copy_link, R.drawable.copy_icon);
    }
}
