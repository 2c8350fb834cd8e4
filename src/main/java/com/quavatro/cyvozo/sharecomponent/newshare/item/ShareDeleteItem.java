package com.quavatro.cyvozo.sharecomponent.newshare.item;

import com.quavatro.cyvozo.sharecomponent.R;

/**
 * Deletes one's own shared item.
 */
public class ShareDeleteItem extends ShareActionItem {

    public ShareDeleteItem() {
        super(DELETE, R.string.global_delete, R.drawable.share_action_delete);
    }
}
