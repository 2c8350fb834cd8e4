package com.quavatro.cyvozo.sharecomponent.newshare.item;

import com.quavatro.cyvozo.sharecomponent.R;

/**
 * Copies the share text built from the share template.
 */
public class AltShareActionItem extends ShareActionItem {

    public AltShareActionItem() {
        super(TEMPLATE, R.string.share_copy_template, R.drawable.copy_icon);
    }
}
