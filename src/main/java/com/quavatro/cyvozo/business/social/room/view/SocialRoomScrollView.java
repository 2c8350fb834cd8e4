/*
 * Gives the base relative view view_social_room_scroll as its layout and binds nothing in
 * initViews. All of its content comes from the inflated layout.
 */
package com.quavatro.cyvozo.business.social.room.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * 组局房间--滚动布局
 */

public class SocialRoomScrollView extends CustomBaseViewRelative {

    public SocialRoomScrollView(Context context) {
        super(context);
    }

    public SocialRoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_social_room_scroll;
    }
}
