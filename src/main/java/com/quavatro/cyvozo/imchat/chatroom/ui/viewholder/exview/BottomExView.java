package com.quavatro.cyvozo.imchat.chatroom.ui.viewholder.exview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * Below a message: what the message earned (its income icon and text); hidden when it has no
 * text.
 */
public class BottomExView extends LinearLayout {

    private final SimpleDraweeView icon;
    private final TextView text;

    public BottomExView(Context context) {
        this(context, null);
    }

    public BottomExView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (14 * context.getResources().getDisplayMetrics().density);
        icon = new SimpleDraweeView(context);
        text = new TextView(context);
        addView(icon, new LayoutParams(size, size));
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(String iconUrl, String content) {
        if (TextUtils.isEmpty(content)) {
            setVisibility(GONE);
            return;
        }
        text.setText(content);
        if (TextUtils.isEmpty(iconUrl)) {
            icon.setVisibility(GONE);
        } else {
            ImageLoader2.loadImage(iconUrl, icon);
            icon.setVisibility(VISIBLE);
        }
        setVisibility(VISIBLE);
    }
}
