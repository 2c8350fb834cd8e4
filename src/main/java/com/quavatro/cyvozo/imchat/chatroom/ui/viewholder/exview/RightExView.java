package com.quavatro.cyvozo.imchat.chatroom.ui.viewholder.exview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * Beside a received message: the icon of the red package the message carries; hidden when it
 * carries none.
 */
public class RightExView extends FrameLayout {

    private final SimpleDraweeView icon;

    public RightExView(Context context) {
        this(context, null);
    }

    public RightExView(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new SimpleDraweeView(context);
        addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setData(String iconUrl, String pictureUrl, String targetUserId) {
        if (TextUtils.isEmpty(iconUrl)) {
            setVisibility(GONE);
            return;
        }
        ImageLoader2.loadImage(iconUrl, icon);
        setVisibility(VISIBLE);
    }
}
