package com.quavatro.cyvozo.business.social.room.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.quavatro.cyvozo.businessspecific.R;

/**
 * The "connecting" state of a link seat, shown until the seat's stream starts.
 */
public class SocialLinkConnectView extends TextView {

    public SocialLinkConnectView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(R.string.social_link_connecting);
    }
}
