package com.quavatro.cyvozo.sharecomponent.ui.items.extra;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.ui.items.ShareItem;
import com.quavatro.cyvozo.sharecomponent.ui.widget.ShareButtonView;
import com.wellara.share.sdk.core.ShareMessage;

/**
 * The "more" button of the share panel: hands the message's title and link to the other apps of
 * the phone through the system share sheet. Type 7 follows the platform ids 1 to 6 of the other
 * buttons.
 */
public class ExtraShareItem extends ShareItem {

    @Override
    public int getType() {
        return 7;
    }

    @Override
    public View createView(Context context, LayoutInflater factory) {
        return ShareButtonView.create(context, context.getText(R.string.share_more), R.drawable.icon_title_more_hor);
    }

    @Override
    public void share(Dialog dialog, ShareMessage message) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, message.titleText);
        send.putExtra(Intent.EXTRA_TEXT, message.url);
        Intent chooser = Intent.createChooser(send, message.titleText);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialog.getContext().startActivity(chooser);
    }
}
