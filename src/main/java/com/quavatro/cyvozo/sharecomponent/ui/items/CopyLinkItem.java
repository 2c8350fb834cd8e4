/*
 * Share panel entry with type code 6. Its view is a ShareButtonView with the share_copy_link text
 * and the copy_icon drawable, and it inherits sharing from ShareItem.
 */
package com.quavatro.cyvozo.sharecomponent.ui.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.ui.widget.ShareButtonView;

public class CopyLinkItem extends ShareItem {

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public View createView(Context context, LayoutInflater factory) {
        return ShareButtonView.create(context, context.getText(R.string.share_copy_link), R.drawable.copy_icon);
    }
}
