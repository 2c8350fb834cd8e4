/*
 * Inflates item_view into itself as a single text row and lets callers set its label; the confirm
 * dialog adds one such row per choice.
 */
package com.quavatro.cyvozo.imchat.chatcontact.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.imchat.R;

public class IMChatListItemView extends LinearLayout {
    TextView textView;

    public IMChatListItemView(Context context) {
        this(context, null);
    }

    public IMChatListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMChatListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true the inflated views join this layout and the returned view is this
        // layout, so tv_str is found among its children.
        View view = inflater.inflate(R.layout.item_view, this, true);
        textView = (TextView) view.findViewById(R.id.tv_str);
    }

    public void setmStr(String mStr) {
        // A null or empty label is ignored, leaving whatever text the row already shows.
        if (!TextUtils.isEmpty(mStr)) {
            textView.setText(mStr);
        }
    }
}
