package com.quavatro.cyvozo.sharecomponent.newshare.item;

import com.quavatro.cyvozo.sharecomponent.R;

/**
 * Saves the shared media to the phone.
 */
public class ShareDefaultItem extends ShareActionItem {

    public ShareDefaultItem() {
        super(SAVE_MEDIA, R.string.global_save, R.drawable.share_action_save);
    }
}
