/*
 * Base for share panel entries. Each subclass supplies a platform type code and a button view.
 * share passes either the whole message or only its bitmap to ShareManager under that code, using
 * the dialog's owner activity. isEnabled returns true unless a subclass overrides it.
 */
package com.quavatro.cyvozo.sharecomponent.ui.items;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.wellara.share.sdk.core.ShareImage;
import com.wellara.share.sdk.core.ShareManager;
import com.wellara.share.sdk.core.ShareMessage;

public abstract class ShareItem {

    public abstract int getType();

    public boolean isEnabled() {
        return true;
    }

    public abstract View createView(Context context, LayoutInflater factory);

    public void share(Dialog dialog, ShareMessage message) {
        if (isImageShare(message)) {
            Bitmap bitmap = message.image.bitmap;
            ShareManager.getInstance().share(getActivity(dialog), getType(), new ShareImage(bitmap));
        } else {
            ShareManager.getInstance().share(getActivity(dialog), getType(), message);
        }
    }

    // A message with no text and no link but a bitmap is shared as a plain image
    private boolean isImageShare(ShareMessage message) {
        // A message whose title, description and url are all null or empty, and whose image has a
        // bitmap, counts as image-only. Any text, or a missing image or bitmap, sends the full
        // message instead.
        return TextUtils.isEmpty(message.titleText)
                && TextUtils.isEmpty(message.description)
                && TextUtils.isEmpty(message.url)
                && message.image != null && message.image.bitmap != null;
    }

    private Activity getActivity(Dialog dialog) {
        return dialog.getOwnerActivity();
    }
}
