package com.quavatro.cyvozo.business.fmroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.quavatro.cyvozo.businessspecific.R;

/**
 * The FM chat's "new messages" tip: shown while the user reads older messages, with the count of
 * those that arrived below.
 */
public class FmPublicMessageTipView extends TextView {

    public FmPublicMessageTipView(Context context) {
        this(context, null);
    }

    public FmPublicMessageTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    public void setUnreadCount(int count) {
        setText(getResources().getString(R.string.fm_chatter_unread_tip, count));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
