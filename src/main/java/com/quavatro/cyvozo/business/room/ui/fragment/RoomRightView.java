/*
 * Inflates the room's right panel layout and adds no behaviour of its own.
 */
package com.quavatro.cyvozo.business.room.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * Room right view .
 */
public class RoomRightView extends CustomBaseViewRelative {

    public RoomRightView(Context context) {
        super(context);
    }

    public RoomRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_room_right;
    }

    /**
     * Nothing is looked up or wired here, so the panel shows only what its layout declares.
     */
    @Override
    protected void initViews() {

    }
}
