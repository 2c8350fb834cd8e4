/*
 * A LinearLayout that inflates view_basics_area into itself and keeps the friend and fans label
 * TextViews, which callers reach through getters.
 */
package com.quavatro.cyvozo.user.recent.visitor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.businessspecific.R;

public class BasicsAreaView extends LinearLayout {

    private TextView btnFriendLabel;

    private TextView btnFansLabel;

    /**
     * All three constructors end in the three-argument one, so inflation and lookup run once
     * whichever constructor is used.
     */
    public BasicsAreaView(Context context) {
        this(context, null);
    }

    public BasicsAreaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasicsAreaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attaching to this layout makes the inflated content its children, which is why
        // findViewById on this view finds the labels below.
        LayoutInflater.from(context).inflate(R.layout.view_basics_area, this, true);

        btnFriendLabel = (TextView) findViewById(R.id.btn_friend_label);
        btnFansLabel = (TextView) findViewById(R.id.btn_fans_label);
    }

    public TextView getBtnFriendLabel() {
        return btnFriendLabel;
    }

    public TextView getBtnFansLabel() {
        return btnFansLabel;
    }

}
