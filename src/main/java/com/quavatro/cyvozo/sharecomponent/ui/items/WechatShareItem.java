package com.quavatro.cyvozo.sharecomponent.ui.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.ui.widget.ShareButtonView;

/**
 * Type 3 is the id passed to the share managers when this button is used.
 */
public class WechatShareItem extends ShareItem {

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public View createView(Context context, LayoutInflater factory) {
        return ShareButtonView.create(context, context.getText(R.string.share_wechat), R.drawable.wechat_share_selector);
    }
}
