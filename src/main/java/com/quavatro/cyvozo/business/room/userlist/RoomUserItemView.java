/*
 * Room user list item that inflates a layout holding a user-type image, its effect overlay and a
 * guard icon, and scales the guard against the two user-type images when animated.
 */
package com.quavatro.cyvozo.business.room.userlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.businessspecific.R;

public class RoomUserItemView extends FrameLayout implements RoomUsersView.AnimatedItem {

    public SimpleDraweeView userTypeView;
    SimpleDraweeView userTypeEffectView;
    ImageView guardView;

    public RoomUserItemView(Context context) {
        // All constructors end in the three-argument one, which inflates the layout into this
        // FrameLayout.
        this(context, null);
    }

    public RoomUserItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomUserItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(getContext()).inflate(R.layout.room_user_item_normal, this, true);
        userTypeView = (SimpleDraweeView) findViewById(R.id.img_user_type);
        userTypeEffectView = (SimpleDraweeView) findViewById(R.id.img_user_type_effect);
        guardView = (ImageView) findViewById(R.id.img_user_guard);

    }

    //true  为缩小值，false为放大值
    @Override
    public void setValue(boolean value, float scale) {
        // Scaling applies only when both the user-type and guard icons are visible; otherwise the
        // call does nothing.
        if (userTypeView.getVisibility() == VISIBLE && guardView.getVisibility() == VISIBLE) {
            // The guard and the two user-type images get complementary scales: with scale 0.3 and
            // value true the guard is at 0.3 and both user-type images at 0.7, and false swaps
            // them.
            if (value) {//缩小
                guardView.setScaleX(scale);
                guardView.setScaleY(scale);
                userTypeView.setScaleX(1 - scale);
                userTypeView.setScaleY(1 - scale);
                userTypeEffectView.setScaleX(1 - scale);
                userTypeEffectView.setScaleY(1 - scale);
            } else {//放大
                guardView.setScaleX(1 - scale);
                guardView.setScaleY(1 - scale);
                userTypeView.setScaleX(scale);
                userTypeView.setScaleY(scale);
                userTypeEffectView.setScaleX(scale);
                userTypeEffectView.setScaleY(scale);
            }
        }

    }
}
