package com.quavatro.cyvozo.sharecomponent.newshare.item;

import com.quavatro.cyvozo.sharecomponent.R;

/**
 * Records together with the shared video.
 */
public class ShareQuickItem extends ShareActionItem {

    public ShareQuickItem() {
        super(COOPERATE, R.string.share_cooperate, R.drawable.share_action_cooperate);
    }
}
