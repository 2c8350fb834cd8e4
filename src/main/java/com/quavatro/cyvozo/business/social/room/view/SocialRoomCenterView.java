/*
 * Inflates view_social_room_center through the base relative view and adds no behaviour of its
 * own. initViews looks up no children, so the view is a plain container for that layout.
 */
package com.quavatro.cyvozo.business.social.room.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.businessspecific.R;

public class SocialRoomCenterView extends CustomBaseViewRelative {

    public SocialRoomCenterView(Context context) {
        super(context);
    }

    public SocialRoomCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_social_room_center;
    }
}
