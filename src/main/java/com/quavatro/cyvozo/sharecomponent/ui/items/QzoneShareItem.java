/*
 * Share panel entry with type code 2. Its view is a ShareButtonView with the share_qqzone text and
 * the qq_zone_share_selector drawable, and it inherits sharing from ShareItem.
 */
package com.quavatro.cyvozo.sharecomponent.ui.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.ui.widget.ShareButtonView;

public class QzoneShareItem extends ShareItem {

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public View createView(Context context, LayoutInflater factory) {
        return ShareButtonView.create(context, context.getText(R.string.share_qqzone), R.drawable.qq_zone_share_selector);
    }
}
