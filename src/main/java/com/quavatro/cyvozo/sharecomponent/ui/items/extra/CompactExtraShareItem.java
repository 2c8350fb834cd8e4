package com.quavatro.cyvozo.sharecomponent.ui.items.extra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.ui.widget.ShareButtonView;

/**
 * The "more" button of the short share panel: the same share as ExtraShareItem, its icon alone.
 */
public class CompactExtraShareItem extends ExtraShareItem {

    @Override
    public View createView(Context context, LayoutInflater factory) {
        return ShareButtonView.create(context, "", R.drawable.icon_title_more_hor);
    }
}
