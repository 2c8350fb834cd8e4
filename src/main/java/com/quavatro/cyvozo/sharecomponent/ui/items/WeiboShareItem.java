package com.quavatro.cyvozo.sharecomponent.ui.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.ui.widget.ShareButtonView;

/**
 * Type 5 is the id passed to the share managers when this button is used.
 */
public class WeiboShareItem extends ShareItem {

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public View createView(Context context, LayoutInflater factory) {
        return ShareButtonView.create(context, context.getText(R.string.share_sinaweibo), R.drawable.weibo_share_selector);
    }
}
