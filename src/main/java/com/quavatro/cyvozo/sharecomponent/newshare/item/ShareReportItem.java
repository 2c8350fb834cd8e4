package com.quavatro.cyvozo.sharecomponent.newshare.item;

import com.quavatro.cyvozo.sharecomponent.R;

/**
 * Reports someone else's shared item.
 */
public class ShareReportItem extends ShareActionItem {

    public ShareReportItem() {
        super(REPORT, R.string.global_report, R.drawable.share_action_report);
    }
}
